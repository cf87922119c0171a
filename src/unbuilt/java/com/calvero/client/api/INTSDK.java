/*
 * Top-level SDK type joining the listed feature interfaces, plus the SDK version and environment
 * codes (sandbox 1, product 0).
 */
package com.calvero.client.api;

/**
 * Sdk接口类
 */
public interface INTSDK extends IChannelConfig, IApplicationLifeCycle, IAccount, IPayment, IDataMonitor,
        IActivity, IShare, ISocial, IChat, IPush, INetTool, IScreenShot, IMethodInvoker, ILogUploader, IExit, IAds {

   String SDK_VERSION = "3.32.21";

   int ENV_TYPE_SANDBOX = 1;
   int ENV_TYPE_PRODUCT = 0;

}
