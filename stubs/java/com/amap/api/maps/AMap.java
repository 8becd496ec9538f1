/* Stand-in for AMap's AMap (a map SDK; not served, not rebuilt): keeps the camera and location settings it is given. */
package com.amap.api.maps;

import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public boolean myLocationEnabled;
    public float zoom;
    public MyLocationStyle myLocationStyle;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }
}
