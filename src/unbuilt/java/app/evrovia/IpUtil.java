/*
 * Looks up the device's public IP and reports it to one static IpCallback. requestIp first asks
 * the platform's data-collect "ip" endpoint. If that request fails, it falls back to a plain
 * outbound lookup, using the mainland or the international endpoint depending on PlatInfo.isCn().
 * Each successful path stores the address in NetToolManager.checkId and hands it to the listener's
 * onSuccess. No network, an exception, or a failed fallback ends in onError instead. setCallback
 * should run before requestIp, because outcomes with no listener are dropped.
 */
package app.evrovia;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.SdkLogger;
import callback.IpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ip获取工具类
 */
public class IpUtil {
	public static final String TAG = "[IpUtil]";

	/**
	 * Single listener shared by every request path. It is read when a result arrives, so replacing
	 * it mid-request redirects that result, and a null value silently discards it.
	 */
	public static IpCallback callback;

	public static final String IP_KEY = "ip";

	// 国内IP获取接口
	public static final String CN_IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8";
	// 国际IP获取接口
	public static final String GLOBAL_IP_URL = "https://whatismyip.akamai.com/";

	/**
	 * 获取用户ip
	 */
	public static void requestIp() {
		SdkLogger.infoJoined(TAG, "Start get IP.");
		// The platform reply carries the address under "reason", not "ip". A failed reply is not
		// reported to the listener here; it falls through to the outbound lookup instead.
		requestPlatIp(new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
			@Override
			public void onSuccess(JSONObject resultObj) {
				/* 获取服务器外网ip */
				NetToolManager.getInstance().checkId = JsonUtils.getStringSafe(resultObj, "reason");
				onIpReceived();
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				retryOutNetIp();
			}
		});
	}

	/**
	 * 判断IPcallback不为空并且回调错误
	 */
	public static void notifyIpError() {
		// Copied into a local so the null check and the call use the same reference even if
		// setCallback runs in between.
		IpCallback callback = IpUtil.callback;
		if (callback != null) {
			callback.onError();
		}
	}

	/**
	 * 获取出网外网IP
	 */
	public static void requestOutNetIp() {
		// The two endpoints answer with different JSON keys ("cip" and "ip"), so each branch has
		// its own parsing callback below.
		if (PlatInfo.isCn()) {
			requestOutNetIpCn();
		} else {
			requestOutNetIpGlobal();
		}
	}
	/**
	 * 获取出网外网IP，国内
	 */
	public static void requestOutNetIpCn() {
		SdkLogger.infoJoined(TAG, "start requestOutNetIpCn.");
		BaseModel baseModel = new BaseModel();
		// The address is taken from the "cip" key. On failure there is no further fallback, so the
		// listener gets onError.
		baseModel.sendOutNet(CN_IP_URL, null, new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
			@Override
			public void onSuccess(JSONObject resultObj) {
				/* 获取服务器外网ip */
				NetToolManager.getInstance().checkId = JsonUtils.getStringSafe(resultObj, "cip");
				onIpReceived();
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				handleOutNetIpFailure();
			}
		});
	}

	/**
	 * 获取出网外网IP，国外
	 */
	public static void requestOutNetIpGlobal() {
		SdkLogger.infoJoined(TAG, "start requestOutNetIpGlobal.");
		BaseModel baseModel = new BaseModel();
		// Same flow as the mainland lookup, but the address is read from the "ip" key.
		baseModel.sendOutNet(GLOBAL_IP_URL, null, new BaseCallback(ApkUtils.getApplication().getApplicationContext(), false) {
			@Override
			public void onSuccess(JSONObject resultObj) {
				/* 获取服务器外网ip */
				NetToolManager.getInstance().checkId = JsonUtils.getStringSafe(resultObj, IP_KEY);
				onIpReceived();
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				handleOutNetIpFailure();
			}
		});
	}

	/**
	 * 请求平台ip
	 */
	public static void requestPlatIp(BaseCallback callback) {
		try {
			// A new session id is generated before each platform request and sent below as
			// requestUUID, so every attempt carries a fresh value.
			DeviceUtils.refreshSessionId();
			SdkLogger.infoJoined(TAG, "requestPlatIp: start to requestPlatIp.");

			boolean isNetConnect = NetworkUtils.hasConnectedNetwork(ApkUtils.getApplication().getApplicationContext());
			SdkLogger.infoJoined(TAG, "requestPlatIp: " + isNetConnect);
			// Without a connection the listener gets onError directly. The passed callback is
			// never invoked, so the outbound fallback is skipped as well.
			if (!isNetConnect) {
				SdkLogger.warnJoined(TAG, "requestPlatIp: please check network first.");
				/* 无网络直接回调错误 */
				notifyIpError();
				return;
			}

			Map<String, Object> params = new HashMap<>();
			// 设备唯一标识
			params.put("deviceId", DeviceUtils.getDeviceId(ApkUtils.getApplication().getApplicationContext()));
			// 操作系统
			params.put("clientPlat", DeviceUtils.getOsName());
			// 设备型号
			params.put("phoneModel", DeviceUtils.getDeviceInfo());
			//noinspection SpellCheckingInspection
			params.put("requestUUID", DeviceUtils.getSessionId());

			BaseModel baseModel = new BaseModel();
			baseModel.sendDataCollect("ip", params, callback);
		} catch (Exception e) {
			/* 发生异常直接回调错误 */
			notifyIpError();
			e.printStackTrace();
		}
	}

	/**
	 * 写入ip到文件
	 */
	public static void saveIpToFile() {
		SdkLogger.infoJoined(TAG, "writeIpToFile...");
		IpCallback callback = IpUtil.callback;
		if (null != callback) {
			// Nothing is written here despite the method name. The stored checkId is passed to the
			// listener as is, with no check that it is non-empty.
			callback.onSuccess(NetToolManager.getInstance().checkId);
		}
	}

	// ip获取完成
	public static void onIpReceived() {
		// 将ip写入文件
		saveIpToFile();
	}

	// 重试获取出网
	public static void retryOutNetIp() {
		// Only the platform request's failure path reaches this method, so the outbound fallback
		// runs at most once per requestIp call.
		requestOutNetIp();
	}

	// 处理出网失败
	public static void handleOutNetIpFailure() {
		notifyIpError();
	}

	/**
	 * 设置回调
	 *
	 * @param callback 回调
	 */
	public static void setCallback(IpCallback callback) {
		// The field is read at delivery time, so it should be set before requestIp starts a
		// lookup.
		IpUtil.callback = callback;
	}

}
