/*
 * Holds a third-party login identity (secret, token, name, user id) plus avatar URL, avatar size
 * and gender, and converts it to and from a flat JSON object. parseJson and buildJson use the same
 * eight key names, so the text buildJson writes is the format parseJson reads. Both static methods
 * log and return a default on bad input instead of throwing.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable holder: each field is set independently through its setter and stays null or 0
 * until set.
 */
public class SdkChannelInfo implements Serializable {
    private String thirdSecret;
    private String thirdToken;
    private String thirdName;
    private String thirdUserId;
    private String avatarUrl; // 头像地址
    private int avatarWidth; // 头像宽度
    private int avatarHeight; // 头像高度
    private String gender; // 性别


    /**
     * Always returns a non-null object; for null or empty input it logs an error and returns one
     * whose fields are all defaults (null strings, zero ints).
     */
    public static SdkChannelInfo parseJson(String jsonStr) {
        SdkChannelInfo platChannelInfo = new SdkChannelInfo();
        if (TextUtils.isEmpty(jsonStr)) {
            SdkLogger.error("Json is NULL");
            return platChannelInfo;
        } try {
            JSONObject jObject = new JSONObject(jsonStr);

            // Each key is read through JsonUtils into its matching field, in the same order
            // buildJson writes them.
            platChannelInfo.setThirdSecret(JsonUtils.getStringSafe(jObject, "thirdSecret"));
            platChannelInfo.setThirdToken(JsonUtils.getStringSafe(jObject, "thirdToken"));
            platChannelInfo.setThirdName(JsonUtils.getStringSafe(jObject, "thirdName"));
            platChannelInfo.setThirdUserId(JsonUtils.getStringSafe(jObject, "thirdUserId"));
            platChannelInfo.setAvatarUrl(JsonUtils.getStringSafe(jObject, "avatarUrl"));
            platChannelInfo.setAvatarWidth(JsonUtils.getIntSafe(jObject, "avatarWidth"));
            platChannelInfo.setAvatarHeight(JsonUtils.getIntSafe(jObject, "avatarHeight"));
            platChannelInfo.setGender(JsonUtils.getStringSafe(jObject, "gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return platChannelInfo;
    }

    /**
     * 将平台参数信息按照json格式返回字符串
     *
     * @param channelInfo 渠道信息
     * @return json字符串，channelInfo为空时返回空字符串
     */
    public static String buildJson(SdkChannelInfo channelInfo) {
        // A null channelInfo is logged as an error before the empty string is returned, so the
        // problem shows in the log even though no exception is thrown.
        if (channelInfo == null) {
            SdkLogger.error("ChannelInfo is NULL!");
            return "";
        }
        JSONObject jsonObject = new JSONObject();

        // The four third-party values are read into locals first; avatar and gender values are
        // read inline, which has the same effect.
        String thirdSecret = channelInfo.getThirdSecret();
        String thirdToken = channelInfo.getThirdToken();
        String thirdUserName = channelInfo.getThirdName();
        String thirdUserId = channelInfo.getThirdUserId();

        JsonUtils.putString(jsonObject, "thirdSecret", thirdSecret);
        JsonUtils.putString(jsonObject, "thirdToken", thirdToken);
        JsonUtils.putString(jsonObject, "thirdName", thirdUserName);
        JsonUtils.putString(jsonObject, "thirdUserId", thirdUserId);
        JsonUtils.putString(jsonObject, "avatarUrl", channelInfo.getAvatarUrl());
        // Width and height go through putInt, so they are written as JSON numbers, matching the
        // getIntSafe reads in parseJson.
        JsonUtils.putInt(jsonObject, "avatarWidth", channelInfo.getAvatarWidth());
        JsonUtils.putInt(jsonObject, "avatarHeight", channelInfo.getAvatarHeight());
        JsonUtils.putString(jsonObject, "gender", channelInfo.getGender());

        // JSONObject.toString produces compact JSON with no added whitespace.
        return jsonObject.toString();
    }


    public String getThirdSecret() {
        return thirdSecret;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public void setAvatarWidth(int avatarWidth) {
        this.avatarWidth = avatarWidth;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public void setAvatarHeight(int avatarHeight) {
        this.avatarHeight = avatarHeight;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
