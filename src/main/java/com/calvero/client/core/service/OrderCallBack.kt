/*
 * Single-method callback through which OrderService hands back the PayInfo and the
 * CreateOrderResponse.
 */
package com.calvero.client.core.service

import com.calvero.client.api.entity.PayInfo
import app.response.CreateOrderResponse

/**
 * 创建订单回调
 */
fun interface OrderCallBack {
	fun onOrderResult(payInfo: PayInfo, order: CreateOrderResponse)
}
