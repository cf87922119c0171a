/*
 * Holds one recording's two paths, converted text, duration, start and end times and a flag, and
 * converts them to and from JSON text. The static buildJson reads a JSON string into an instance,
 * and parseJson writes an instance back to a string, using the same seven keys.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RecordInfo {
    private String targetPath;
    private String convertText;
    /**
     * duration, startTime and endTime are stored as given; nothing checks that duration equals
     * endTime minus startTime. For example, 1000, 5000 and 7000 are kept unchanged.
     */
    private long duration;
    private long startTime;
    private long endTime;
    private String recordedPath;
    private boolean translateEnable;


    public RecordInfo() {
        super();
    }

    public String getConvertText() {
        return convertText;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRecordedPath() {
        return recordedPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public boolean isTranslateEnable() {
        return translateEnable;
    }

    public void setConvertText(String convertText) {
        this.convertText = convertText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordedPath(String recordedPath) {
        this.recordedPath = recordedPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setTranslateEnable(boolean translateEnable) {
        this.translateEnable = translateEnable;
    }

    /**
     * Takes a JSON string and returns a RecordInfo. Returns null for null or empty input and for
     * any parse failure, so the caller never gets a half-filled object.
     */
    public static RecordInfo buildJson(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        RecordInfo rInfo = new RecordInfo();
        try {
            // Invalid JSON throws here before any field is set and ends in the null return below.
            JSONObject jsonObject = new JSONObject(info);

            rInfo.setTargetPath(JSONUtils.getString(jsonObject, "targetPath"));
            rInfo.setConvertText(JSONUtils.getString(jsonObject, "convertText"));
            rInfo.setDuration(JSONUtils.getLong(jsonObject, "duration"));
            rInfo.setEndTime(JSONUtils.getLong(jsonObject, "endTime"));
            rInfo.setStartTime(JSONUtils.getLong(jsonObject, "startTime"));
            rInfo.setRecordedPath(JSONUtils.getString(jsonObject, "recordedPath"));
            rInfo.setTranslateEnable(JSONUtils.getBoolean(jsonObject, "translateEnable"));
            return rInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" both for null input and on any exception, so an empty result does not say which
     * case occurred.
     */
    public static String parseJson(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put drops the key when the value is null, so unset paths or
            // text are absent from the output rather than written as null. The numeric and boolean
            // keys are always present.
            jsonObject.put("targetPath", recordInfo.getTargetPath());
            jsonObject.put("convertText", recordInfo.getConvertText());
            jsonObject.put("duration", recordInfo.getDuration());
            jsonObject.put("startTime", recordInfo.getStartTime());
            jsonObject.put("endTime", recordInfo.getEndTime());
            jsonObject.put("recordedPath", recordInfo.getRecordedPath());
            jsonObject.put("translateEnable", recordInfo.isTranslateEnable());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
