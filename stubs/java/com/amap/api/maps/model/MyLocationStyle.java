/* Stand-in for AMap's MyLocationStyle (a map SDK; not served, not rebuilt): how the location dot is drawn. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public int strokeColor;
    public float strokeWidth;
    public int radiusFillColor;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
