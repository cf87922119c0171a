/*
 * Local push contract with clearing, scheduling, a notification-permission check and a jump to
 * system settings.
 */
package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.entity.LocalPushMessage;

public interface IPush {
    /**
     * Distinct codes 1 to 4 for what a push action targets.
     */
    int ACTION_TYPE_ACTIVITY = 1;
    int ACTION_TYPE_BROWSER = 2;
    int ACTION_TYPE_INTENT = 3;
    int ACTION_TYPE_PKG_APP = 4;

    void clearLocalPush(Context context);

    void localPush(Context context, LocalPushMessage message);

    /**
     * 判断用户是否开启通知
     */
    boolean userIsAllowPush(Context context);

    void goToAppSystemSetting(Context context);
}
