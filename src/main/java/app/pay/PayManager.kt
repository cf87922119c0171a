/*
 * Holds the purchase in progress as shared singleton state and routes it to a payment channel. pay
 * checks login and the PayInfo, then stores payInfo and payResultListener. resolvePayChannels then
 * reads the zone's channel list from the switch info, and the purchase either opens a chooser or
 * goes straight to platform points, TapTap or Google Play. Later steps such as createOrder,
 * logStartPurchase, notifyPayFinalResult and PlatPointPay read the stored payInfo and listener, so
 * pay must run first. Result codes reach the caller only through payResultListener.
 */
package app.pay

import android.app.Activity
import android.content.Context
import app.ui.ToastUtil
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.client.core.service.OrderCallBack
import com.calvero.client.core.service.OrderService
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.website.pay.iap.BasePayService
import com.calvero.client.website.pay.iap.BillingImpl
import com.calvero.client.website.pay.iap.PayGooglePayActivity
import com.calvero.client.website.pay.iap.PayService
import com.calvero.client.website.pay.presenter.QueryPointPresenter
import com.calvero.client.website.pay.view.ChoosePayActivity
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog
import config.parse.ConfigHelper
import shop.ShopCallback
import selrivo.SelriVoMgr
import contract.QueryPointContract
import model.QueryPointModel

/**
 * 购买管理类
 */
 object PayManager {
    const val TAG = "[PayManager]"
    /**
     * Current purchase, replaced on each pay call and read by createOrder, shouldRefreshLogin,
     * logStartPurchase and PlatPointPay.
     */
    var payInfo: PayInfo? = null
    var shopCallback: ShopCallback? = null
    /**
     * Receives result codes such as 8010 from validation and 2110 from handleLoginExpired.
     */
    var payResultListener: PayResultListener? = null
    private var payCallBack: PayCallBack? = null
    var paying = false
    var channelName = ""
    /** The web bridge's name for channelName. */
    fun getChannelName2() = channelName
    /**
     * Comma-separated channel cache; while it is null or empty, resolvePayChannels reloads it from
     * the switch info.
     */
    var payTypes: String? = ""
    private var payChannels: List<String> = ArrayList()

     /**
      * Returns 200 only when payInfo is present and productId, roleId and serverId are all
      * non-empty, otherwise 8010; zoneId is not checked.
      */
     private fun validatePayInfo(payInfo: PayInfo?): Int {
         if (payInfo == null) {
             return 8010
         }
         val productId = payInfo.getProductId()
         val roleId = payInfo.getRoleId()
         val serverId = payInfo.getServerId()
         if (roleId.isNullOrEmpty() || serverId.isNullOrEmpty() || productId.isNullOrEmpty()) {
             NtsLog.errorWithTag(TAG, "The goods info or role info can't be empty.")
             return 8010
         }
         return 200
     }

     private fun launchPayChannel(activity: Activity, payInfo: PayInfo) {
         val payChannels: String? = resolvePayChannels(activity, payInfo.getZoneId())
         val channels: List<String> = payChannels?.split(",") ?: emptyList()
         // A single channel skips the chooser; an empty result "" splits to [""], which
         // routeToChannel sends to Google Play.
         if (channels.size > 1) {
             // The chooser receives the raw comma-separated list under the "choosePayChannel"
             // extra.
             ActivityUtils.startActivityWithExtra(activity, ChoosePayActivity::class.java, "choosePayChannel", payChannels)
         } else {
             routeToChannel(activity, channels[0])
         }
     }

     private fun doPay(activity: Activity, payInfo: PayInfo, listener: PayResultListener?) {
         this.payInfo = payInfo
         this.payResultListener = listener
         launchPayChannel(activity, payInfo)
     }

     /**
      * Sets the currency name and uid on the stored payInfo, then asks OrderService for a platform
      * order using accountId as the order id. Both ids go through toLong, which throws on
      * non-numeric text, and nothing happens if either id is empty. handleLoginExpired runs when
      * userInfo is null and also when payInfo is null, because the inner let then yields null.
      */
     fun createOrder(context: Activity, errorCode: Int, callBack: OrderCallBack?) {
         LoginManager.userInfo?.let { userInfo ->
             payInfo?.let { info->
                 info.setCurrencyName(ConfigHelper.resolveCurrencyName(context, payInfo, SdkManager.configInfo))
                 val cpOrderId = userInfo.accountId
                 val uid = userInfo.uid
                 if (!cpOrderId.isNullOrEmpty() && !uid.isNullOrEmpty()) {
                     payInfo?.setUid(uid)
                     NtsLog.infoAll( TAG, "cop|pid|", info.getProductId())
                     OrderService().createPlatOrder(errorCode, userInfo.accountType.toString(), context, cpOrderId.toLong(), uid.toLong(),
                         info, callBack, null, "")
                 }
             }
         } ?: handleLoginExpired(context)
     }

     /**
      * Resolves only while payTypes is null or empty; after that the cached value is returned and
      * zoneId is ignored, so a later zone keeps the first result. A null config value is stored
      * and returned as "".
      */
     fun resolvePayChannels(activity: Activity, zoneId: String?): String? {
         if (payTypes.isNullOrEmpty()) {
            val switchInfo: SwitchInfo = SdkManager.loadSwitchInfo(activity)
             val types: String? = ConfigHelper.getStringValue(switchInfo.openChannels, zoneId, switchInfo.channelMappings)
             NtsLog.infoAll(TAG, "pay|type:", types)
             payTypes = types ?: ""
             payChannels = types?.split(",") ?: emptyList()
         }
         return payTypes
     }

     /**
      * Drops the session, turns off auto-login and marks the user logged out. It then reports 2110
      * to the current listener before logging out through CALVERO.
      */
     fun handleLoginExpired(context: Activity) {
         ToastUtil.showToast(context, RUtil.getString( context,  "string_token_error_login_agin_tips_toast"))
         LoginManager.userInfo = null
         PreferenceUtils.putBoolean(SdkConfig.AUTO_LOGIN_KEY, false)
         PreferenceUtils.putBoolean(SdkConfig.LOGOUT_KEY, true)
         payResultListener?.onPayResult(2110)
         CALVERO.getInstance().logout(context, "")
     }

     /**
      * 启动时初始化支付（仅 googleplay / website 渠道）
      */
     fun initPayInLaunch(context: Context) {
         // This local value shadows the channelName field and comes from CALVERO, not from that
         // field.
         val channelName: String = CALVERO.getInstance().getChannelName()
         if ("googleplay" == channelName || "website" == channelName) {
             NtsLog.infoWithTag(TAG, "initPayInLaunch...")
             BasePayService.getInstance().initBilling(context)
         }
     }

     /**
      * true 支付 开启 false 关闭
      */
     fun isPayAllowed(context: Context): Boolean {
         val switchInfo : SwitchInfo= SdkManager.loadSwitchInfo(context)
         // Always reads the "ALL" key, so this switch is global rather than per zone.
         return ConfigHelper.getBooleanValue(switchInfo.featureSwitches, "ALL", switchInfo.featureEnabled)
     }

     /**
      * true 支付成功后需要调用 startBindFlow
      */
     private fun shouldRefreshLogin(context: Context, orderState: Int): Boolean {
         if (200 != orderState) {
             return false
         }
         val booleanValue: Boolean = LoginManager.isAccountActionAllowed()
         if (!booleanValue) {
             return false
         }
         // A missing or empty zone id falls back to the "ALL" entry of channelAvailability.
         val zoneId: String = payInfo?.getZoneId()?.takeIf {
             it.isNotEmpty()
         } ?: "ALL"


         val switchInfo: SwitchInfo = SdkManager.loadSwitchInfo(context)

         return ConfigHelper.getBooleanValue(switchInfo.channelAvailability, zoneId, switchInfo.channelEnabled)
     }

     fun logStartPurchase(context: Context, payInfo: PayInfo?) {
         val string = payInfo?.getVirtualCurrencyBalance()
         // A missing or non-numeric balance becomes 0.0; PlatPointPay.computePointAmount writes
         // this field as a string such as "250.0".
         val balance = string?.toDoubleOrNull() ?: 0.0
         val currencyName: String = ConfigHelper.resolveCurrencyName(context, payInfo, SdkManager.configInfo)
         FunChannelIml.logStartPurchase(payInfo?.getPlatTradeNo(), payInfo?.getUid(), payInfo?.getTotalAmount()?:0.0, currencyName, balance,
             "googleplay")
     }


     /**
     * 通知支付最终结果
     * @param resultCode 支付结果码
     */
    fun notifyPayFinalResult(activity: Activity,resultCode: Int) {
         NtsLog.infoWithTag(TAG, "notifyPayFinalResult:$resultCode")
         // The listener hears the result before any bind flow starts; the bind flow needs code
         // 200, an allowed account action and the zone's channel switch on.
         payResultListener?.onPayResult(resultCode)
        if (shouldRefreshLogin(activity, resultCode)) {
            LoginManager.startBindFlow(activity)
        }
    }

     private fun routeToChannel(activity: Activity, channelName: String) {
         // "platpoint" starts a point-balance query through the presenter; any other name except
         // "taptap", including "", falls through to Google Play.
         if (channelName == "platpoint") {
             QueryPointPresenter<QueryPointContract.View, QueryPointModel>(true).queryPlatPoint(activity)
         } else if (channelName == "taptap") {
             payWithTapTap(activity)
         } else {
             payWithGooglePlay(activity)
         }
     }

    /**
     * 去支付
     */
    fun pay(activity: Activity, payInfo: PayInfo, listener: PayResultListener?) {
        if (LoginManager.userInfo == null) {
            ToastUtil.showToast(activity, RUtil.getString(activity, "string_check_no_login"))
            // The listener is stored before handleLoginExpired so that its 2110 result reaches
            // this caller.
            this.payResultListener = listener
            handleLoginExpired(activity)
        } else {
            this.payInfo = payInfo
            this.payResultListener = listener
            // On failure validatePayInfoAndNotify has already reported the code, so nothing
            // further happens here.
            if (validatePayInfoAndNotify(payInfo, listener) == 200) {
                doPay(activity, payInfo, listener)
            }
        }
    }


    fun payWithGooglePlay(activity: Activity) {
        //检测是否安装了GooglePlay客户端
        if (ActivityUtils.isAppInstalled(activity, "com.android.vending")) {
            ActivityUtils.startActivity(activity, PayGooglePayActivity::class.java)
            //如果是选择渠道界面跳转到GooglePlay 支付界面 finish掉原界面
            if (activity is ChoosePayActivity<*>) {
                activity.finish()
            }
        } else {
            ToastUtil.showToast(activity, RUtil.getString(activity, "string_install_gg_toast"))
        }
    }

     fun payWithTapTap(activity: Activity) {
         SelriVoMgr.startPay(activity, payCallBack)
     }

    private fun validatePayInfoAndNotify(info: PayInfo?, listener: PayResultListener?) : Int {
        payInfo = info
        payResultListener = listener
        val ret = validatePayInfo(info)
        if (ret != 200) {
            payResultListener?.onPayResult(ret)
        }
        return ret
    }


    fun querySkuDetails(activity: Activity, skuId: List<String>, productType: String?, zoneId: String?, callback: SkuDetailCallback?) {
        NtsLog.infoWithTag(TAG, "querySkuDetails...")
        val payChannels: String? = resolvePayChannels(activity, zoneId)
        val channels: List<String> = payChannels?.split(",") ?: emptyList()
        // TapTap handles the SKU lookup only when it is the sole channel; a list such as
        // "taptap,googleplay" uses Google billing instead.
        if (channels.size == 1 && channels[0] == "taptap") {
            SelriVoMgr.querySkuDetails(activity, skuId, callback)
        } else {
            // Billing is started on demand here because initPayInLaunch runs only for the
            // googleplay and website channels.
            if (!BillingImpl.isReady()) {
                BasePayService.getInstance().initBilling(activity)
            }
            PayService.instance2.querySkuDetails(activity, skuId, productType, callback)
        }
    }


    fun clearPurchaseState() {
        BillingImpl.release()
    }
}
