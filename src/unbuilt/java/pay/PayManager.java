/*
 * Coordinates a purchase through a lazily created singleton whose public fields (payInfo,
 * resultCallback, payListener, activity, channelType) carry the current purchase between calls.
 * Entry points such as startPayWithLoginCheck, payWithCallback, payWithListener and checkPayInfo
 * store the PayInfo and callback first, then validate. dispatchPay then resolves the zone's
 * channel string and either opens a chooser activity or hands one channel to payByChannel. Later
 * stages such as createOrder and PlatPointPay read payInfo back from the singleton instead of
 * taking it as a parameter. Results return through notifyPayResult, which fans the code out to the
 * stored callback and script notifier.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.model.Slot;
import app.pay.TapSelriVoManager;
import app.points.QueryPointPresenter;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.service.OrderService;
import app.state.LoginState;

import billing.BasePayService;
import billing.BillingImpl;
import billing.PayService;

import parse.ConfigUtil;

import platform.AppConstants;
import platform.PlatUtil;

import sdk.SdkManager;

import ui.ToastUtil;

import web.WebBridge;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.website.pay.iap.PayGooglePayActivity;
import com.calvero.client.website.pay.view.ChoosePayActivity;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.PrefsObjectUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支付管理类
 */
public class PayManager {
    public static final String LOG_TAG = "[PayManager]";

    public Activity activity;
    public String channelTag = "";
    public PayCallBack payCallBack;
    public WebBridge.ScriptNotifier payListener;
    public PayInfo payInfo;
    public PayResultCallback resultCallback;
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile PayManager instance;
    public boolean isPaying = false;
    public String channelType = ""; // 支付渠道，逗号分隔：platpoint-平台点卡支付，googleplay-谷歌应用内支付，taptap-TapTap 支付
    /**
     * getPayChannels fills this from the same split as channelType. Arrays.asList returns a
     * fixed-size list, so calling add or remove on it throws.
     */
    public List<String> channelTypeList = new ArrayList<>(); // 支付渠道列表

    /**
     * PlatPointPay parses getValue() as an int. When this field is null, shouldUsePlatPoint
     * returns false, so the recharge page opens instead.
     */
    public Slot balanceInfo; // 平台点卡余额
    /**
     * The unlocked null check avoids synchronizing once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 校验支付参数
     *
     * @param payInfo 商品信息
     * @return int
     */
    public final int validatePayInfo(PayInfo payInfo) {
        if (payInfo == null) {
            return 8010;
        }
        String productId = payInfo.getProductId();
        String roleId = payInfo.getRoleId();
        if (TextUtils.isEmpty(payInfo.getServerId()) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(productId)) {
            SdkLogger.errorJoined(LOG_TAG, "The goods info or role info can't be empty.");
            return 8010;
        }
        return 200;
    }

    /**
     * 根据SDK配置，判断采用哪种支付方式
     *
     * @param activity context
     * @param payInfo  商品信息
     */
    public final void dispatchPay(Activity activity, PayInfo payInfo) {
        // Since getPayChannels caches its first non-empty result, the zone id here only matters
        // until a channel string has been resolved.
        String channels = getPayChannels(activity, payInfo.getZoneId());
        // For example, "platpoint,googleplay" gives two entries and opens ChoosePayActivity with
        // the whole string as the extra. "taptap" gives one entry and goes straight to
        // payByChannel. An empty string splits to one empty entry, which payByChannel routes to
        // its default branch.
        String [] payChannelList = channels.split(",");
        if (payChannelList.length > 1) {
            ApkUtils.startActivityWithExtra(activity, ChoosePayActivity.class, AppConstants.CHOOSE_PAY_CHANNEL_ACTION, channels);
        } else {
            payByChannel(activity, payChannelList[0]);
        }
    }

    /**
     * 谷歌、平台、TapTap支付
     *
     * @param context    Context
     * @param payInfo    商品信息
     * @param resultCallback 支付结果回调
     */
    public void payWithCallback(Activity context, PayInfo payInfo, PayResultCallback resultCallback) {
        // Stored on the singleton before dispatch because createOrder, PlatPointPay and
        // notifyPayResult read these fields rather than receiving them as arguments.
        this.payInfo = payInfo;
        this.resultCallback = resultCallback;
        // dispatch pay
        dispatchPay(context, payInfo);
    }

    /**
     * Works on the singleton's payInfo, so an entry point must have stored it first. A null
     * userInfo stops here through handleLoginExpired, which reports 2110.
     */
    public void createOrder(Activity activity, int channelPayType, OrderCallBack orderCallBack) {
        if (LoginManager.getInstance().userInfo == null) {
            PayManager.getInstance().handleLoginExpired(activity);
            return;
        }
        LoginState info = LoginManager.getInstance().userInfo;
        OrderService orderService = new OrderService();
        PayInfo pi = PayManager.getInstance().payInfo;
        // Fills the currency name and the uid (the session key) on the shared PayInfo before the
        // order request, so later readers of payInfo see them too.
        pi.setCurrencyName(resolveCurrencyName(activity, pi));
        pi.setUid(info.getSessionKey());
        SdkLogger.infoJoined(LOG_TAG, "cop|pid|", pi.getProductId());
        // Long.parseLong throws NumberFormatException if the auth token or session key is not
        // numeric, and no order is created.
        orderService.createPlatOrder(channelPayType, String.valueOf(info.getCount()), activity, Long.parseLong(info.getAuthToken()),
                Long.parseLong(info.getSessionKey()), pi, orderCallBack, null, "");
    }

    /**
     * Tries four sources in order: the PayInfo's own currency name, the SDK configInfo value, a
     * ConfigInfo serialized in prefs under appExtInfoKey/sdkConfigParamsKey, and finally
     * PlatUtil.resolveCurrency. The prefs value is returned without an emptiness check, and the
     * cast throws ClassCastException if something else is stored there.
     */
    public final String resolveCurrencyName(Context activity, PayInfo pi) {
        String currencyName = pi.getCurrencyName();
        if (!TextUtils.isEmpty(currencyName)) {
            return currencyName;
        }
        ConfigInfo configInfo = SdkManager.getInstance().configInfo;
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getValue())) {
            return configInfo.getValue();
        }
        Object o = PrefsObjectUtils.getSerializable(activity, AppConstants.appExtInfoKey, AppConstants.sdkConfigParamsKey);
        if (o != null) {
            return ((ConfigInfo)o).getValue();
        }
        // currencyName is always empty at this point, so resolveCurrency returns its region or
        // app-id default.
        return PlatUtil.resolveCurrency(currencyName);
    }

    /**
     * 根据区服配置，获取对应的支付渠道
     *
     * @param activity context
     * @param zoneId   payInfo.zoneId
     * @return 支付渠道：支持逗号组合
     */
    public String getPayChannels(Activity activity, String zoneId) {
        String type = "";
        // Once channelType is non-empty it is returned for every zone id, so the first zone
        // resolved decides the channels for all later calls. An empty lookup result is stored but
        // not reused, so the next call looks the value up again.
        if (!TextUtils.isEmpty(channelType)){
            return channelType;
        }
        SwitchInfo switchInfo = SdkManager.getInstance().getSwitchInfo(activity);
        type = ConfigUtil.getString(switchInfo.getExtras(), zoneId, switchInfo.getRegion());
        SdkLogger.infoJoined(LOG_TAG, "pay|type:", type);
        channelType = type;
        channelTypeList = Arrays.asList(type.split(","));
        return type;
    }

    /**
     * 向游戏返回登录过期状态
     */
    public void handleLoginExpired(Activity activity) {
        // The steps run in this order: clear the user and login prefs, report 2110 to the pay
        // callbacks, then log out. This means the game hears about the failed payment before the
        // logout begins.
        ToastUtil.showToastText(activity, RUtil.getString(activity, "string_token_error_login_agin_tips_toast"));
        LoginManager.getInstance().userInfo = null;
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        PayManager.getInstance().notifyPayResult(2110);
        CALVERO.getInstance().logout(activity, "");
    }

    /**
     * payCallBack is what payWithTapTap passes on, so it must be set here before the taptap
     * channel runs.
     */
    public void setPayCallBack(Activity context, PayInfo payInfo, PayCallBack payCallBack) {
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
        this.activity = context;
    }

    /**
     * Link and initialize the Google play
     *
     * @param context Context
     */
    public void initPayOnLaunch(Context context) {
        // 非官网也非谷歌应用内支付渠道，直接return
        String channelId = CALVERO.getInstance().getChannelName();
        // Only the GOOGLE_PLAY_CHANNEL and WEBSITE_CHANNEL channel names initialize the billing
        // service at launch. Every other channel name returns without initializing it.
        if (!AppConstants.GOOGLE_PLAY_CHANNEL.equals(channelId) && !AppConstants.WEBSITE_CHANNEL.equals(channelId)) {
            return;
        }
        SdkLogger.infoJoined(LOG_TAG, "initPayInLaunch...");
        BasePayService iPayService = BasePayService.getInstance(context);
        iPayService.initialize(context);
    }

    /**
     * 判断谷歌支付渠道类型是否显示
     *
     * @param context context
     * @return showPay
     */
    public boolean isPayChannelEnabled(Context context) {
        SwitchInfo switchInfo = SdkManager.getInstance().getSwitchInfo(context);
        // Looks up the allTag key in the switch cache flags, with switchInfo.getVisible() passed
        // as the third argument.
        return ConfigUtil.getBoolean(switchInfo.getCacheFlags(), AppConstants.allTag, switchInfo.getVisible());
    }

    /**
     * Returns true only if four things hold: the guest can be upgraded, the code is 200, the
     * stored activity is still alive, and the feature flag is on for the zone. When payInfo has no
     * zone id, the flag is read under allTag.
     */
    public final boolean shouldShowResult(int code) {
        boolean canUpgradeGuest = LoginManager.getInstance().canUpgradeGuest();
        if (!canUpgradeGuest) {
            return false;
        }
        if (code != 200) {
            return false;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        String zid = "";
        if (payInfo == null || TextUtils.isEmpty(payInfo.getZoneId())) {
            zid = AppConstants.allTag;
        } else {
            zid = payInfo.getZoneId();
        }
        SwitchInfo switchInfo = SdkManager.getInstance().getSwitchInfo(activity);
        boolean autoUpdate = ConfigUtil.getBoolean(switchInfo.getFeatureFlags(), zid, switchInfo.getAutoUpdate());
        return autoUpdate;
    }

    public void logStartPurchase(Context activity, PayInfo payInfo) {
        String balance = payInfo.getVirtualCurrencyBalance();
        // An empty balance is logged as 0, while a non-numeric one throws NumberFormatException.
        // computeVirtualBalance writes this field as a string such as "150.0", which parses.
        double b = 0;
        if (!TextUtils.isEmpty(balance)) {
            b = Double.parseDouble(balance);
        }
        String currencyName = resolveCurrencyName(activity, payInfo);
        FunChannelIml.logStartPurchase(payInfo.getPlatTradeNo(), payInfo.getUid(), payInfo.getTotalAmount(), currencyName, b, AppConstants.GOOGLE_PLAY_CHANNEL);
    }

    /**
     * 回调支付结果到游戏
     */
    public void notifyPayResult(int code) {
        SdkLogger.infoJoined(LOG_TAG, "notifyPayFinalResult:" + code);
        if (resultCallback != null) {
            resultCallback.onPayResult(code);
        }
        if (payListener != null) {
            payListener.notifyJs(code);
        }
        if(shouldShowResult(code)){
            LoginManager.getInstance().showBindTips(activity);
        }
    }

    /**
     * 根据渠道，自动跳转到对应的支付页面
     */
    public final void payByChannel(Activity activity, String channelType) {
        // Any value that matches no case, including an empty string, falls through to the
        // GOOGLE_PLAY_PAY_ID branch. Switching on the string throws NullPointerException if it is
        // null.
        switch (channelType) {
            case AppConstants.PLAT_POINT_PAY_ID:
                new QueryPointPresenter<>(activity, true).queryPoints();

                break;
            case AppConstants.TAPTAP_PAY_ID:
                payWithTapTap(activity);
                break;
            case AppConstants.GOOGLE_PLAY_PAY_ID:
            default:
                payWithGooglePay(activity);
                break;
        }
    }

    /**
     * google支付前、登录校验
     */
    public void startPayWithLoginCheck(Activity activity, PayInfo payInfo, PayResultCallback resultCb) {
        // Stored before the login check so a later result notification checks this activity and
        // reaches this callback.
        this.activity = activity;
        this.resultCallback = resultCb;
        // When there is no user, handleLoginExpired reports 2110 to the callback stored just
        // above. payInfo is stored only after this check succeeds.
        boolean isLogin = LoginManager.getInstance().userInfo != null ? true : false;
        if (!isLogin) {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "string_check_no_login"));
            handleLoginExpired(activity);
            return;
        }
        this.payInfo = payInfo;
        this.resultCallback = resultCb;
        // checkPayInfo already reports a failing code, so this method just returns and no second
        // notification is sent.
        int result = checkPayInfo(payInfo, resultCb);
        if (result != 200) {
            return;
        }
        payWithCallback(activity, payInfo, resultCb);
    }

    /**
     * 跳转页面应用内支付
     *
     * @param context context
     */
    public void payWithGooglePay(Activity context) {
        // The pay page opens only when isLauncherPackage succeeds for googlePlayPackageName. When
        // started from ChoosePayActivity, the chooser is finished so it does not stay on the back
        // stack.
        if (ApkUtils.isLauncherPackage(context, AppConstants.googlePlayPackageName)) {
            ApkUtils.startActivity(context, PayGooglePayActivity.class);
            if (context instanceof ChoosePayActivity) {
                context.finish();
            }
        } else {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_install_gg_toast"));
        }
    }

    /**
     * 检查支付参数
     *
     * @param payInfo        商品信息
     * @param resultCallback 支付结果回调
     * @return code 校验结果code，200支持，其余不支持
     */
    public int checkPayInfo(PayInfo payInfo, PayResultCallback resultCallback) {
        // Stores the PayInfo and callback even when validation fails, so notifyPayResult reaches
        // this callback. Success is only returned here and not reported to the callback.
        this.payInfo = payInfo;
        this.resultCallback = resultCallback;
        int code = validatePayInfo(payInfo);
        if (code != 200) {
            notifyPayResult(code);
        }
        return code;
    }

    /**
     * 查询商品详情
     *
     * @param context Context
     */
    public void querySkuDetails(Activity context, List<String> skuList, String type, String zoneId, SkuDetailCallback skuDetailCallback) {
        SdkLogger.infoJoined(LOG_TAG, "querySkuDetails...");
        String [] channels = getPayChannels(context, zoneId).split(",");
        // Only a single channel equal to TAPTAP_PAY_ID uses TapSelriVoManager. Any other string,
        // including a mix that contains taptap, queries the billing service and first initializes
        // it if BillingImpl is not connected.
        if (channels.length == 1 && channels[0].equals(AppConstants.TAPTAP_PAY_ID)) { // taptap
            TapSelriVoManager.getInstance().querySkuDetails(context, skuList, skuDetailCallback);
        } else {
            if (!BillingImpl.getInstance(context).isConnected()) {
                BasePayService.getInstance(context).initialize(context);
            }
            PayService.getInstance2(context).querySkus(context, skuList, type, skuDetailCallback);
        }
    }

    /**
     * Validates only and returns the code; nothing is dispatched. Passing null to checkPayInfo
     * clears resultCallback, so only the script notifier hears failures. A listener with an empty
     * callbackName is dropped, and a null listener throws NullPointerException.
     */
    public int payWithListener(PayInfo payInfo, WebBridge.ScriptNotifier listener) {
        this.payInfo = payInfo;
        if (!TextUtils.isEmpty(listener.callbackName)) {
            this.payListener = listener;
        } else {
            this.payListener = null;
        }
        return checkPayInfo(payInfo, null);
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void consumeUnfinishedPurchases() {
        // Calls release() on the BillingImpl obtained for the current activity.
        BillingImpl.getInstance(SdkManager.getInstance().getCurrentActivity()).release();
    }

    public void payWithTapTap(Activity context) {
        // Uses the payCallBack stored by setPayCallBack, which is null if that method was never
        // called.
        TapSelriVoManager.getInstance().createOrderAndPay(context, payCallBack);
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }
}
