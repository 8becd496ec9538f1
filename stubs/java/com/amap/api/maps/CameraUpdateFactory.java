/* Stand-in for AMap's CameraUpdateFactory (a map SDK; not served, not rebuilt). */
package com.amap.api.maps;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
