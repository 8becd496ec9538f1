package com.android.jsbcmasterapp.utils.retrofit.token;

/**
 * One JWT: its text, role, expiry (ms) and user id.
 */
public class TokenBean {
    public String token;
    public String role;
    /**
     * Milliseconds, so compare it with System.currentTimeMillis(), not seconds.
     */
    public long exp;
    public String uid;
}
