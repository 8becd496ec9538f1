/*
 * Profile fields of the signed-in user, which Gson fills from the data object of the user-info
 * response.
 */
package com.android.jsbcmasterapp.model.me;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * The signed-in user.
 */
public class UserInfoBean extends BaseBean {
    public String uid;
    public String userName;
    public String phone;
    public String userPortrait;
    public boolean isIDNumberValid;
}
