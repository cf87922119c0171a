/*
 * Sits between the SDK's exit flow and the game's ExitCallBack, logging each of the three exit
 * outcomes and then forwarding it to the callback stored by setExitCallback. setExitCallback must
 * be called first, because the forwarding methods dereference the stored callback directly and
 * would throw NullPointerException to their caller.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.common.utils.SdkLogger;

/**
 * 退出回调包装类
 */
public class ExitCallBackWrapper implements ExitCallBack {
    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    private ExitCallBack gameCallback;

    @Override
    public void doExit() {
        SdkLogger.info("begin to call game doExit");
        gameCallback.doExit();
    }

    @Override
    public void onExitFailed() {
        SdkLogger.error("Exit failed!");

        gameCallback.onExitFailed();
    }

    @Override
    public void onNoChannelExiter() {
        SdkLogger.info("begin to call game noChannelExter");

        gameCallback.onNoChannelExiter();
    }

    public void setExitCallback(ExitCallBack callback) {
        this.gameCallback = callback;
    }
}
