package com.calvero.client.inner.callback

/**
 * 平台 SDK 初始化结果回调
 * @property code：成功还是失败
 * @property msg：提示语
 * @property channelId：渠道号
 */
data class PlatSdkInitResult(
    val code: Int,
    val msg: String,
    val channelId: String
)
