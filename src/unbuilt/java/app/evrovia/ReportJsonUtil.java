package app.evrovia;

import android.text.TextUtils;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向日志对象增加域，提供给其他的类使用
 */
public class ReportJsonUtil {
	public static final String TAG = "[ReportJsonUtil]";

	/**
	 * Puts name and value into obj when name isn't empty. If an exception occurs when putting,
	 * the error is written to the log.
	 *
	 * @param obj   report json object
	 * @param name  report json key
	 * @param value report json value
	 */
	public static void putValue(JSONObject obj, String name, Object value) {
		// During a report write the value is dropped with only a warning, and it is not queued.
		if (NetToolManager.reportPending) {
			SdkLogger.warnJoined(TAG, "json is writing...");
			return;
		}

		// A null obj is replaced by a local object the caller never sees, so the value does not
		// reach the caller.
		if (obj == null) {
			obj = new JSONObject();
		}

		try {
			// A null or empty name is skipped silently.
			if (!TextUtils.isEmpty(name)) {
				obj.put(name, value);
			}
		} catch (JSONException e) {
			SdkLogger.error("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
		}
	}

	/**
	 * 往Json对象中添加数据
	 *
	 * @param obj   json对象
	 * @param name  名字
	 * @param array array对象
	 */
	public static void putArrayIfAbsent(JSONObject obj, String name, JSONArray array) {
		if (NetToolManager.reportPending) {
			SdkLogger.warnJoined(TAG, "json is writing...");
			return;
		}

		if (obj == null) {
			obj = new JSONObject();
		}

		try {
			// An existing key is kept and never overwritten.
			if (!TextUtils.isEmpty(name) && !obj.has(name)) {
				obj.put(name, array);
			}
		} catch (Exception e) {
			SdkLogger.error("when add name:" + name + ",failed, with->" + e.getMessage());
		}
	}


	/**
	 * 往Json对象中添加数据
	 *
	 * @param obj        json对象
	 * @param name       名字
	 * @param jsonObject json对象
	 */
	public static void putObjectIfAbsent(JSONObject obj, String name, JSONObject jsonObject) {
		if (NetToolManager.reportPending) {
			SdkLogger.warnJoined(TAG, "json is writing...");
			return;
		}

		if (obj == null) {
			obj = new JSONObject();
		}

		try {
			// Same rule as above: absent keys only, with non-empty names.
			if (!TextUtils.isEmpty(name) && !obj.has(name)) {
				obj.put(name, jsonObject);
			}
		} catch (Exception e) {
			SdkLogger.error("when add name:" + name + ",failed, with->" + e.getMessage());
		}
	}

}
