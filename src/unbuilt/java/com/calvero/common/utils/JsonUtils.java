/*
 * Wraps org.json reads and writes so that absent keys, JSON null and type mismatches produce
 * defaults or logged errors rather than exceptions. It also converts between JSONObject, Bundle
 * and Map. The get*Safe readers return a per-type default on failure: false, 0, -1 for ints, null
 * for arrays and objects, and the empty string. The put* writers catch JSONException. The
 * conversion helpers walk only a JSONObject's top-level keys, so nested objects and arrays are
 * kept as JSONObject or JSONArray values.
 */
package com.calvero.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = "[Common.JsonUtils]";

    public static boolean getBooleanSafe(JSONObject json, String key) {
        boolean value = false;
        try {
            // getBoolean also accepts the strings "true" and "false" in any case; any other value
            // throws, is logged and falls through to false.
            if (json != null && json.has(key) && !json.isNull(key)) {
                return json.getBoolean(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Copies only String and Double values. Integers, longs, booleans and nested values are
     * dropped, so {"a":"x","b":1.5,"c":2} gives a Bundle holding a and b only.
     */
    public static Bundle toBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        if (jsonObject == null) {
            return bundle;
        }
        Iterator iterator = jsonObject.keys();
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            Object value = jsonObject.get(key);
            if(value instanceof String){
                bundle.putString(key,(String) value);
            }else if(value instanceof Double){
                bundle.putDouble(key,(Double) value);
            }
        }
        return bundle;
    }

    public static double getDoubleSafe(JSONObject json, String key) {
        double value = 0;
        try {
            // Unlike getBooleanSafe, json is not null-checked here, so a null json throws
            // NullPointerException past the catch. getDouble also parses numeric strings such as
            // "3.5".
            if (json.has(key) && !json.isNull(key)) {
                return json.getDouble(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return value;
    }

    public static int getIntSafe(JSONObject json, String key) {
        // -1 rather than 0 marks a missing or unreadable int, so a stored -1 looks the same as a
        // failure. getInt truncates doubles, so 2.9 gives 2.
        int value = -1;
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return value;
    }

    public static JSONArray getJsonArraySafe(JSONObject json, String key) {
        JSONArray array = null;
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                return json.getJSONArray(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return array;
    }

    public static JSONObject getJsonObjectSafe(JSONObject json, String key) {
        JSONObject obj = null;
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                return json.getJSONObject(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return obj;
    }

    public static long getLongSafe(JSONObject json, String key) {
        long value = 0;
        try {
            // json must not be null here, as in getDoubleSafe and getIntSafe.
            if (json.has(key) && !json.isNull(key)) {
                return json.getLong(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return value;
    }

    public static String getStringSafe(JSONObject json, String key) {
        String value = "";
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                // getString stringifies non-string values, so a number 5 comes back as "5".
                return json.getString(key);
            }
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG,"parse json failed", e.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Only checks that the bracket characters appear somewhere, in any order, so "a]b[" passes;
     * nothing is parsed. A null str throws NullPointerException.
     */
    public static boolean isJsonLike(String str) {
        if (str.contains("[") && str.contains("]")) {
            return true;
        } else if (str.contains("{") && str.contains("}")) {
            return true;
        }
        return false;
    }

    public static Bundle jsonToBundle(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Malformed text returns null, the same as empty input.
            return toBundle(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The map is created before parsing, so empty input gives null but malformed input gives
        // an empty map.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            fillMapFromJson(map, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * json对象生成Map
     *
     * @param map  Map
     * @param json JSONObject
     * @return Map<String, Object>
     */
    public static Map<String, Object> fillMapFromJson(Map<String, Object> map,
                                                      JSONObject json) {
        try {
            // When no map is passed a new one is created, so the caller must use the return value.
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            if (json == null) {
                // A null json returns null even when a map was passed in.
                return null;
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Skips any value whose text is "null", which covers JSONObject.NULL and also a
                // string value "null".
                if (!"null".equals(value.toString())) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Map<String, String> jsonToStringMap(Map<String, String> strMap, JSONObject jObject) {
        if (jObject == null) {
            SdkLogger.errorJoined(TAG, "jsonObject2MapString: the jsonObject is null!");
            // The strMap argument is returned unchanged, and it may itself be null.
            return strMap;
        }
        String key;
        String value;
        try {
            if (strMap == null) {
                strMap = new HashMap<>();
            }
            Iterator<String> keyIter = jObject.keys();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // getString stringifies numbers and nested values, and turns JSON null into the
                // text "null". If an exception occurs midway, the entries added so far remain in
                // the map.
                value = jObject.getString(key);
                strMap.put(key, value);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "jsonObject2MapString:" + e.toString());
        }
        return strMap;
    }

    public static String mapKeysToJsonArray(Map<String, Object> map) {
        // Only the keys are written, in the map's iteration order; the values are ignored.
        if(map == null || map.size() <= 0)
            return "";

        JSONArray array = new JSONArray();
        Set<String> keys = map.keySet();
        for(String key : keys){
            array.put(key);
        }
        return array.toString();
    }

    public static JSONObject mapToJsonObject(Map<String, Object> map) {
        // A null or empty map yields null rather than an empty object.
        if (map != null && map.size() > 0) {
            JSONObject json = new JSONObject();
            Set<String> keys = map.keySet();
            try {
                for (String key : keys) {
                    // A failed put, such as a null key or a non-finite double, ends the loop. The
                    // object filled so far is still returned, whereas mapToJsonObjectAny returns
                    // null on the first failure.
                    json.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        return null;
    }

    public static JSONObject mapToJsonObjectAny(Map<String, ? > map) {
        if (map != null && map.size() > 0) {
            JSONObject json = new JSONObject();
            Set<? extends String> keys = map.keySet();
            for (String key : keys) {
                try {
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    SdkLogger.errorJoined(TAG, " mapToJsonObject :" + e.toString());
                    return null;
                }
            }
            return json;
        }
        return null;
    }

    //    把数值类型value加入jsonobject
    public static void putDouble(JSONObject json, String name, double value) {
        // A null or empty name is skipped. A NaN or infinite value makes put throw, and the catch
        // prints the exception.
        try {
            //        name不为空时才添加
            if(!TextUtils.isEmpty(name))
                json.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(JSONObject json, String name, int value) {
        try {
            // put with an int throws only for a null name, and that failure is logged.
            json.put(name, value);
        } catch (JSONException e) {
            SdkLogger.error("when add name:"+name +",value:"+value+",failed, with->"+e.getMessage());
        }
    }

    public static void putJsonObject(JSONObject json, String name, JSONObject value) {
        // A null value is skipped rather than passed to put, so any existing key keeps its value.
        if(value != null) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                SdkLogger.error("when add name:"+name +",value:"+value+",failed, with->"+e.getMessage());
            }
        }
    }

    public static void putLong(JSONObject json, String name, long value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            SdkLogger.error("when add name:"+name +",value:"+value+",failed, with->"+e.getMessage());
        }
    }

    public static void putString(JSONObject json, String name, String value) {
        JSONObject temp = json;
        if(temp==null){
            temp = new JSONObject();
        }
        // Null or empty strings are not written, so an existing key keeps its old value.
        try {
            if(!TextUtils.isEmpty(value)) {
                temp.put(name, value);
            }
        } catch (JSONException e) {
            SdkLogger.error("when add name:"+name +",value:"+value+",failed, with->"+e.getMessage());
        }
    }

}
