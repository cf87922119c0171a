/*
 * Builds a payment-method chooser whose rows are switched by a comma-separated channel list. That
 * list comes from the launching intent, or from PayManager's channelType when the intent gives
 * none. The Google Play and TapTap buttons hand the purchase straight to PayManager. The
 * platform-point button asks the QueryPointPresenter for the balance, and the presenter answers
 * through navigateToPayPage, which opens either the point-payment screen or the recharge screen
 * and closes this one.
 */
package com.calvero.client.website.pay.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pay.PayManager;

import pay.PlatPointPay;

import contract.ChoosePayContract;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.common.utils.ApkUtils;

import app.model.Slot;

import app.points.QueryPointPresenter;

import ui.ThrottledClickListener;

import java.util.Arrays;
import java.util.List;

public class ChoosePayActivity extends AbstractMvpActivity<QueryPointPresenter> implements ChoosePayContract.ChoosePayView{

    public RelativeLayout headerBackLayout;
    public TextView headerTitleText;
    public RelativeLayout headerCloseLayout;

    public Button platPointButton;
    public Button googlePayButton;
    public Button tapTapButton;

    public ChoosePayActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createPresenter passes this field to the presenter, so it is assigned first, before the
        // base onCreate runs.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "nt_pay_choose_fragment_layout"));

        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        headerBackLayout.setVisibility(View.GONE);
        headerTitleText = (TextView) findViewByName("header_title_tv");
        headerTitleText.setText(RUtil.getString(this, "string_pay_choose_select_title"));
        headerCloseLayout = (RelativeLayout) findViewByName("header_close_rl");

        LinearLayout googlePayLayout = ((LinearLayout) findViewByName("google_ll"));
        LinearLayout ntPointLayout = ((LinearLayout) findViewByName("plat_point_ll"));
        LinearLayout tapTapLayout = ((LinearLayout) findViewByName("tap_tap_ll"));

        platPointButton = (Button) findViewByName("choose_payment_plat_point_btn");
        googlePayButton = (Button) findViewByName("choose_payment_google_pay_btn");
        tapTapButton = (Button) findViewByName("choose_payment_tap_tap_btn");
        TextView ntPointTv = (TextView) findViewByName("choose_payment_nt_point_tv");

        // The intent extra takes precedence. PayManager's channelType is used only when the extra
        // is missing or empty.
        String payChannels = getIntent().getStringExtra("choosePayChannel");
        if (TextUtils.isEmpty(payChannels)) {
            payChannels = PayManager.getInstance().channelType;
        }
        if (!TextUtils.isEmpty(payChannels)) {
            // Matching is by exact token, and split does not trim. For example, "taptap,platpoint"
            // shows both rows, but "taptap, platpoint" shows only TapTap, because " platpoint"
            // does not equal "platpoint".
            List<String> channels = Arrays.asList(payChannels.split(","));
            if (channels.contains("taptap")) {
                tapTapLayout.setVisibility(View.VISIBLE);
            }
            if (channels.contains("platpoint")) {
                ntPointLayout.setVisibility(View.VISIBLE);
                ntPointTv.setVisibility(View.VISIBLE);
            }
            // The Google row is hidden only when a non-empty list lacks "googleplay". INVISIBLE
            // keeps its space in the layout. With no channels at all, every row keeps its layout
            // default.
            if (!channels.contains("googleplay")) {
                googlePayLayout.setVisibility(View.INVISIBLE);
            }
        }

        bindListeners();
    }

    public final void bindListeners() {
        platPointButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The result does not come back here; the presenter calls navigateToPayPage.
                getPresenter().queryPoints();
            }
        });

        googlePayButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PayManager.getInstance().payWithGooglePay(getActivity(ChoosePayActivity.this));
            }
        });

        tapTapButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PayManager.getInstance().payWithTapTap(getActivity(ChoosePayActivity.this));
            }
        });

        headerCloseLayout.setOnClickListener(this::onCloseClick);
    }

    public static ChoosePayActivity getActivity(ChoosePayActivity activity) {
        return activity.activity;
    }

    private void onCloseClick(View view) {
        activity.finish();
    }

    @Override
    public QueryPointPresenter createPresenter() {
        return new QueryPointPresenter<ChoosePayActivity>(activity, false);
    }

    @Override
    public void navigateToPayPage(Slot slot) {
        // Either way the chooser finishes, so the next screen's back button is what reopens it.
        if (PlatPointPay.shouldUsePlatPoint()) {
            ApkUtils.startActivity(activity, PlatPointPayActivity.class);
        } else {
            ApkUtils.startActivity(activity, RechargeActivity.class);
        }
        activity.finish();
    }

}
