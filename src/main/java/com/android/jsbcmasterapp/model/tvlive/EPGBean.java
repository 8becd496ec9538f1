package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * One day's programme guide; Date is yyyy-MM-dd.
 */
public class EPGBean extends BaseBean {
    public String Date;
    /**
     * The day's programmes, each an EPGDetailBean.
     */
    public List<EPGDetailBean> Data;
}
