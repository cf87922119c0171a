package com.calvero.client.website.pay.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import info.NoticeInfo;

import pay.PayManager;

import platform.AppConstants;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.website.sdk.activity.BaseActivity;
import com.calvero.common.utils.SdkLogger;

import billing.PayService;

import ui.ToastUtil;

import app.valdalor.ValdaLorManager;

import app.ui.ProgressDialogHelper;

import app.sdk2.ErrorMessageResolver;

/**
 * 用于创建订单并发起谷歌支付的中间Activity
 */
public class PayGooglePayActivity extends BaseActivity {

    /**
     * Middle step of Google Play payment: creates the platform order first, then starts the Google
     * Play purchase with the returned trade number.
     */
    public static final String TAG = "[PayGooglePayActivity]";
    public Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order callback and startGooglePay both use this field, so it is set before the order
        // request is sent.
        activity = this;
        SdkLogger.infoJoined(TAG, "onCreate:Start create order...");
        // Every branch of orderCallBack dismisses this progress dialog.
        ProgressDialogHelper.showProgressSafely(activity);
        PayManager.getInstance().createOrder(activity, AppConstants.PAY_TYPE_GOOGLE_PLAY, orderCallBack);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including strings for toasts, goes through
        // ValdaLorManager's wrapper.
        return ValdaLorManager.getInstance().wrapResources(super.getResources());
    }

    /**
     * 创建订单结果回调
     **/
    public OrderCallBack orderCallBack = (final PayInfo info, NoticeInfo result) -> {
        // Status 0 means the order was created. -4 means the login expired. Any other status is
        // shown as a toast, reported through notifyPayResult and closes the screen.
        SdkLogger.info("create order finished, prepare google pay method");
        int status = result.getStatus();
        SdkLogger.infoJoined(TAG, "Get create order result:" + status);
        if (status == 0) {
            ProgressDialogHelper.dismissProgressSafely(activity);
            SdkLogger.info("Created plat sdk order successfully, start to channel pay.");
            // startGooglePay reads the trade number from the shared payInfo, so it has to be
            // stored here first.
            PayManager.getInstance().payInfo.setPlatTradeNo(result.getToken());
            if (PayManager.getInstance().isPayChannelEnabled(activity)) {
                // isPaying is set only when the channel check passes; otherwise it keeps its
                // previous value.
                PayManager.getInstance().isPaying = true;
                SdkLogger.infoJoined(TAG, "Google fix switch is on." + PayManager.getInstance().isPaying);
            }
            SdkLogger.infoJoined(TAG, "callback id:", PayManager.getInstance().payInfo.getPlatTradeNo());
            PayManager.getInstance().logStartPurchase(activity, info);
            // runOnUiThread runs the call at once on the UI thread, or posts it from any other
            // thread.
            activity.runOnUiThread(() -> startGooglePay());
        } else if (status == -4) { //登录过期或在其它设备上登录
            ProgressDialogHelper.dismissProgressSafely(activity);
            PayManager.getInstance().handleLoginExpired(activity);
            // A -4 status leaves the result to handleLoginExpired; notifyPayResult is not called
            // on this path.
            activity.finish();
        } else {
            ProgressDialogHelper.dismissProgressSafely(activity);
            ToastUtil.showToastText(activity, ErrorMessageResolver.resolveMessage(activity, status));
            PayManager.getInstance().notifyPayResult(status);
            activity.finish();
        }
    };

    private void startGooglePay() {
        SdkLogger.debugJoined(TAG, "main thread id:", PayManager.getInstance().payInfo.getPlatTradeNo());
        //调用谷歌支付
        PayService.getInstance(activity).startPay(PayManager.getInstance().payInfo, activity);
        PayService.getInstance(activity).registerCallback(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called. Back only finishes this screen, and the isFinishing check stops a
        // second finish call.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
