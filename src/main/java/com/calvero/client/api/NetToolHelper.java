/*
 * Static wrappers for initializing, configuring and starting an INetTool. Each body ignores its
 * arguments, so no call order is enforced and no call has any effect.
 */
package com.calvero.client.api;

import android.content.Context;

public final class NetToolHelper {

    public static void initNetTool(INetTool netTool, Context context){
        // Intentionally empty.
    }

    public static void setNetToolParams(INetTool netTool, Context context, String netToolUrl,String userId){
        // Intentionally empty.
    }

    public static void startNetTool(INetTool netTool){
        // Intentionally empty.
    }
}
