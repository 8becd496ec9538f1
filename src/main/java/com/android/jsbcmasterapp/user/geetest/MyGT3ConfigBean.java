package com.android.jsbcmasterapp.user.geetest;

import com.geetest.sdk.GT3ConfigBean;

/**
 * The captcha settings of the SMS code screens.
 */
public class MyGT3ConfigBean extends GT3ConfigBean {
}
