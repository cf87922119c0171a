/*
 * Carries three string values that parseJson fills from a JSONObject and toString prints. The
 * getters and setters read and assign them without checks.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * RequestChallengeInfo
 */
public class RequestChallengeInfo {
    private String channelName;
    private String message;
    private String extJsonParams;

    public String getChannelName() {
        return channelName;
    }

    public String getExtJsonParams() {
        return extJsonParams;
    }

    public String getMessage() {
        return message;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExtJsonParams(String extJsonParams) {
        this.extJsonParams = extJsonParams;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns a new instance on every call, reading each field from the key with its own name
     * through JSONUtils.getString.
     */
    public static RequestChallengeInfo parseJson(JSONObject jsonObject) {
        RequestChallengeInfo info = new RequestChallengeInfo();
        info.channelName = JSONUtils.getString(jsonObject, "channelName");
        info.message = JSONUtils.getString(jsonObject, "message");
        info.extJsonParams = JSONUtils.getString(jsonObject, "extJsonParams");
        return info;
    }

    @Override
    public String toString() {
        // Prints message before channelName, which differs from the order the fields are declared
        // in.
        return "RequestChallengeInfo [message=" + message + ", channelName=" + channelName + ", extJsonParams="
                + extJsonParams + "]";
    }


}
