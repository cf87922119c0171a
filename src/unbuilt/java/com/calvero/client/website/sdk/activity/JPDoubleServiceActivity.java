/*
 * Shows protocol and privacy texts loaded from a stored AgreementInfo, with a checkbox that must
 * be ticked before the confirm button or the back key will record acceptance for the area and
 * close the screen. onCreate runs initData, initViews and bindListeners in that order. initData
 * fills areaId and agreementInfo, initViews renders that data as HTML and finds the button, and
 * bindListeners attaches the confirm handler to it. A font asset and a two-color title gradient
 * style the views. Acceptance is stored in Preferences under DOUBLE_SERVICE_CHECKED_KEY plus the
 * area id.
 */
package com.calvero.client.website.sdk.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import platform.AppConstants;

import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import ui.ThrottledClickListener;
import app.ui.GradientTextHelper;
import app.ui.UiUtil;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractActivity;
import com.calvero.client.website.sdk.entity.AgreementInfo;
import com.calvero.common.utils.PrefsObjectUtils;

public class JPDoubleServiceActivity extends AbstractActivity {

    /**
     * Font file read from the app's assets for every styled text view and for the button.
     */
    public static String fontAssetName = "game_iwanreistd.otf";
    public static String areaIdExtra = "areaId";
    public JPDoubleServiceActivity activity6;
    public AgreementInfo agreementInfo;
    public TextView protocolTextView;
    public TextView privacyTextView;
    public CheckBox privacyCheckBox;
    public Button confirmButton;
    public String areaId = AppConstants.allTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "jp_double_service_activity_layout"));
        // Must be set before initData, which reads preferences and finishes through this field.
        activity6 = this;

        // Order matters: initViews reads agreementInfo, and bindListeners uses confirmButton found
        // by initViews.
        initData();
        initViews();
        bindListeners();
    }

    public final void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra(areaIdExtra);
            if (!TextUtils.isEmpty(extra)) {
                areaId = extra;
            }
        }

        // Reads a serialized object stored under these two keys; the cast assumes it is an
        // AgreementInfo.
        Object entity = PrefsObjectUtils.getSerializable(activity6, AppConstants.agreementInfoKey, AppConstants.sdkConfigParamsKey);
        if (entity != null) {
            agreementInfo = (AgreementInfo) entity;
        } else {
            // finish only schedules closing. onCreate still goes on to initViews and
            // bindListeners, which is why initViews checks agreementInfo for null.
            activity6.finish();
        }
    }

    public final void initViews() {

        final TextView titleTextView = findViewById(RUtil.getViewId(activity6, "privacy_title_tv"));
        final TextView textView = findViewById(RUtil.getViewId(activity6, "privacy_check_text_tv"));

        protocolTextView = findViewById(RUtil.getViewId(activity6, "nt_protocol_content"));
        privacyTextView = findViewById(RUtil.getViewId(activity6, "nt_privacy_content"));
        privacyCheckBox = findViewById(RUtil.getViewId(activity6, "nt_jp_service_checkbox"));
        confirmButton = findViewById(RUtil.getViewId(activity6, "jp_double_service_confirm_button"));

        setTextViewTypeface(protocolTextView);
        setTextViewTypeface(privacyTextView);
        setTextViewTypeface(titleTextView);
        setTextViewTypeface(textView);
        // Each call loads the font file again; if loading fails the exception is printed and that
        // view keeps its default typeface.
        setButtonTypeface(confirmButton);

        // 切换渐变色
        GradientTextHelper.applyGradientColors(
                titleTextView,
                new int[]{
                        GradientTextHelper.getColorByName(activity6, "nt_jp_service_title_text_start_color"),
                        GradientTextHelper.getColorByName(activity6, "nt_jp_service_title_text_end_color")
                }
        );

        // Without agreement data both content views keep their layout text and get no scrolling.
        if (agreementInfo != null) {
            // Html.fromHtml turns markup in the stored text into styled spans.
            protocolTextView.setText(Html.fromHtml(agreementInfo.getProtocolText()));
            privacyTextView.setText(Html.fromHtml(agreementInfo.getPrivacyText()));

            // ScrollingMovementMethod lets long text scroll inside a fixed-height view.
            protocolTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            privacyTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // An unticked box shows a dialog and leaves the screen open. A ticked box stores
                // the area flag, returns SdkConstants.FAILURE_CODE and finishes.
                if (checkAgreed(JPDoubleServiceActivity.this)) {
                    Preferences.putBoolean(SdkConstants.DOUBLE_SERVICE_CHECKED_KEY + getAreaId(JPDoubleServiceActivity.this), true);
                    setResult(SdkConstants.FAILURE_CODE);
                    getActivity(JPDoubleServiceActivity.this).finish();
                }
            }
        });
    }

    public static boolean checkAgreed(JPDoubleServiceActivity activity) {
        return activity.isAgreementChecked();
    }

    public static String getAreaId(JPDoubleServiceActivity activity) {
        return activity.areaId;
    }

    public static JPDoubleServiceActivity getActivity(JPDoubleServiceActivity activity) {
        return activity.activity6;
    }

    public final boolean isAgreementChecked() {
        // A missing checkbox counts as unticked, so the dialog appears instead of a null
        // dereference.
        if (privacyCheckBox != null && privacyCheckBox.isChecked()) {
            return true;
        } else {
            // Every false result shows this dialog, whether it comes from the confirm button or
            // from the back key.
            UiUtil.showMessageDialogOnUiThread(activity6, RUtil.getString(activity6, "nt_string_jp_double_service_protocol_unchecked"));
            return false;
        }
    }

    public final void setTextViewTypeface(TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontAssetName);
            textView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setButtonTypeface(Button button) {
        try {
            Typeface typeface = Typeface.createFromAsset(button.getContext().getAssets(), fontAssetName);
            button.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the confirm button and does not call super, so with the
        // box unticked the press only shows the dialog.
        if (isAgreementChecked()) {
            Preferences.putBoolean(SdkConstants.DOUBLE_SERVICE_CHECKED_KEY + areaId, true);
            setResult(SdkConstants.FAILURE_CODE);
            activity6.finish();
        }
    }


}
