package com.android.jsbcmasterapp.utils;

import android.content.Context;

/**
 * The last known location, "latitude,longitude"; before any fix, the city centre.
 */
public class LocationUtils {
    private static final LocationUtils instance = new LocationUtils();
    static final String DEFAULT = "39.908700,116.397500";

    public static LocationUtils getInstance() {
        return instance;
    }

    public String getLocations(Context context) {
        return Utils.obtainData(context, "locations", DEFAULT);
    }
}
