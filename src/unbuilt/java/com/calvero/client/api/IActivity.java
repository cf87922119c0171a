/*
 * Declares the web page, gift exchange, login-code and double-service entry points a channel
 * exposes. Results come back through GenericCallBack arguments or, for isCanShowGiftExchange, a
 * boolean return.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;

public interface IActivity {

    void showDoubleService(Activity activity, String activityId);

    void openGiftChange(Activity activity, GenericCallBack giftCallBack, String babiUrl);

    void openPlatWebActivity(Context context, String channelUrl, String extra);

    void openChannelWebActivity(Activity activity, String channelUrl, String extra);

    void openLoginCode(Activity activity, GenericCallBack callBack, String extra);

    void isCanShowLoginCode(Context context, GenericCallBack isCanShowCallBack);

    boolean isCanShowGiftExchange(Context context, String urlType);

}
