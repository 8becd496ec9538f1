/*
 * Builds one JSON object of behaviour fields and posts it to Urls.BEHAVIOUR, ignoring the response
 * in both cases. The short overload fills the share fields with -1 and empty strings, for
 * behaviour that is not a share.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a user's behaviour (1 login, 2 leaving a topic, 11 share); fire and forget.
 */
public class BehaviourUtil {
    public static void collectBehaviour(Context context, String id, int articleType, long duration, String extraId,
                                        int behaviourType, int position, int count, int source) {
        collectBehaviour(context, id, articleType, duration, extraId, behaviourType, position, count, source, -1, "", "");
    }

    public static void collectBehaviour(Context context, String id, int articleType, long duration, String extraId,
                                        int behaviourType, int position, int count, int source,
                                        int shareType, String shareUrl, String shareTitle) {
        JSONObject json = new JSONObject();
        // With these constant keys and only int, long and String values, put cannot throw here,
        // since JSONObject.put throws only for a null key or a non-finite double.
        try {
            // A null id or extraId leaves that key out, because JSONObject.put with a null value
            // removes the key.
            json.put("globalId", id);
            json.put("articleType", articleType);
            json.put("duration", duration);
            json.put("extraId", extraId);
            json.put("behaviourType", behaviourType);
            json.put("position", position);
            json.put("count", count);
            json.put("source", source);
            json.put("shareType", shareType);
            json.put("shareUrl", shareUrl);
            json.put("shareTitle", shareTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks are empty, so a failed report is neither retried nor shown.
        ApiRequest.getInstace().postJsonCall(context, Urls.BEHAVIOUR, json, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
