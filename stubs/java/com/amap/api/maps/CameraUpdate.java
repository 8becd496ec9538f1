/* Stand-in for AMap's CameraUpdate (a map SDK; not served, not rebuilt): a camera change. */
package com.amap.api.maps;

public class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
