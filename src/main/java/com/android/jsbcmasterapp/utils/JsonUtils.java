package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Null-tolerant reads from JSON objects.
 */
public class JsonUtils {

    /** The value as text (a nested object or array as its JSON text); "" when missing or null. */
    public static String validStringIsNull(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        // A JSON null is caught above, so this never returns the text "null" for it.
        return String.valueOf(obj.opt(key));
    }

    /**
     * Gives the same result as validStringIsNull.
     */
    public static String validStringIsNullNoDecode(JSONObject obj, String key) {
        return validStringIsNull(obj, key);
    }

    public static int validIntIsNull(JSONObject obj, String key) {
        return validIntIsNull(obj, key, 0);
    }

    public static int validIntIsNull(JSONObject obj, String key, int def) {
        // optInt also converts numeric text; any other value gives def.
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long validLongIsNull(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }

    public static double validDoubleIsNull(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optDouble(key, 0);
    }

    /** True when the string has content: not null, not empty and not "null". */
    public static boolean checkStringIsNull(String str) {
        // The text "null" counts as empty, since a JSON null printed as text reads that way.
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }
}
