/*
 * Shows a two-button service notice for one area. One button opens the privacy page in the
 * platform web screen; the other records in Preferences that the notice was accepted for this area
 * and closes the screen. The area comes from the "areaId" intent extra, defaulting to
 * AppConstants.allTag, and is appended to the preference key so each area keeps its own flag.
 */
package com.calvero.client.website.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import platform.AppConstants;

import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import ui.ThrottledClickListener;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractActivity;

public class DoubleServiceActivity extends AbstractActivity {

    public static String areaIdExtra = "areaId";
    /**
     * Holds this same instance, set in onCreate; the static getActivity helper hands it to the
     * anonymous listeners.
     */
    public DoubleServiceActivity activity5;

    public Button checkButton;
    public Button confirmButton;
    public String areaId = AppConstants.allTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "double_service_activity_layout"));
        activity5 = this;

        checkButton = findViewById(RUtil.getViewId(this, "nt_double_service_check_button"));
        confirmButton = findViewById(RUtil.getViewId(this, "nt_double_service_confirm_button"));

        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra(areaIdExtra);
            // A missing or empty extra keeps the allTag default.
            if (!TextUtils.isEmpty(extra)) {
                areaId = extra;
            }
        }

        bindListeners();
    }

    public final void bindListeners() {

        checkButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // Concatenating with "" always passes a String; a null URL from PlatInfo becomes
                // the text "null".
                CALVERO.getInstance().openPlatWebActivity(getActivity(DoubleServiceActivity.this), PlatInfo.getPrivacyUrl() + "", "");
            }
        });

        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // For example, area "3" stores true under DOUBLE_SERVICE_CHECKED_KEY followed by
                // "3". The caller then receives SdkConstants.FAILURE_CODE as the result code.
                Preferences.putBoolean(SdkConstants.DOUBLE_SERVICE_CHECKED_KEY + getAreaId(DoubleServiceActivity.this), true);
                setResult(SdkConstants.FAILURE_CODE);
                getActivity(DoubleServiceActivity.this).finish();
            }
        });
    }

    public static DoubleServiceActivity getActivity(DoubleServiceActivity activity) {
        return activity.activity5;
    }

    public static String getAreaId(DoubleServiceActivity activity) {
        return activity.areaId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down for back returns false without consulting the superclass, so the default back
        // tracking never starts.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up for back is reported as consumed and also skips the superclass, so the press does
        // not reach the default back handling through this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


}
