/*
 * Exit contract for a channel. It has a stored exit callback and two exit variants, the deprecated
 * one taking its own callback. A separate release step also takes the same activity and params
 * pair as exit.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.ExitCallBack;

/**
 * Type of exit
 */
public interface IExit {

    /**
     * ExitCallBack
     */
    void setExitCallback(ExitCallBack callBack);

    /**
     * Exit
     */
    @Deprecated
    void exit(Activity activity, ExitCallBack callback, String params);

    /**
     * Exit
     */
    void exit(Activity activity,String params );

    void releaseResource(Activity activity,String params);
}
