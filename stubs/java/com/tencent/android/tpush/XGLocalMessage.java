// Stand-in for Tencent TPNS (XGLocalMessage), which is not served: a local notification to post at
// date (yyyyMMdd) hour (HH) min (mm).
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {

    private int type = 1;
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private int builderId;
    private int action_type = 1;
    private String activity;
    private String url;
    private String intent;
    private int style_id;
    private String ring_raw;
    private HashMap<String, Object> customContent;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getHour() { return hour; }

    public void setHour(String hour) { this.hour = hour; }

    public String getMin() { return min; }

    public void setMin(String min) { this.min = min; }

    public int getBuilderId() { return builderId; }

    public void setBuilderId(int builderId) { this.builderId = builderId; }

    public int getAction_type() { return action_type; }

    public void setAction_type(int action_type) { this.action_type = action_type; }

    public String getActivity() { return activity; }

    public void setActivity(String activity) { this.activity = activity; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getIntent() { return intent; }

    public void setIntent(String intent) { this.intent = intent; }

    public int getStyle_id() { return style_id; }

    public void setStyle_id(int style_id) { this.style_id = style_id; }

    public String getRing_raw() { return ring_raw; }

    public void setRing_raw(String ring_raw) { this.ring_raw = ring_raw; }

    public HashMap<String, Object> getCustomContent() { return customContent; }

    public void setCustomContent(HashMap<String, Object> customContent) { this.customContent = customContent; }
}
