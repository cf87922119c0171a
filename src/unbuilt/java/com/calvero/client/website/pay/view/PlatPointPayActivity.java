/*
 * Runs the platform-point purchase screen. On each resume it shows the cached balance, the
 * required points and the product name, querying the balance first if none is cached, and rebinds
 * the buttons. Confirming opens a dialog. Its OK button either creates an order and stores its
 * token in Preferences under ORDER_ID_KEY or reuses a stored one, then passes the ID to the
 * PurchasePresenter for submission. Success, error and onDestroy all clear the stored ID, so it
 * lives only while this screen does.
 */
package com.calvero.client.website.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pay.PayManager;

import pay.PlatPointPay;

import contract.PlatPointPayContract;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import ui.ThrottledClickListener;

import ui.ToastUtil;

import app.model.Slot;

import app.points.PurchasePresenter;

import app.ui.ProgressDialogHelper;
import app.ui.UiUtil;

import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.sdk2.ErrorMessageResolver;

import info.NoticeInfo;

import platform.AppConstants;

import web.WebManager;

/**
 * 平台点扣钱流程
 */
public class PlatPointPayActivity extends AbstractMvpActivity<PurchasePresenter> implements PlatPointPayContract.PlatPointPayView {

    public static final String TAG = "[PlatPointPayActivity]";
    public TextView priceText, remainPointsText, productNameText;
    public Activity activity;
    public RelativeLayout headerBackLayout,headerCloseLayout;
    public TextView headerTitleText;


    public Button confirmButton, rechargeButton;
    public ProgressDialogHelper loadingDialog;
    /**
     * True only when the intent extra equals FLAG_ONE. Then back just closes instead of reopening
     * the chooser.
     */
    public boolean fromChooser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because createPresenter passes this field to the
        // presenter.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "plat_point_pay_fragment_layout"));
        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        headerBackLayout.setVisibility(View.VISIBLE);
        headerTitleText = (TextView) findViewByName("header_title_tv");
        headerTitleText.setText(RUtil.getString(activity, "string_plat_point_pay_title"));
        headerCloseLayout = (RelativeLayout) findViewByName("header_close_rl");
        priceText = (TextView) (findViewByName("nt_pay_plat_exchange_plat_point_tv"));
        confirmButton = (Button) findViewByName("pay_plat_point_ensure_buy_btn");
        rechargeButton = (Button) findViewByName("pay_plat_point_recharge_btn");
        remainPointsText = (TextView) (findViewByName("string_pay_plat_point_remain_tv"));
        productNameText = (TextView) findViewByName("pay_plat_point_buy_goods_name_tv");

        fromChooser = false;
        // A missing or different extra leaves fromChooser false.
        String fromChooserKey = getIntent().getStringExtra(SdkConstants.FROM_GAME_TO_POINT_PAY_KEY);
        if (!TextUtils.isEmpty(fromChooserKey) && (SdkConstants.FLAG_ONE).equals(fromChooserKey)) {
            fromChooser = true;
        }
    }

    @Override
    public void onDestroy() {
        //clear orderId
        Preferences.putString(SdkConstants.ORDER_ID_KEY, "");
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        // setOnClickListener replaces the previous listener, so rebinding on every resume does not
        // stack handlers.
        bindListeners();
    }

    public final void refreshView() {
        if (PayManager.getInstance().balanceInfo == null) {
            // The texts are drawn by a later refresh, once the query has cached the balance.
            getPresenter().queryPoints();
            return;
        }

        // The string's "+++" placeholder is replaced by the balance value. For example,
        // "Remaining: +++" with a value of "120" becomes "Remaining: 120".
        String remain = RUtil.getString(activity, "string_pay_plat_point_remain_tv").replace("+++", PayManager.getInstance().balanceInfo.getValue());
        remainPointsText.setText(remain);

        PayInfo Info = PayManager.getInstance().payInfo;
        String needText = RUtil.getString(activity, "plat_point_pay_need_point");
        // computeVirtualBalance returns a double, so needText must hold a format specifier that
        // accepts one, such as %s or %.2f. A %d would throw IllegalFormatConversionException.
        priceText.setText(String.format(needText,  PlatPointPay.computeVirtualBalance()));
        productNameText.setText(Info.getProductName());
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onConfirmClick(PlatPointPayActivity.this);
            }
        });
        rechargeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                WebManager.getInstance().openH5Pay(getActivity(PlatPointPayActivity.this));
            }
        });
        headerCloseLayout.setOnClickListener(this::onCloseClick);
        headerBackLayout.setOnClickListener(this::onBackClick);
    }

    private void onCloseClick(View view){
        activity.finish();
    }

    private void onBackClick(View view) {
        if (!fromChooser) {
            ApkUtils.startActivity(activity, ChoosePayActivity.class);
        }
        activity.finish();
    }

    public static void onConfirmClick(PlatPointPayActivity activity) {
        activity.showConfirmDialog();
    }

    public final void showConfirmDialog() {
        try {
            String msgText = RUtil.getString(activity, "string_resume_plat_point_tips_tips_toast");
            msgText = String.format(msgText, PlatPointPay.computeVirtualBalance());
            // Only the OK action is wired, to requestOrder. A formatting failure above is caught,
            // printed, and no dialog appears.
            UiUtil.showConfirmDialogOnUiThread(activity, msgText, this::onConfirmDialogOk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onConfirmDialogOk(DialogInterface dialog, int which) {
        requestOrder();
    }

    public final void requestOrder() {
        // If an earlier createOrder on this screen stored an ID that was not cleared, another
        // confirm submits that same order instead of creating a new one.
        String orderId = Preferences.getString(SdkConstants.ORDER_ID_KEY, "");
        SdkLogger.debugJoined(TAG, "orderId: " + orderId);
        if (TextUtils.isEmpty(orderId)) {
            loadingDialog = new ProgressDialogHelper(activity);
            loadingDialog.showLoadingOnUiThread();
            PayManager.getInstance().createOrder(activity, AppConstants.PAY_TYPE_PLAT_POINT, orderCallBack);
        } else {
            getPresenter().submit(orderId);
        }
    }

    /**
     * 创建订单结果回调
     **/
    public OrderCallBack orderCallBack = (PayInfo info, NoticeInfo result) -> {
        // loadingDialog is created in requestOrder before createOrder, and onDestroy clears it, so
        // it is null when this callback arrives after the screen closed.
        if (loadingDialog != null) {
            loadingDialog.dismissOnUiThread();
        }
        int status = result.getStatus();
        if (status == 0) {
            String orderId = result.getToken();
            // Saved before submitting so that a repeated confirm reuses this order rather than
            // creating another.
            Preferences.putString(SdkConstants.ORDER_ID_KEY, orderId);
            getPresenter().submit(orderId);
        } else if (status == -4) { //登录过期或在其它设备上登录
            PayManager.getInstance().handleLoginExpired(activity);
            activity.finish();
        } else {
            // For other failures the screen stays open so the user can try again, and no pay
            // result is reported.
            ToastUtil.showToastText(activity, ErrorMessageResolver.resolveMessage(activity, status));
        }
    };

    public static Activity getActivity(PlatPointPayActivity activity) {
        return activity.activity;
    }

    @Override
    public PurchasePresenter createPresenter() {
        return new PurchasePresenter<PlatPointPayActivity>(activity, false);
    }

    @Override
    public void onPaySuccess() {
        //clear orderId
        Preferences.putString(SdkConstants.ORDER_ID_KEY, "");
        //支付上报
        FunChannelIml.logPlatPointPurchase();
        // Success reports 200 and closes. Compare onPayError, which reports 2000 for every code
        // except -4.
        PayManager.getInstance().notifyPayResult(200);
        activity.finish();
    }

    @Override
    public void onPayError(int code) {
        //clear orderId
        Preferences.putString(SdkConstants.ORDER_ID_KEY, "");
        // A code of -4 reports no pay result and closes the screen.
        if (code == -4) {
            PayManager.getInstance().handleLoginExpired(activity);
            activity.finish();
        } else {
            // Every other code reports 2000 and keeps the screen open. The toast text still comes
            // from the actual code.
            PayManager.getInstance().notifyPayResult(2000);
            ToastUtil.showToastText(activity, ErrorMessageResolver.resolveMessage(activity, code));
        }
    }

    @Override
    public void setPlatPoint(Slot slot) {
        // The balance is cached on PayManager, where refreshView here and in RechargeActivity read
        // it.
        PayManager.getInstance().balanceInfo = slot;
    }
}
