package com.android.jsbcmasterapp.user;

/**
 * An entry of the user centre (1..14, as UserFragment.titles lists them) and its red dot.
 */
public class MeColunmBean {
    public int pos;
    /**
     * True shows the red dot on that entry.
     */
    public boolean isShowCircle;

    public MeColunmBean() {
    }
}
