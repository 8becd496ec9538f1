/* Stand-in for AMap's MapView (a map renderer; not served, not rebuilt): a plain grey area holding the map settings. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap();
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        map = null;
    }
}
