package com.android.jsbcmasterapp.model.me;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Urls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user's account and records.
 */
public class MeBiz {

    public static MeBiz getInstance() {
        return MeBizIntence.meBiz;
    }

    public static final class MeBizIntence {
        public static final MeBiz meBiz = new MeBiz();
    }

    /** Deletes records of a type (3 subscriptions) by id; code 200 on success. */
    public void deleteRecord(Context context, int type, List<String> ids, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HomBiz.getInstance().postForCode(context, Urls.DELETE_RECORD, json, listener);
    }
}
