package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/**
 * Root of the beans that travel in bundles, intents and files.
 */
public class BaseBean implements Serializable {
    /**
     * Subclasses are written to files such as index_tabs, so changing their fields can make saved
     * copies unreadable.
     */
    public BaseBean() {
    }
}
