/*
 * Adapts the host SDK's DataMonitor callbacks into TalkingData analytics calls. The context saved
 * in onApplicationCreate is used by every later SDK call, and TalkingData is only initialized once
 * the host reports an init result, success or failure, with a channel chosen by region. A login
 * fills a profile that is kept and later passed on at registration. Most game events go through
 * onEvent(json, key), which merges two JSON strings into one parameter map. Payment callbacks turn
 * amounts into cents inside a TalkingDataOrder, and most lifecycle hooks just run the interface
 * defaults.
 */
package com.calvero.client.data.talkingdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import calvero.platform.PlatUtil;

import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.InfoJsonConverter;
import com.calvero.common.utils.SdkLogger;
import com.tendcloud.tenddata.TalkingDataOrder;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * TalkingData 数据上报代理
 */

public class DataAgent implements DataMonitor {

	// 非国内环境初始化时使用的渠道 ID
	private static final String GP_CHANNEL_ID = "play.google.com";
	// talkingdata的 apikey key
	private static final String CONFIG_KEY_TALKING_ID = "tdAppKey";
	private static final String TAG = "[DataAgent][talking]";

	// talkingdata的资料
	private TalkingDataProfile mTdProfile;

	/**
	 * Stays null until onApplicationCreate runs, so that callback has to come before any event or
	 * init call that uses it.
	 */
	private Context mContext;

	/**
	 * Runs from both onInitSuccess and onInitFail, so it runs again each time the host reports an
	 * init result. In the domestic branch, a null channel name from the host skips TalkingData
	 * init entirely.
	 */
	private void iniTalkingData() {
		//初始化
		String appKey = PlatInfo.getValue(CONFIG_KEY_TALKING_ID);

		if (PlatInfo.isCn()){
			Object heroChannels = CALVERO.getInstance().callMethod("getHeroChannelName", null,null,null);
			if(heroChannels!=null){
				TalkingDataSDK.init(mContext, appKey, String.valueOf(heroChannels), "");
			}

		}
		else{
			TalkingDataSDK.init(mContext, appKey, GP_CHANNEL_ID, "");
		}
	}

	/**
	 * 生命周期,应用创建时
	 */
	@Override
	public void onApplicationCreate(final Context context) {
		mContext = context;
		// Debug builds keep TalkingData's verbose logging; only non-debug builds turn it off.
		if (PlatInfo.isDebug()){
		} else {
			//在发版本的时候删除日志
			TalkingDataSDK.setVerboseLogDisable();
		}

	}

	/**
	 * 设备唯一值
	 */
	@Override
	public String getDeviceId() {
		return DataMonitor.super.getDeviceId();
	}

	/**
	 * 登录成功事件
	 */
	@Override
	public void onLoginSuccess(final int userType, String ext) {
		// The Base64 decode sits outside the try block, so a malformed ext string throws to the
		// caller, while JSON errors below are caught.
		String resultJson = new String(Base64.decode(ext, Base64.NO_WRAP));
		try {
			JSONObject object = new JSONObject(resultJson);

			String uid = JsonUtils.optString(object, "longUid");
			String showName = JsonUtils.optString(object, "showName");
			// Name and type are set only when showName is present, so a later login without
			// showName keeps the name from an earlier login on the reused profile.
			if (mTdProfile == null) {
				mTdProfile = TalkingDataProfile.createProfile();
			}
			if (!TextUtils.isEmpty(showName)) {
				mTdProfile.setName(showName);
				mTdProfile.setType(TalkingDataProfileType.REGISTERED);
			}
			TalkingDataSDK.onLogin(uid, mTdProfile);
		} catch (Exception e) {

		}
	}

	/**
	 * 付款完成时
	 */
	@Override
	public void onPayFinish(final PayInfo payInfo) {
		JSONObject jo = InfoJsonConverter.INSTANCE.toJson(payInfo);
		// Reuses the string path, so the converter's JSON must use the keys that overload reads:
		// platTradeNo, accountId, money and currency.
		onPayFinish(jo.toString());
	}

	/**
	 * 发起支付请求
	 */
	@Override
	public void onChargeRequest(final PayInfo payInfo) {
		if (payInfo == null) {
			return;
		}
		// 虚拟货币余额
		String balanceStr = payInfo.getVirtualCurrencyBalance();
		// An empty balance stays 0; a non-numeric one throws NumberFormatException here, since
		// there is no try block.
		double balance = 0;
		if (!TextUtils.isEmpty(balanceStr)){
			balance = Double.parseDouble(balanceStr);
		}

		String currencyType = PlatUtil.resolveCurrency(payInfo.getCurrencyName());
		// The pay amount arrives in the roleMoney slot and the resolved currency in the roleType
		// slot of the overload below.
		onChargeRequest(payInfo.getPlatTradeNo(), payInfo.getUid(), payInfo.getPayAmount(),
				currencyType, balance, payInfo.getProductType());
	}

	/**
	 * 获取资源
	 */
	@Override
	public Resources getResources(final Resources resources) {
		return LifeCycleResourceHelper.resolveResources(this, resources);
	}

	/**
	 * 自定义事件
	 *
	 * @param roleInfoJson 角色属性
	 * @param eventName    事件名
	 * @param msgJsonObj   其他信息
	 */
	@Override
	public void onEvent(final String roleInfoJson, final String eventName, final JSONObject msgJsonObj) {
		if (TextUtils.isEmpty(eventName)) {
			SdkLogger.e(TAG, "Event name is Empty!");
			return;
		}

		// Both inputs are wrapped in one object under roleInfo and eventBody, so TalkingData sees
		// two top-level parameters, not the flattened role fields.
		JSONObject jsonObjectParams = InfoJsonConverter.INSTANCE.buildJson("roleInfo", roleInfoJson, "eventBody", msgJsonObj);
		// 事件名称
		String eventID = eventName;
		// 自定义参数（k-v）
		Map<String, Object> eventParams = JsonUtils.toMap(jsonObjectParams.toString());
		TalkingDataSDK.onEvent(mContext, eventID, 0.0, eventParams);
	}

	@Override
	public String getTEDistinctId() {
		return DataMonitor.super.getTEDistinctId();
	}

	@Override
	public void teEnableThirdPartySharing(final String permission){
		DataMonitor.super.teEnableThirdPartySharing(permission);
	}

	/**
	 * 登录方式统计
	 */
	@Override
	public void onLoginByMethod(final String method) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("login_method", method);
		// Fixed event name with one parameter; a null method is stored as a null value.
		TalkingDataSDK.onEvent(mContext, "LoginMethod", 0.0, map);
	}

	@Override
	public void onAgree() {
		DataMonitor.super.onAgree();
	}

	/**
	 * 创建角色事件
	 */
	@Override
	public void onCreateRole(final String key, final String json) {
		// The JSON must carry an event_name field or nothing is sent. The parameter order here
		// (key, json) is swapped when calling onEvent(json, key).
		onEvent(json, key);
	}

	/**
	 * 进入游戏事件
	 */
	@Override
	public void onEnterGame(final String key, final String json) {
		onEvent(json, key);
	}

	/**
	 * 角色升级事件
	 */
	@Override
	public void onRoleLevelUp(final String json, final String key) {
		try {
			// Unlike the sibling events, this signature already takes (json, key) in that order.
			// The event name is fixed, so no event_name field is needed.
			Map<String, Object> stringObjectMap = getAllParamsFromJson(json, key);
			TalkingDataSDK.onEvent(mContext, "RoleLevelUp", 0.0, stringObjectMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 虚拟货币消耗事件
	 */
	@Override
	public void onVirtualCurrencyConsume(final String params, final String virtualCurrencyType, final int virtualCurrencyTotal,
	                                     final String itemName, final String itemType) {

		// The explicit arguments are added after params is parsed, so they replace any same-named
		// keys in it. virtualCurrencyTotal is always added, even when 0.
		Map<String, Object> eventParam = JsonUtils.toMap(params);
		if (eventParam == null) {
			eventParam = new HashMap<>();
		}
		if (!TextUtils.isEmpty(virtualCurrencyType)) {
			eventParam.put("virtualCurrencyType", virtualCurrencyType);
		}
		eventParam.put("virtualCurrencyTotal", virtualCurrencyTotal);
		if (!TextUtils.isEmpty(itemName)) {
			eventParam.put("itemName", itemName);
		}
		if (!TextUtils.isEmpty(itemType)) {
			eventParam.put("itemType", itemType);
		}
		TalkingDataSDK.onEvent(mContext, "VirtualCurrencyConsume", 0.0, eventParam);
	}

	/**
	 * 新手任务完成事件
	 */
	@Override
	public void onNewUserMission(final String key, final String json) {
		onEvent(json, key);
	}

	/**
	 * Shared path for every game event. The event name comes from json's event_name field and is
	 * also sent as a parameter. Example: json {"event_name":"a","lv":1} with key {"lv":2} sends
	 * event "a" with lv=2.
	 */
	@Override
	public void onEvent(final String json, final String key) {
		//所有 事件,事件名称必须参数包含 event_name
		try {
			if (TextUtils.isEmpty(json)) {
				SdkLogger.e(TAG, "onEvent: json is empty!!!");
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			// 事件名称
			String eventID = JsonUtils.optString(jsonObject, "event_name");

			if (TextUtils.isEmpty(eventID)) {
				SdkLogger.e(TAG, "Event name is Empty!");
				return;
			}
			// 自定义参数（k-v）
			Map<String, Object> eventParams = getAllParamsFromJson(json, key);
			TalkingDataSDK.onEvent(mContext, eventID, 0.0, eventParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 第三方渠道
	 */
	@Override
	public void onEventByNeedChannel(final List<String> needChannel, final String json, final String key) {
		if (needChannel == null) {
			SdkLogger.e(TAG, "The need data channel can NOT be null.");
			return;
		}
		// Case-sensitive exact match; any other list leaves the event unsent without logging.
		if (needChannel.contains("talkingdata")) {
			onEvent(json, key);

		}
	}

	/**
	 * The two strings are parsed separately and key's entries overwrite json's on duplicate names.
	 * The result is never null, and it is empty when both fail to parse.
	 */
	private Map<String, Object> getAllParamsFromJson(final String json, final String key) {
		// json 转换
		Map<String, Object> map = JsonUtils.toMap(json);
		Map<String, Object> map2 = JsonUtils.toMap(key);

		if (map == null) {
			map = new HashMap<>();
		}

		if (map2 != null) {
			map.putAll(map2);
		}
		return map;
	}


	/**
	 * 支付完成时
	 *
	 * @param payResultInfo result信息
	 */
	@Override
	public void onPayFinish(final String payResultInfo) {
		SdkLogger.info(TAG, "onPayFinish");
		SdkLogger.debug(TAG, "onPayFinish", payResultInfo);
		try {
			JSONObject jsonObject = new JSONObject(payResultInfo);
			// 订单信息
			String tradeNo = JsonUtils.optString(jsonObject, "platTradeNo");
			String userId = JsonUtils.optString(jsonObject, "accountId");
			// money is in major currency units and is scaled to cents below.
			String moneyStr = JsonUtils.optString(jsonObject, "money");

			// 金额
			double money;
			if (TextUtils.isEmpty(moneyStr)) {
				money = 0;
			} else {
				// A non-numeric money string throws here and is handled by the catch, so no order
				// is reported.
				money = Double.parseDouble(moneyStr);
			}

			// The payment channel label depends only on the region flag, not on anything in the
			// payment JSON.
			String payChannel = PlatInfo.isCn() ? "HeroPay" : "GooglePay";

			// Math.round is needed rather than a plain cast: "6.99" gives 698.9999999999999 after
			// multiplying by 100, which rounds to 699, while a cast would give 698.
			TalkingDataOrder orderData = TalkingDataOrder.createOrder(tradeNo, (int) Math.round(money * 100),
					PlatUtil.resolveCurrency(JsonUtils.optString(jsonObject, "currency")));
			TalkingDataSDK.onOrderPaySucc(orderData, payChannel, userId);

		} catch (Exception e) {
			// Any failure above only logs the tag; the payment is then missing from TalkingData.
			SdkLogger.e(TAG, "onPayFinish");
		}
	}

	/**
	 * 发起支付请求
	 */
	@Override
	public void onChargeRequest(final String orderId, final String userId, final double roleMoney,
	                            final String roleType, final double ambryMoney, final String productName) {
		SdkLogger.info(TAG, "onChargeRequest.." + roleMoney);
		// Same cents rule as onPayFinish: 12.5 becomes 1250. roleType is sent as the order's
		// currency code.
		TalkingDataOrder toDO = TalkingDataOrder.createOrder(orderId, (int) Math.round(roleMoney * 100), roleType);

		TalkingDataSDK.onPlaceOrder(toDO, userId);
	}

	/**  以下是生命周期集合 */

	@Override
	public void onBackPressed(final Activity activity) {
		DataMonitor.super.onBackPressed(activity);
	}

	@Override
	public void onApplicationAttachBaseContext(final Context baseContext) {
		DataMonitor.super.onApplicationAttachBaseContext(baseContext);
	}

	@Override
	public void onApplicationTerminate(final Context context) {
		DataMonitor.super.onApplicationTerminate(context);
	}

	@Override
	public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
		DataMonitor.super.onConfigurationChanged(activity, newConfig);
	}

	@Override
	public void onLoginCancel(final int userType, final String message) {
		DataMonitor.super.onLoginCancel(userType, message);
	}

	@Override
	public void onLoginFail(final int errorCode, final String msg, final String ext) {
		DataMonitor.super.onLoginFail(errorCode, msg, ext);
	}

	@Override
	public void onMissionBegin(final String missionId, final String currentPlayerId, final String currentLevel,
	                           final String currentVip) {
		DataMonitor.super.onMissionBegin(missionId, currentPlayerId, currentLevel, currentVip);
	}

	@Override
	public void onMissionFail(final String missionId, final String currentPlayerId, final String currentLevel,
	                          final String currentVip) {
		DataMonitor.super.onMissionFail(missionId, currentPlayerId, currentLevel, currentVip);
	}

	@Override
	public void onMissionSuccess(final String missionId, final String currentPlayerId, final String currentLevel,
	                             final String currentVip) {
		DataMonitor.super.onMissionSuccess(missionId, currentPlayerId, currentLevel, currentVip);
	}

	/**
	 * Init failure on the host side still initializes TalkingData.
	 */
	@Override
	public void onInitFail(final int errorCode, final String message,
						   final String cmd) {
		iniTalkingData();
	}

	@Override
	public void onInitSuccess(final int errorCode, final String message,
							  final String cmd) {
		iniTalkingData();
	}

	@Override
	public void onNewIntent(final Activity activity, final Intent intent) {
		DataMonitor.super.onNewIntent(activity, intent);
	}

	/**
	 * These empty bodies replace the interface defaults, so unlike their neighbours they run
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(final Activity activity, final int requestCode,
	                                       final String[] permissions, final int[] grantResults) {}

	@Override
	public void onResume(final Activity activity) {}

	@Override
	public void onSaveInstanceState(final Activity activity, final Bundle outState) {
		DataMonitor.super.onSaveInstanceState(activity, outState);
	}

	@Override
	public void onDestroy(final Activity activity) {
		DataMonitor.super.onDestroy(activity);
	}

	@Override
	public void onActivityResult(final Activity activity, final int requestCode,
	                             final int resultCode, final Intent intent) {
		DataMonitor.super.onActivityResult(activity, requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(final Activity activity, final Bundle savedInstanceState) {}

	@Override
	public void onPause(final Activity activity) {}

	@Override
	public void onRegisterComplete(final String key, final String json) {
		// The raw json string is the first argument and key is not used.
		TalkingDataSDK.onRegister(json, mTdProfile, null);
	}

	@Override
	public void onRestart(final Activity activity) {
		DataMonitor.super.onRestart(activity);
	}

	@Override
	public void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
		DataMonitor.super.onRestoreInstanceState(activity, savedInstanceState);
	}

	@Override
	public void onStart(final Activity activity) {
		DataMonitor.super.onStart(activity);
	}

	@Override
	public void onStop(final Activity activity) {
		DataMonitor.super.onStop(activity);
	}

	@Override
	public void setBdcServerBeanCallback(final BdcServerBeanCallback bdcCallback) {
		DataMonitor.super.setBdcServerBeanCallback(bdcCallback);
	}

	@Override
	public String getHeroAdJson() {
		return DataMonitor.super.getHeroAdJson();
	}

}
