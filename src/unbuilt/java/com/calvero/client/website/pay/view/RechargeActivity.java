/*
 * Shows the user's point balance and the points still needed, and opens the web payment page for
 * recharging. It only reads PayManager's cached balance and issues no query of its own. When
 * nothing is cached, it logs an error and leaves the texts as laid out. Back returns to the
 * chooser unless the screen was opened with FLAG_ONE, while close just finishes.
 */
package com.calvero.client.website.pay.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pay.PayManager;

import pay.PlatPointPay;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractActivity;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import ui.ThrottledClickListener;

import app.sdk2.SdkConstants;

import web.WebManager;

public class RechargeActivity extends AbstractActivity {

    public static final String TAG = "[RechargeActivity]";
    public RechargeActivity activity;
    public RelativeLayout headerBackLayout,headerCloseLayout;
    public TextView headerTitleText,remainPointsText;
    public TextView needPointsText;
    public Button rechargeButton;
    public boolean fromChooser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(RUtil.getLayoutId(this, "pay_plat_point_recharge_fragment_layout"));

        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        headerBackLayout.setVisibility(View.VISIBLE);
        headerTitleText = (TextView) findViewByName("header_title_tv");
        headerTitleText.setText(RUtil.getString(this, "plat_point_recharge_header_title"));
        headerCloseLayout = (RelativeLayout) findViewByName("header_close_rl");
        remainPointsText = (TextView) findViewByName("nt_string_pay_plat_point_remain_tv");
        needPointsText = (TextView) (findViewByName("plat_point_recharge_need_nt_point_tv"));
        rechargeButton = (Button) findViewByName("nt_pay_plat_recharge_button");

        // This follows the same rule as the point-payment screen: fromChooser is true only when
        // the extra equals FLAG_ONE.
        fromChooser = false;
            String fromChooserKey = getIntent().getStringExtra(SdkConstants.FROM_GAME_TO_POINT_PAY_KEY);
            if (!TextUtils.isEmpty(fromChooserKey) && (SdkConstants.FLAG_ONE).equals(fromChooserKey)) {
                fromChooser = true;
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        // Each resume rereads the cached balance, for example after returning from the web page.
        // This screen never refreshes that cache itself.
        bindListeners();
    }

    public final void refreshView() {
        if (PayManager.getInstance().balanceInfo == null) {
            SdkLogger.errorJoined(TAG, "The plat point is null!");
            return;
        }
        // "+++" is replaced by the cached balance string, as on the point-payment screen.
        String remainText = RUtil.getString(activity, "string_pay_plat_point_remain_tv").replace("+++",  PayManager.getInstance().balanceInfo.getValue());
        remainPointsText.setText(remainText);
        double needNumber = PlatPointPay.computeVirtualBalance();
        String needText = RUtil.getString(activity, "plat_point_recharge_remain_tips");
        // needText must hold a format specifier that accepts a double, or String.format throws.
        needPointsText.setText(String.format(needText,needNumber));
    }

    public final void bindListeners() {
        rechargeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                WebManager.getInstance().openH5Pay(getActivity(RechargeActivity.this));
            }
        });
        headerCloseLayout.setOnClickListener(this::onCloseClick);
        headerBackLayout.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // Without the flag, the chooser is started before this screen finishes, so back lands on
        // it.
        if (!fromChooser) {
            ApkUtils.startActivity(activity, ChoosePayActivity.class);
        }
        activity.finish();
    }

    public static RechargeActivity getActivity(RechargeActivity activity) {
        return activity.activity;
    }

    private void onCloseClick(View view){
        activity.finish();
    }
}
