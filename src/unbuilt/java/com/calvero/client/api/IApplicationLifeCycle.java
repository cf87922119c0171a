/*
 * Application-level hooks mirroring attachBaseContext, onCreate and onTerminate of an Android
 * Application.
 */
package com.calvero.client.api;

import android.content.Context;

public interface IApplicationLifeCycle {

    void onApplicationCreate(Context context);

    void onApplicationAttachBaseContext(Context context);

    void onApplicationTerminate(Context context);
}
