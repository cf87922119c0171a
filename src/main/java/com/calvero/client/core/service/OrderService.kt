/*
 * Creates a platform trade order and reports the outcome through OrderCallBack. createOrder first
 * applies a debounce whose state lives in the companion object. buildOrderParams then assembles
 * the buyer, platform, device and auth fields and signs them, and NetworkClient.post sends them to
 * function/trade/create. A success hands the parsed CreateOrderResponse to the callback. Debounce
 * rejections, request failures and exceptions go through callbackWithCode, which sends an
 * otherwise empty response carrying only a code.
 */
package com.calvero.client.core.service

import android.app.Activity
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtsLog
import org.json.JSONObject
import config.parse.ConfigHelper
import config.parse.RequestParams
import calvero.platform.SessionState
import app.response.CreateOrderResponse
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 订单服务
 *
 */
class OrderService {
	/**
	 * These fields sit in the companion object, so the debounce state is shared by every
	 * OrderService instance in the process.
	 */
	companion object {
		// <editor-fold desc="日志TAG"> 日志TAG
		const val TAG = "[OrderService]"
		// </editor-fold>

		// <editor-fold desc="判断创单调用时间间隔"> 判断创单调用时间间隔
		const val DEBOUNCE_MS = 2_000
		// </editor-fold>

		// <editor-fold desc="用于判断支付是否在2秒内重复调用"> 用于判断支付是否在2秒内重复调用
		// 计时起点：最近一次发起创单请求的时间戳
		@JvmField
		var lastPayCallTime = System.currentTimeMillis()
		// 是否已发起过创单请求
		@JvmField
		val paying = AtomicBoolean(false)
		// </editor-fold>

		/**
		 * 构建订单参数
		 *
		 * @param functionId 方法id
		 * @param authType  账号类型
		 * @param cpUid 游戏cpUid
		 * @param userId 用户ID
		 * @param info 支付信息
		 * @param partName 扩展信息
		 *
		 * @return 返回订单参数
		 */
		private fun buildOrderParams(
			functionId: Int, authType:String, cpUid: Long, userId: Long, info: PayInfo, partName: String?,
		): MutableMap<String, Any> {
			val buyerInfo: MutableMap<String, Any> = mutableMapOf()

			RequestParams.putIfNotEmpty(buyerInfo, "cpUid", cpUid.toString())
			RequestParams.putIfNotEmpty(buyerInfo, "roleId", info.roleId)
			RequestParams.putIfNotEmpty(buyerInfo, "roleName", info.roleName)
			RequestParams.putIfNotEmpty(buyerInfo, "goodsId", info.productId)
			RequestParams.putIfNotEmpty(buyerInfo, "payDescription", info.productDesc)
			RequestParams.putIfNotEmpty(buyerInfo, "serverId", info.serverId)
			RequestParams.putIfNotEmpty(buyerInfo, "serverName", info.serverName)
			RequestParams.putIfNotEmpty(buyerInfo, "areaId", info.zoneId)
			RequestParams.putIfNotEmpty(buyerInfo, "currencyName", info.currencyName)
			RequestParams.putIfNotEmpty(buyerInfo, "cpOrderId", info.gameTradeNo)
			RequestParams.putIfNotEmpty(buyerInfo, "functionId", functionId.toString())
			RequestParams.putIfNotEmpty(buyerInfo, "authType", authType)
			RequestParams.putIfNotEmpty(buyerInfo, "notifyCpUrl", info.gameCallbackUrl)
			RequestParams.putIfNotEmpty(buyerInfo, "extInfo", partName)
			RequestParams.putIfNotEmpty(buyerInfo, "cpExtInfo", info.customInfo)

			RequestParams.addPlatformParams(buyerInfo)
			RequestParams.addDeviceParams(buyerInfo)
			RequestParams.addAuthParams(
				buyerInfo,
				SessionState.sessionToken,
				userId.toString()
			)

			val packageChannels = PlatInfo.getChannelName()
			// For example, "a;b" splits into two parts and is sent, while "a" or "a;" gives one
			// part and is left out.
			if (hasMultipleChannels(packageChannels)) {
				RequestParams.putIfNotEmpty(buyerInfo, "packageChannels", packageChannels)
			}
			// Signing runs after every other entry has been added, so it sees the complete map.
			RequestParams.addEncodedSign(buyerInfo)

			return buyerInfo
		}

		/**
		 * 是否有多个渠道（以;或,分隔）
		 */
		private fun hasMultipleChannels(infos: String): Boolean {
			// dropLastWhile removes trailing empty parts, so "a;" counts as one channel and an
			// empty string as none.
			val parts = infos.split("[;,]".toRegex()).dropLastWhile { it.isEmpty() }
			return parts.size > 1
		}

	}

	/**
	 * 调用存单创单接口，得到平台的订单号
	 *
	 * @param functionId 方法id
	 * @param authType  账号类型：用来判断是当前快速认证还是账号认证信息
	 * @param activity  外界的的Activity对象
	 * @param cpUid 游戏cpUid
	 * @param userId 唯一的用户ID
	 * @param payInfo   创单需要的参数
	 * @param back      创单回调
	 * @param payCallBack   支付结果返回
	 * @param partName  扩展信息，作为extInfo上传
	 */
	/** The name the pay manager calls. */
	fun createPlatOrder(functionId: Int, authType: String, activity: Activity, cpUid: Long, userId: Long, payInfo: PayInfo,
		back: OrderCallBack?, payCallBack: PayCallBack?, partName: String?) =
		createOrder(functionId, authType, activity, cpUid, userId, payInfo, back, payCallBack, partName)

	fun createOrder(
		functionId: Int, authType:String,
		activity: Activity, cpUid: Long, userId: Long,
		payInfo: PayInfo,
		back: OrderCallBack?, payCallBack: PayCallBack?,
		partName: String?
	) {
		NtsLog.infoWithFlush(LogFileUtils.getLineInfo("os") + "CPO|", true)
		try {
			NtsLog.infoWithFlush("b|", true)

			// Once paying is set, any call within DEBOUNCE_MS of the last accepted call is
			// rejected. If a call was accepted at 10000 ms, a call at 11500 gives 1500 <= 2000 and
			// is rejected, while one at 12500 passes. The first call always passes because paying
			// starts false. Rejected calls do not move lastPayCallTime.
			if (paying.get() && (System.currentTimeMillis() - lastPayCallTime <= DEBOUNCE_MS)) {
				callbackWithCode(back, payInfo, 2070)
				LogFileUtils.flushFailure(false)
				return
			}

			NtsLog.infoWithFlush("p|", true)
			// The flag and timestamp are set before the request is built, so a call that later
			// fails or throws still counts toward the window.
			paying.set(true)
			lastPayCallTime = System.currentTimeMillis()

			val postData = buildOrderParams(
				functionId, authType, cpUid, userId, payInfo, partName
			)

			NetworkClient.post(
				activity,
				"function/trade/create",
				postData,
				{ apiResult: ApiResult<JSONObject> ->
					if (apiResult is ApiResult.Success) {
						val data = apiResult.data
						val responseData = ConfigHelper.parseServerResult(
							data
						)

						// The callback receives whatever parseServerResult returns; its code is
						// not checked here.
						back?.onOrderResult(payInfo, responseData)
					} else if (apiResult is ApiResult.Failure) {
						val returnCode = apiResult.code
						NtsLog.error("CPO|fail ${returnCode}")

						// The failure code from the network layer is passed through unchanged.
						callbackWithCode(back, payInfo, returnCode)
					}
				},
				true
			)
		} catch (e: Exception) {
			NtsLog.errorAll(TAG, "createPlatOrder Exception ", e.toString())
			// Catches exceptions thrown while building the parameters or issuing the post, and
			// reports a fixed code in an otherwise empty response.
			callbackWithCode(back, payInfo, 2010)
		}
	}

	/**
	 * 回调结果
	 */
	private fun callbackWithCode(back: OrderCallBack?, info: PayInfo, code: Int) {
		val response = CreateOrderResponse()
		response.code = code
		back?.onOrderResult(info, response)
	}
}
