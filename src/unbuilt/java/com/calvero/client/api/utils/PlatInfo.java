/*
 * Keeps process-wide settings in static fields and reads configuration by key through CALVERO's
 * config lookup. Every login-mode check goes through getFunChannels, where a value given to
 * setFunChannels takes precedence over the HwFunChannels config entry.
 */
package com.calvero.client.api.utils;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.config.ParamKey;

/**
 * Process-wide static settings. Unset String values read as "undefined", except the login-method
 * override, which starts empty. Config lookups go through CALVERO on every call.
 */
public class PlatInfo {
	
    private static final String TAG = "[PlatInfo]";
	private static String appVersion = "undefined";
	private static String appVersionCode = "undefined";
	private static String packageName = "undefined";

	private static boolean isDisplayLog = false;

	private static String screenSize = "undefined";
	private static String mDeviceId = "undefined";
	private static String mChannelName = "undefined";
	private static String mLoginMethod = "";

	public static String getAppId() {
		return getValue("AppId");
	}

	public static String getBuildNumber() {
		return getValue("BuildNumber");
	}

	public static String getChannelId() {
		return getValue("ChannelId");
	}

	public static String getChannelName() {
		return mChannelName;
	}

	public static String getDefaultLang() {
		return getValue("SupportLanguage");
	}

	public static String getDeviceId() {
		return mDeviceId;
	}

	public static String getFbFanPageId() {
		return getValue("FbFanPageId");
	}

	public static String getFbFanPageUrl() {
		return getValue("FbFanPageUrl");
	}

	public static String getFriendsInfo() {
		return getValue("FriendInfo");
	}

	/**
	 * Config is consulted only when the override is null or empty; for example, after
	 * setFunChannels("guest") this returns "guest" whatever the config holds.
	 */
	public static String getFunChannels() {
		if (!TextUtils.isEmpty(mLoginMethod)) {
			return mLoginMethod;
		}
		return getValue("HwFunChannels");
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getPlanId() {
		return getValue("PlanId");
	}

	public static String getPrivacyUrl() {
		return getValue("PrivacyUrl");
	}

	public static String getSocialInfo() {
		return getValue("SocialInfo");
	}

	/**
	 * Both overloads are synchronized on the PlatInfo class, so config lookups from several
	 * threads run one at a time.
	 */
	public static synchronized String getValue(String key) {
		return CALVERO.getInstance().getConfigValue(key);
	}

	public static synchronized String getValue(String key, String defaultValue) {
		return CALVERO.getInstance().getConfigValue(key, defaultValue);
	}

	/**
	 * A missing or empty environment counts as cn, and the match ignores case, so "CN" gives true
	 * and any other value, e.g. "global", gives false.
	 */
	public static boolean isCn() {
		String environment = getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT);
		if (TextUtils.isEmpty(environment) || "cn".equalsIgnoreCase(environment)) {
			return true;
		}
		return false;
	}

	public static boolean isDebug() {
		return isDisplayLog;
	}

	/**
	 * This is a substring test, so "guest,inherit" counts as inherit. isOnlyGuest and
	 * isOnlyPlatAcc need the whole value to match exactly, so the same value makes both of them
	 * false.
	 */
	public static boolean isInherit() {
		if (getFunChannels() != null) {
			return getFunChannels().contains("inherit");
		}
		return false;
	}

	public static boolean isOnlyGuest() {
		if (getFunChannels() != null) {
			return getFunChannels().equals("guest");
		}
		return false;
	}

	public static boolean isOnlyPlatAcc() {
		if (getFunChannels() != null) {
			return getFunChannels().equals("platAccount");
		}
		return false;
	}

	public static boolean isRequestPermission() {
		 String requestPermission = getValue("HwRequestPermission");
		  // True only for the text "true" in any case; "yes", "1" or an empty value give false.
		  return (!TextUtils.isEmpty(requestPermission)) && (Boolean.parseBoolean(requestPermission));
	}

	public static void setAppVersion(String appVersion) {
		PlatInfo.appVersion = appVersion;
	}

	public static void setAppVersionCode(String versionCode) {
		appVersionCode = versionCode;
	}

	public static void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public static void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public static void setDisplayLog(boolean isDisplayLog) {
		PlatInfo.isDisplayLog = isDisplayLog;
	}

	/**
	 * The literal text "null" clears the override, so getFunChannels falls back to config, as it
	 * also does for a Java null or "".
	 */
	public static void setFunChannels(String string) {
		if ("null".equals(string)) {
			mLoginMethod = "";
		} else {
			mLoginMethod = string;
		}
	}

	public static void setPackageName(String packageName) {
		PlatInfo.packageName = packageName;
	}

	public static void setScreenSize(String size) {
		screenSize = size;
	}
}
