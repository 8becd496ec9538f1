/*
 * HashMap whose putVal returns the map itself, letting nested puts chain.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;

class MyMap extends HashMap {
    public MyMap putVal(final Object key,final Object val){
        this.put(key,val);
        return this;
    }
}
