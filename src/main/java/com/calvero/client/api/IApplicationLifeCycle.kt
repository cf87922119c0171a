/*
 * Application-level hooks for create, base-context attach and terminate, each given a Context.
 */
package com.calvero.client.api

import android.content.Context

/**
 * 应用级别的接口回调
 */
interface IApplicationLifeCycle {
    fun onApplicationCreate(context: Context)
    fun onApplicationAttachBaseContext(context: Context)
    fun onApplicationTerminate(context: Context)
}
