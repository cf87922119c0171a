/*
 * Carries three string values that parseJson reads from a JSONObject and toString prints in a
 * bracketed key=value form. The getters and setters only read and assign the fields.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class AchivementInfo {
    private String channelName;
    private String achievementId;
    private String extJsonParams;

    public String getAchievementId() {
        return achievementId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getExtJsonParams() {
        return extJsonParams;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExtJsonParams(String extJsonParams) {
        this.extJsonParams = extJsonParams;
    }

    /**
     * Creates a new instance and assigns each field directly from the key of the same name via
     * JSONUtils.getString. No key depends on another, and the result is a fresh object on every
     * call.
     */
    public static AchivementInfo parseJson(JSONObject jsonObject) {
        AchivementInfo info = new AchivementInfo();
        info.channelName = JSONUtils.getString(jsonObject, "channelName");
        info.achievementId = JSONUtils.getString(jsonObject, "achievementId");
        info.extJsonParams = JSONUtils.getString(jsonObject, "extJsonParams");
        return info;
    }

    @Override
    public String toString() {
        return "AchivementInfo [channelName=" + channelName + ", achievementId=" + achievementId + ", extJsonParams="
                + extJsonParams + "]";
    }

}
