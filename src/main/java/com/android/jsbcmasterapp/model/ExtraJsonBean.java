package com.android.jsbcmasterapp.model;

/**
 * Extra data of an article; roomStatus of a live room: 1 preview, 2 live, 3 review.
 */
public class ExtraJsonBean extends BaseBean {
    /**
     * Same scale as the live room's roomStatus that LiveVideoDefaultAssit reads.
     */
    public int roomStatus;
}
