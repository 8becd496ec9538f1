package com.android.jsbcmasterapp.utils;

import android.content.Context;

/**
 * The last known location, "latitude,longitude"; empty before any fix.
 */
public class LocationUtils {
    private static final LocationUtils instance = new LocationUtils();

    public static LocationUtils getInstance() {
        return instance;
    }

    public String getLocations(Context context) {
        // Read from stored data under "locations"; "" when nothing is stored.
        return Utils.obtainData(context, "locations", "");
    }
}
