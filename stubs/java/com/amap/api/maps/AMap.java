/* Stand-in for AMap's AMap (a map SDK; not served, not rebuilt): keeps the camera zoom and location style it is given. */
package com.amap.api.maps;

import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public float zoom;
    public MyLocationStyle myLocationStyle;

    /**
     * Ignored in this stub; AMap then shows the device's location on the map.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }
}
