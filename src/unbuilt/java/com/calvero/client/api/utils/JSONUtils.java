/*
 * Wraps org.json reads so that missing, null or mistyped values give a default instead of an
 * exception, and converts between JSONObject and Map. The getters test has and isNull first, log
 * any JSONException and fall back to false, 0, 0L or "". On failure, json2map and
 * jsonObject2MapString return the map they hold, while jsonObject2Map and mapToJsonObject return
 * null.
 */
package com.calvero.client.api.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	  /**
	   * A stored false, a missing key and an unreadable value all return false, so the result
	   * cannot tell them apart.
	   */
	  public static boolean getBoolean(JSONObject jObject, String field)
	  {
	    try
	    {
	      if ((jObject.has(field)) && (!jObject.isNull(field)))
	      {
	        return jObject.getBoolean(field);
	      }
	    }
	    catch (JSONException e)
	    {
	      LogUtil.e("parse json failed", e);
	    }
	    return false;
	  }
	  
	  public static  int getInt(JSONObject jObject, String field)
	  {
	    try
	    {
	      if ((jObject.has(field)) && (!jObject.isNull(field)))
	      {
	        return jObject.getInt(field);
	      }
	    }
	    catch (JSONException e)
	    {
	    	LogUtil.e("parse json failed", e);
	    }
	    return 0;
	  }
	  
	  public static long getLong(JSONObject jObject, String field)
	  {
	    try
	    {
	      if ((jObject.has(field)) && (!jObject.isNull(field)))
	      {
	        return jObject.getLong(field);
	      }
	    }
	    catch (JSONException e)
	    {
	    	LogUtil.e("parse json failed", e);
	    }
	    return 0L;
	  }
	  
	  /**
	   * An empty string, not null, marks a missing or JSON-null key, so callers can use the result
	   * without a null check.
	   */
	  public static String getString(JSONObject jObject, String field) {
	    try
	    {
	      if ((jObject.has(field)) && (!jObject.isNull(field)))
	      {
	        return jObject.getString(field);
	      }
	    }
	    catch (JSONException e)
	    {
	    	LogUtil.e("parse json failed", e);
	    }
	    return "";
	  }
	
	  /**
	   * Returns null only for null or empty input. Text that is not a JSON object gives an empty
	   * map after the stack trace prints. Nested objects arrive as their JSON text.
	   */
	  public static Map<String, String> json2map(String jsonStr) {
	        if (TextUtils.isEmpty(jsonStr)) {
	            return null;
	        }

	        Map<String, String> map = new HashMap<String, String>();
			try {
				jsonObject2MapString(map, new JSONObject(jsonStr));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        return map;
	    }
	  
	  
	public static Map<String, Object> jsonObject2Map(
			Map<String, Object> valueMap, JSONObject jsonObject) {
		try {
			if (valueMap == null) {
				valueMap = new HashMap<String, Object>();
			}
			if (jsonObject == null) {
				return null;
			}
		
			Iterator<String> it = jsonObject.keys();
			String key = null;
			while (it.hasNext()) {
				key = it.next();
				// Values go in unconverted: nested objects stay JSONObject, and JSON null is
				// stored as JSONObject.NULL, not Java null.
				valueMap.put(key, jsonObject.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return valueMap;
	}
	  
	  public static Map<String, String> jsonObject2MapString(
				Map<String, String> valueMap, JSONObject jsonObject) {
			// Unlike jsonObject2Map, a null jsonObject returns the caller's map, which may itself
			// be null.
			if (jsonObject == null) {
				LogUtil.e("jsonObject2MapString: the jsonObject is null!");
				return valueMap;
			}
			try {
				if (valueMap == null) {
					valueMap = new HashMap<String, String>();
				}
				Iterator<String> it = jsonObject.keys();
				String key = null;
				while (it.hasNext()) {
					key = it.next();
					// If getString throws, entries already copied stay in the map and the
					// remaining keys are skipped.
					valueMap.put(key, jsonObject.getString(key));
				}
			} catch (Exception e) {
				LogUtil.e("jsonObject2MapString:" + e.toString());
			}
			return valueMap;
		}
	  
	  
	  public static JSONObject mapToJsonObject(Map<String, ?> params) {
	        JSONObject jsonObject = null;
	        // A null or empty map yields null rather than an empty object, and one failing put
	        // discards the whole result.
	        if(params != null && params.size() > 0 ) {
	            jsonObject = new JSONObject();
	            try {
	                for (String key : params.keySet()) {
	                    jsonObject.put(key, params.get(key));
	                }
	            } catch (JSONException e) {
	                LogUtil.e("JSONUtils", " mapToJsonObject :" + e.toString());
	                jsonObject = null;
	            }
	        }
	        return jsonObject;
	  }
}
