/*
 * Turns a Facebook user JSON object into an SdkChannelInfo, builds the comma-separated field list
 * for friend queries, and reads two yes/no settings from PlatInfo. Name and id are copied as
 * given, while each avatar size, avatar URL and gender is set only when its text is non-empty.
 */
package com.calvero.client.fun.facebook.util;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONObject;

public class Utils {
    private static final String FACEBOOK_GET_FRIEND_DEFAULT_CONFIG = "id,name";

    public static SdkChannelInfo getChannelInfo(final JSONObject jsonObject) {

        SdkLogger.info("getResultInfo...");

        SdkChannelInfo sdkChannelInfo = new SdkChannelInfo();

        sdkChannelInfo.setThirdName(jsonObject.optString("name"));
        sdkChannelInfo.setThirdUserId(jsonObject.optString("id"));

        JSONObject jsonPictureUrl = JsonUtils.getJsonObjectSafe(jsonObject, "picture");

        JSONObject data = JsonUtils.getJsonObjectSafe(jsonPictureUrl, "data");
        String height = JsonUtils.getStringSafe(data, "height");
        // Integer.parseInt throws NumberFormatException when the text is not a whole number, such
        // as "50.5"; the width below behaves the same way.
        if (!TextUtils.isEmpty(height)) {
            sdkChannelInfo.setAvatarHeight(Integer.parseInt(height));
        }

        String url = JsonUtils.getStringSafe(data, "url");
        if (!TextUtils.isEmpty(url)) {
            sdkChannelInfo.setAvatarUrl(url);
        }

        String width = JsonUtils.getStringSafe(data, "width");
        if (!TextUtils.isEmpty(width)) {
            sdkChannelInfo.setAvatarWidth(Integer.parseInt(width));
        }

        String gender = JsonUtils.getStringSafe(jsonObject, GENDER);
        if (!TextUtils.isEmpty(gender)) {
            sdkChannelInfo.setGender(gender);
        }

        return sdkChannelInfo;
    }

    public static String getFacebookInformationConfig() {
        return Utils.getInfo(PlatInfo.getFriendsInfo());
    }

    /**
     * Adds the caller's fields after the defaults: null or "" gives "id,name", and "email" gives
     * "id,name,email". Repeats are not removed, so "id" gives "id,name,id".
     */
    public static String getInfo(String friend) {
        if (TextUtils.isEmpty(friend)) {
            return FACEBOOK_GET_FRIEND_DEFAULT_CONFIG;
        } else {
            return FACEBOOK_GET_FRIEND_DEFAULT_CONFIG + "," + friend;
        }
    }

    public static boolean isNeedFacebookFriendsInfo() {
        String string = PlatInfo.getValue("NeedFriendsInfo");
        // Only text Boolean.parseBoolean reads as true, case-insensitive "true", turns this on; a
        // missing value or any other text gives false.
        return !TextUtils.isEmpty(string) && Boolean.parseBoolean(string);
    }

    public static boolean isNeedRequest() {
        String socialInfo = PlatInfo.getSocialInfo();
        // Any text containing "gender" matches, such as "name,gender".
        return !TextUtils.isEmpty(socialInfo) && socialInfo.contains(GENDER);
    }

    private static String GENDER = "gender";
}
