package com.android.jsbcmasterapp.model.me;

/**
 * Type of the captcha parameters request's result (its JSON travels in the message).
 */
public class GeetBean {
}
