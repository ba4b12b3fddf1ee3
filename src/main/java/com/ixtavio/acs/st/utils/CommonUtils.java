/*
 * Converts between flat org.json objects and String-to-String maps in both directions. A failure
 * is logged through LogUtil and returned as null rather than thrown. jsonString2Map builds on
 * jsonObject2Map, and map2JsonString builds on map2JsonObject.
 */
package com.ixtavio.acs.st.utils;

import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Keys whose value is JSON null are left out. A value that getString rejects is logged and
     * skipped, so the rest of the object is still copied.
     */
    public static Map<String, String> jsonObject2Map(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> it = jsonObject.keys();
        Map<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                try {
                    map.put(key, jsonObject.getString(key));
                } catch (JSONException e) {
                    LogUtil.w(TAG, "", e);
                }
            }
        }
        return map;
    }

    public static Map<String, String> jsonString2Map(String jsonStr) {
        // Null, empty or unparsable input returns null, while "{}" returns an empty map, so
        // callers can tell no data from empty data.
        if (!StringTool.isNullOrEmpty(jsonStr)) {
            try {
                return jsonObject2Map(new JSONObject(jsonStr));
            } catch (JSONException e) {
                LogUtil.w(TAG, "", e);
            }
        }
        return null;
    }

    public static JSONObject map2JsonObject(Map<String, String> obj) {
        if (obj == null) {
            return null;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(obj);
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        }
        return jsonObj;
    }

    public static String map2JsonString(Map<String, String> obj) {
        if (obj == null) {
            return null;
        }
        String jsonString = null;
        JSONObject jsonObject = map2JsonObject(obj);
        if (jsonObject != null) {
            jsonString = jsonObject.toString();
        }
        return jsonString;
    }
}
