/*
 * Opens fan pages and the store rating page, fetches the FAQ new-message count, and checks a
 * server id against a switch list. Each open method stores its callback in a field and saves the
 * click time in ConfigCache. The matching check method, called later, fires that callback once
 * more than CHECK_DELAY_MS has passed, then resets the stored time to 0. An open call must come
 * before its check for a callback to fire. Because this is a single object, each page keeps only
 * the most recently registered callback.
 */
package com.calvero.client.core.service

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.common.cache.ConfigCache
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog
import org.json.JSONObject
import config.parse.ConfigHelper
import config.parse.RequestParams
import calvero.platform.SessionState

/**
 * 其他业务管理类
 */
object OtherService {
    // <editor-fold desc="日志TAG"> 日志TAG
    const val TAG = "[OtherManager]"
    // </editor-fold>

    // <editor-fold desc="点击FbFanPage回调"> 点击FbFanPage回调
    @JvmField
    var fbFanPageCallBack: GenericCallBack? = null
    // </editor-fold>
    // <editor-fold desc="点击关注Naver Page回调"> 点击关注Naver Page回调
    @JvmField
    var neverFanPageCallBack: GenericCallBack? = null
    // </editor-fold>
    // <editor-fold desc="点击Store评分回调"> 点击Store评分回调
    @JvmField
    var storeScoreCallBack: GenericCallBack? = null
    // </editor-fold>

    // <editor-fold desc="验证相差时间"> 验证相差时间
    @JvmField
    val CHECK_DELAY_MS = 3000L
    // </editor-fold>


    /**
     * 打开FbFanPage
     */
    fun openFbFanPage(context: Context, gameIds: GenericCallBack?) {
        // Replaces any earlier callback, so only the latest caller is notified.
        fbFanPageCallBack = gameIds
        // The click time saved after opening is what checkFbFanPageClick later measures against.
        ActivityUtils.openUrl(context, PlatInfo.fbFanPageUrl)

        // 缓存点击Fb粉丝页的时间
        ConfigCache.putLong(
            context,
            "ClickFbFanPageTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }

    /**
     * 打开Naver粉丝页
     */
    fun openNaverFanPage(context: Context, gameIds: GenericCallBack?) {
        neverFanPageCallBack = gameIds
        ActivityUtils.openPage(context, PlatInfo.getValue("NaverFanPageId"))
        // Records its own key, which only checkNeverFanPageClick reads.
        ConfigCache.putLong(
            context,
            "ClickNeverFanPageTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }

    /**
     * 获取新的faq消息数量
     *
     * @param callBack     新的faq消息数量回调
     * @param languageCode 语言代码
     */
    fun getNewMessageNumber(activity: Activity, callBack: GenericCallBack?, languageCode: String?) =
        getNewMsgNum(activity, callBack, languageCode)

    fun getNewMsgNum(activity: Activity, callBack: GenericCallBack?, languageCode: String?) {
        // languageCode is not sent in the request; it is only echoed back to the callback.
        val params: MutableMap<String, Any> = mutableMapOf()
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)
        RequestParams.addAuthParams(
            params,
            SessionState.sessionToken,
            SessionState.deviceId
        )
        RequestParams.addSign(params)
        NetworkClient.request(
            activity,
            "uout/other/get/faq/newMessageNumber",
            params,
            { apiResult: ApiResult<JSONObject> ->
                if (apiResult is ApiResult.Success) {
                    // Success always reports 200 with the response JSON as text. Failure reports
                    // the network code with empty text. A null languageCode becomes "".
                    callBack?.onGenericCallBack(200, apiResult.data.toString(), languageCode.orEmpty())
                } else if (apiResult is ApiResult.Failure) {
                    callBack?.onGenericCallBack(apiResult.code, "", languageCode.orEmpty())
                }
            }
        )
    }

    // <editor-fold desc="验证是否点击FbFanPage"> 验证是否点击FbFanPage
    /**
     * 验证是否点击FbFanPage
     */
    fun checkFbFanPageClick(context: Context) {
        val clickTime = ConfigCache.getLong(
            context,
            "ClickFbFanPageTime",
            0L,
            "com.calvero.client.acc2"
        )
        // A stored time of 0 means no pending click, since every check resets it to 0.
        if (clickTime > 0) {// >0证明点击了
            val subDraw = System.currentTimeMillis() - clickTime
            // Example: opened at 100000 ms and checked at 104000 gives 4000 > 3000, so the
            // callback fires once and is cleared. Checked at 102000, it does not fire, yet the
            // time is still reset below. Later checks then stay silent, with the callback still
            // held, until the page is opened again.
            if (subDraw > CHECK_DELAY_MS) {
                fbFanPageCallBack?.onGenericCallBack(200, "", "")
                fbFanPageCallBack = null
            }
        }
        ConfigCache.putLong(
            context,
            "ClickFbFanPageTime",
            0L,
            "com.calvero.client.acc2"
        )
    }
    // </editor-fold>


    // <editor-fold desc="验证是否点击NaverFanPage"> 验证是否点击NaverFanPage
    /**
     * 验证是否点击NaverFanPage
     */
    fun checkNeverFanPageClick(context: Context) {
        val clickTime = ConfigCache.getLong(
            context,
            "ClickNeverFanPageTime",
            0L,
            "com.calvero.client.acc2"
        )
        if (clickTime > 0) {// >0证明点击了
            val subDraw = System.currentTimeMillis() - clickTime
            // Same rule as checkFbFanPageClick, using the Naver key and callback.
            if (subDraw > CHECK_DELAY_MS) {
                neverFanPageCallBack?.onGenericCallBack(200, "", "")
                neverFanPageCallBack = null
            }
        }
        ConfigCache.putLong(
            context,
            "ClickNeverFanPageTime",
            0L,
            "com.calvero.client.acc2"
        )
    }
    // </editor-fold>

    // <editor-fold desc="验证是否点击在Store中评分"> 验证是否点击在Store中评分
    /**
     * 验证是否点击在Store中评分
     */
    fun checkStoreScoreClick(context: Context) {
        val time = ConfigCache.getLong(
            context,
            "ClickStoreScoreTime",
            0L,
            "com.calvero.client.acc2"
        )
        if (time > 0) {// >0证明点击了
            val subDraw = System.currentTimeMillis() - time
            // Same rule again for the store rating, whose timestamp is written by openStoreScore.
            if (subDraw > CHECK_DELAY_MS) {
                NtsLog.infoWithTag(TAG, "Already click store score.")
                storeScoreCallBack?.onGenericCallBack(200, "", "")
                storeScoreCallBack = null
            }
        }
        ConfigCache.putLong(
            context,
            "ClickStoreScoreTime",
            0L,
            "com.calvero.client.acc2"
        )
    }
    // </editor-fold>


    // <editor-fold desc="判断serverId是否在配置列表中"> 判断serverId是否在配置列表中
    /**
     * 判断serverId是否包含在开关配置的列表中
     */
    fun isServerAllowed(context: Context, serverId: String?): Boolean {
        // A null or empty id returns false without reading the switch config.
        if (serverId == null || serverId.isEmpty()) {
            NtsLog.errorWithTag(TAG, "The server id is Empty!")
            return false
        }

        val switchInfo = ConfigHelper.getSwitchInfo(context)
        val blockedPackages = ConfigHelper.getListValue(
            switchInfo.groupLists,
            "ALL", switchInfo.blockedPackages
        )
        // True only when serverId is a member of the list ConfigHelper.getListValue returns for
        // the "ALL" lookup.
        return blockedPackages.contains(serverId)
    }
    // </editor-fold>


    // <editor-fold desc="打开商店给好评"> 打开商店给好评
    /**
     * 打开商店给好评
     *
     * @param callBack 执行结果
     */
    fun openStoreScore(context: Context, callBack: GenericCallBack?) {
        // Overwrites any earlier store callback; the time saved below is what checkStoreScoreClick
        // measures.
        storeScoreCallBack = callBack
        BackPressHandler.openStore(context)
        ConfigCache.putLong(
            context,
            "ClickStoreScoreTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }
    // </editor-fold>
}
