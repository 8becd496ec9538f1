/*
 * Sets up the process at start and keeps app-wide state in statics. onCreate opens the channel
 * database helper, sets the temp folder under the cache directory, initialises the image loader,
 * loads the module configuration, wraps the toast service and binds the radio service. It also
 * registers lifecycle callbacks that track the live activities which exit finishes. The other
 * static helpers measure the screen, check permissions, build image options and read the stored
 * user id.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.UserCenterBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ToastProxy;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends BaseApplication {
    public static AppVersionBean appVersionBean;
    public static String UserCenterBannerImage;
    public static UserCenterBean userCenterBean;
    public static ChannelManage.DBHelper helper;
    public static boolean isShortCut;
    public static String publishId;
    /** The signed-in user; null before the user data loads. */
    public static UserInfoBean userInfoBean;
    /** Seconds left before another SMS code may be asked for; 0 when none runs. */
    public static int time;

    /** The radio service, bound at start; null until it connects. */
    public RadioPlayService playService;

    /**
     * Filled and emptied by the lifecycle callbacks registered in onCreate, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        // super.onCreate must run first: it calls Res.init, and every lookup of a resource by name
        // depends on that.
        super.onCreate();
        helper = new ChannelManage.DBHelper(this);
        Configs.DEFAULT_TEMP_FOLDER = getCacheDir().getPath() + "/temp";
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        // loadModules throws if assets/modules.json is missing or malformed, so a broken
        // configuration ends start-up with an IllegalStateException.
        loadModules(this);
        hookToast(this);
        // BIND_AUTO_CREATE creates the service if needed. playService stays null until
        // onServiceConnected runs, so users of it must check for null.
        bindService(new Intent(this, RadioPlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                playService = ((RadioPlayService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playService = null;
            }
        }, BIND_AUTO_CREATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    /** Puts ToastProxy between every toast and the notification service. */
    static void hookToast(Context context) {
        try {
            // Reaches Toast's hidden static getService and sService through reflection. getService
            // is invoked first so that the real service exists to be wrapped, and sService is then
            // replaced with ToastProxy's proxy around it. Any failure is only logged, and toasts
            // keep their normal path.
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Field service = Toast.class.getDeclaredField("sService");
            service.setAccessible(true);
            service.set(null, new ToastProxy().newProxyInstance(context, getService.invoke(null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills ModuleConfig from the module configuration shipped in assets/modules.json: the
     * modules of this build by name, the default tabs, and the detail fragment of each article
     * type.
     */
    static void loadModules(Context context) {
        try (InputStream in = context.getAssets().open("modules.json")) {
            // The file is read whole and parsed twice: Gson fills ModuleBean, and org.json reads
            // the classNames object separately.
            String json = new String(SavePicUtils.readStream(in), "UTF-8");
            ModuleConfig.moduleBean = new Gson().fromJson(json, ModuleBean.class);
            for (ModuleBean module : ModuleConfig.moduleBean.modules) {
                ModuleConfig.modulesMap.put(module.moduleName, module);
            }
            JSONObject classNames = new JSONObject(json).getJSONObject("classNames");
            for (Iterator<String> it = classNames.keys(); it.hasNext(); ) {
                String type = it.next();
                // Keys are article type numbers written as text, e.g. "3" becomes the integer 3. A
                // key that is not a number throws NumberFormatException, and the catch turns that
                // into the start-up failure.
                ModuleConfig.classNames.put(Integer.valueOf(type), classNames.getString(type));
            }
        } catch (Exception e) {
            throw new IllegalStateException("module configuration unreadable", e);
        }
    }

    public static void getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /** Runs once the permissions have been answered: nothing else needs setting up here. */
    public static void initSetting() {
    }

    /** True when every permission is held; otherwise asks for them with requestCode. */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for. For example, with the camera granted
            // and storage not, the request carries only storage.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static DisplayImageOptions initDisplayImageOptions(Context context) {
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, and has no transparency; the
        // context argument is not read.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** The signed-in user's id, else def. */
    public static String getUid(String def) {
        // An empty stored uid counts as missing, so def comes back in both cases.
        String uid = Utils.obtainData(Res.context(), "uid", null);
        return TextUtils.isEmpty(uid) ? def : uid;
    }

    /** Finishes every open activity. */
    public void exit(Activity activity) {
        // Loops over a copy so the loop does not rely on the callbacks changing activities
        // meanwhile. The passed activity is finished as well, even if it is not in the list.
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activity.finish();
    }
}
