package com.android.jsbcmasterapp.user;

/**
 * @describe 认证信息实体类
 */
public class IdentityInfoBean {

    //姓名
    public String realName;
    //身份证号
    public String idNumber;
}
