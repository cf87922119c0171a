/*
 * Static push entry points for initialization and local messages. Both ignore the IPush, the
 * Context and the message, so nothing is scheduled or shown.
 */
package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.entity.LocalPushMessage;

public final class PushHelper {

    public static void initPush(IPush push, Context context){
        // Intentionally empty.
    }

    public static void pushLocalMessage(IPush push, Context context,LocalPushMessage msg) {
        // Intentionally empty.
    }
}
