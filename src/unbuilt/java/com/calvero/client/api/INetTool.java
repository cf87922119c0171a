/*
 * Network diagnostics contract: start or update it with NetMonitorInfo, and run checks either
 * automatically or manually with a main title and a subtitle.
 */
package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.entity.NetMonitorInfo;

public interface INetTool {

    void startNetTool(Context context, NetMonitorInfo netInfo);

    void checkNetSdkAuto(Context context);

    void checkNetSdkManual(Context context, String mainTitle, String subTitle);

    void setNetMonitorInfo(NetMonitorInfo netInfo);

    void uploadNextTime();

}
