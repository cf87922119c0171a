/*
 * Merges every feature interface into one type, so a single implementation serves configuration,
 * lifecycle, account, payment, data tracking, sharing, push, logging, exit and ads. Callers then
 * need only one reference.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.RoleInfo

/**
 * nts sdk
 */
interface INTSDK : IInitConfig, IApplicationLifeCycle, IAccount, IPay, IDataMonitor,
        IActivity, IShare, ISocial, IChat, IPush, INetTool,
        IScreenShot, IExtend, ILog, IExit, IAds {
    

    /**
     * The ENV_TYPE_* values are the codes that IInitConfig.setEnv accepts: 0 for production, 1 for
     * sandbox.
     */
    companion object {
        /**
         * As a const, this string is inlined into callers when they compile.
         */
        const val SDK_VERSION = "4.0.22"

        /**
         * 通用环境，生产环境
         */
        const val ENV_TYPE_PRODUCT = 0

        /**
         * 通用环境，测试环境
         */
        const val ENV_TYPE_SANDBOX = 1

    }
}
