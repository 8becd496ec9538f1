/*
 * The constructor posts one Runnable to a main-looper Handler, so the lookup runs only after the
 * constructor has returned, which leaves time to set onLocationListener. The lookup reads the last
 * known location of each enabled provider, keeps the newest, saves it under the preference key
 * "locations" and builds the JSON the listener receives; no fresh fix is requested. onDestroy
 * removes the pending Runnable and the listener, so a lookup that has not run yet never reaches
 * anyone.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Asks for the device's location as soon as it is made, and tells onLocationListener on the
 * main thread: {"address", "latitude", "longitude"}, the address "定位失败" when there is no fix.
 * A fix is kept for LocationUtils.
 */
public class ScottLocationUtils {
    public interface OnLocationListener {
        void onLocation(String result);
    }

    public OnLocationListener onLocationListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate;

    public ScottLocationUtils(final Activity activity) {
        locate = new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs, not at construction: a listener set right after
                // the constructor still gets the result, and with none set the lookup is skipped.
                if (onLocationListener != null) {
                    onLocationListener.onLocation(locate(activity));
                }
            }
        };
        handler.post(locate);
    }

    private static String locate(Context context) {
        Location fix = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without fine-location permission, or without a location service, no provider is read and
        // the result carries the failure address.
        if (manager != null && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // The newest fix by timestamp wins: a network fix at time 200 replaces a GPS fix
                // at time 100.
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            if (fix == null) {
                result.put("address", "定位失败");
            } else {
                // Locale.US keeps the decimal separator a dot; %f gives six decimals, e.g.
                // "32.041500,118.784000".
                String where = String.format(Locale.US, "%f,%f", fix.getLatitude(), fix.getLongitude());
                Utils.saveData(context, "locations", where);
                result.put("address", where);
                result.put("latitude", fix.getLatitude());
                result.put("longitude", fix.getLongitude());
            }
        } catch (JSONException e) {
            // JSONObject.put rejects only non-finite doubles; such a failure is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    /** Stops asking. */
    public void onDestroy() {
        handler.removeCallbacks(locate);
        onLocationListener = null;
    }
}
