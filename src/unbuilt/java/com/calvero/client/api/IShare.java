/*
 * Share contract that names target channels with string constants; shareViaChannel and
 * openPlatSdkShare report through a ShareCallBack.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.ShareInfo;

public interface IShare {

    //Constants for fb
    String SHARE_CHANNEL_FB = "";
    /**
     * Keys for the content kinds; each value is its own name in camel case.
     */
    String SHARE_LINK = "shareLink";
    String SHARE_TEXT = "shareText";
    String SHARE_IMAGE = "shareImage";
    //Constants for wechat
    String SHARE_CHANNEL_WECHAT = "WeChat";
    String SHARE_CHANNEL_WECHAT_MOMENTS = "WeChatMoments";
    //Constants for QQ
    String SHARE_CHANNEL_QQ = "QQ";
    String SHARE_CHANNEL_QQ_ZONE = "QQZone";

    String SHARE_CHANNEL_WA = "WhatsApp";
    //Constants for share
    String SHARE_CHANNEL_ALL = "All";

    String SHARE_CHANNEL_SINA = "Sina";

    /**
     * Both methods take the activity, a ShareInfo and a callback; the final on the callback
     * parameter does not bind implementers.
     */
    void shareViaChannel(Activity activity, ShareInfo shareInfo, final ShareCallBack shareCallBack);

    /**
     * 应用SDK分享
     */
    void openPlatSdkShare(Activity activity, ShareInfo shareInfo, final ShareCallBack shareCallBack);
}
