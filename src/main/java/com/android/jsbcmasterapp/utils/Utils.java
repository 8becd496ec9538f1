/*
 * Static helpers with no shared state except one click timestamp. The preference getters and
 * setters all use one private SharedPreferences file, and each setter uses apply(), so the disk
 * write happens later while reads in the same process already see the new value. File helpers
 * write into the app's private files directory or a given folder and report failures only by
 * printing them, or in readObjectFromFile by returning null. The rest convert times, sizes,
 * colours and texts, or read device and package information.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Preferences, files and small conversions.
 */
public class Utils {
    /**
     * Every preference helper uses this one file, so keys from all callers share a single
     * namespace.
     */
    private static final String PREFS = "jsbc_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String obtainData(Context context, String key, String def) {
        // Like the other typed getters, throws ClassCastException when the key holds another type,
        // e.g. one written by saveIntData.
        return prefs(context).getString(key, def);
    }

    /** Saving null removes the key, whatever type it held. */
    public static void saveData(Context context, String key, String value) {
        if (value == null) {
            // remove clears the key whatever its type; obtainData then returns its default.
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static int obtainIntData(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void saveIntData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long obtainLongData(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void saveLongData(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean obtainBooleanData(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so lookup failure is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String obtainCurrentVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int obtainVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** Java-serialises object into the app's file fileName. */
    public static void saveObjectToFile(Context context, String fileName, Object object) {
        // MODE_PRIVATE replaces any earlier file; the object and everything it refers to must be
        // Serializable, else writeObject throws and the error is only printed.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object saved in the app's file fileName, or null. */
    public static Object readObjectFromFile(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            // Any failure, such as a missing file or a changed class, returns null, so null does
            // not tell a missing file from a stored null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveLog(Context context, String fileName, String text) {
        // true opens the file in append mode, so each call adds text at the end; no line break is
        // added.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), fileName), true)) {
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes one Base64-URL segment of a JWT to its JSON text. */
    public static String getUidFromBase64(String segment) {
        // The flags match the JWT form: the "-" and "_" alphabet with no "=" padding. The bytes
        // are read as UTF-8; malformed input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(segment, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Writes bitmap as a JPEG into folder and returns its path. */
    public static String createFile(Context context, Bitmap bitmap, String folder, String fileName) {
        File dir = new File(folder);
        // Creates any missing parent folders; an existing folder is left as it is.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded.
        return file.getAbsolutePath();
    }

    public static String createFile(Context context, int resId, String folder, String fileName) {
        return createFile(context, BitmapFactory.decodeResource(context.getResources(), resId), folder, fileName);
    }

    /** The bare name of an icon address or path: "http://host/icons/news.png" gives "news". */
    public static String exChange(String icon) {
        if (icon == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so +1 keeps the whole text.
        String name = icon.substring(icon.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".hidden", whole; "a.b.png"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void resetViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, else getLayoutParams returns null and this
        // throws.
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** A duration in ms as mm:ss, or HH:mm:ss from one hour on. */
    public static String generateTime(long ms) {
        // 3,725,000 ms is 3725 s, i.e. 1 h, 2 min, 5 s, giving "01:02:05"; 125,000 ms gives
        // "02:05". Taking minutes mod 60 changes nothing below an hour.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    /** Seconds since midnight as HH:mm:ss (withHour) or mm:ss. */
    public static String generateTime(int time, boolean withHour) {
        // Without withHour the minutes are not wrapped at 60: 3725 s gives "62:05".
        return withHour ? addZero(time / 3600) + ":" + addZero(time / 60 % 60) + ":" + addZero(time % 60)
                : addZero(time / 60) + ":" + addZero(time % 60);
    }

    public static String addZero(int value) {
        // 7 gives "07"; 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** The date text read with pattern, as epoch milliseconds. */
    public static long changeDate2Stamp(String date, String pattern) throws ParseException {
        // Parsed in the default time zone with US names for months and days; text that does not
        // match throws ParseException, and text left over after a match is ignored.
        return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
    }

    /** url with params appended after "?" or "&". */
    public static String getUrlAppendParam(String url, String params) {
        // "a?x=1" with "y=2" gives "a?x=1&y=2"; "a" with "y=2" gives "a?y=2".
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** color with its alpha set to fraction (0..1) of opaque. */
    public static int changeAlpha(int color, float fraction) {
        // fraction is clamped to 0..1 and scaled to 0..255, replacing the colour's own alpha: 0.5
        // gives round(127.5) = 128, so 0xFF336699 becomes 0x80336699.
        return (Math.round(255 * Math.max(0, Math.min(1, fraction))) << 24) | (color & 0xFFFFFF);
    }

    /** Puts resId as the text's compound picture at position 0 left, 1 top, 2 right, 3 bottom; 0 clears it. */
    public static void setDrawable(Context context, int position, TextView textView, int resId) {
        Drawable drawable = resId == 0 ? null : context.getResources().getDrawable(resId, null);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The other three sides stay null, so any picture on them is removed; a position outside
        // 0..3 throws ArrayIndexOutOfBoundsException.
        Drawable[] sides = new Drawable[4];
        sides[position] = drawable;
        textView.setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
    }

    /** The view's measured width (which 0) or height (1). */
    public static int getSize(View view, int which) {
        // UNSPECIFIED used as the whole spec means size 0 in that mode, so the view reports its
        // natural size, not its laid-out size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return which == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    public static void showSoftKeyBoard(Activity activity, EditText editText) {
        // Focus comes first because the input method opens only for the view that has focus.
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isMobile(String phone) {
        // matches needs the whole text to fit: "13812345678" passes, "12812345678" and
        // "+8613812345678" do not.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Shared by every caller in the process, so a tap passing on one screen blocks another
     * screen's tap within 500 ms. Starting at -1000 lets the first call pass, since uptime is
     * never negative.
     */
    private static long lastClick = -1000;

    /** False for a tap within half a second of the last one that passed. */
    public static boolean isNotFastClick() {
        long now = SystemClock.uptimeMillis();
        // A rejected tap does not move lastClick, so tapping every 300 ms still lets every second
        // tap through (0 passes, 300 fails, 600 passes).
        if (now - lastClick < 500) {
            return false;
        }
        lastClick = now;
        return true;
    }

    /** The number with its middle four digits starred: 13812345678 gives 138****5678. */
    public static String hideFourNumberToStar(String phone) {
        // phone must not be null. Shorter numbers come back unchanged; longer ones keep every
        // digit after the seventh, so 12 digits keep their last five.
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty text when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
