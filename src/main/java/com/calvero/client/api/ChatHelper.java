/*
 * Static chat entry points that ignore their arguments, so no chat is set up and the permission
 * callback is never invoked here.
 */
package com.calvero.client.api;

import com.calvero.client.api.callback.RequestPermissionCallback;

public final class ChatHelper {

    public static void initChat(IChat chat){
        // Intentionally empty.
    }

    public static void requestChatPermission(IChat chat, RequestPermissionCallback callback) {
        // Intentionally empty.
    }
}
