/*
 * Declares the push-notification operations an implementation must supply: setup, posting and
 * clearing local pushes, and reading and reporting the push token.
 */
package com.calvero.client.inner

import android.content.Context

import com.calvero.client.api.entity.LocalPushMessage

interface ITPNS {

    fun initPush(context: Context)

    fun localPush(context: Context, localPushMessage: LocalPushMessage?)

    fun clearLocalPush(context: Context)

    /**
     * 获取token
     */
    fun getPushToken(context: Context): String

    /**
     * 上传token
     */
    fun reportPushToken(context: Context, json: String)
}
