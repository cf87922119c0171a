/*
 * Runs the registration screen on top of BaseRegisterActivity, reusing its title, tips, register
 * button, back header and input fields. A register click sends the username and the MD5 digest of
 * the password to a BindPresenter2, but only when both checkServiceAgreed and validateInput pass.
 * Pressing back or the header's back control opens AccountLoginActivity and finishes this screen.
 */
package com.calvero.client.website.user.view;

import android.os.Bundle;
import android.view.View;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DigestUtils;

import contract.RegisterContract;

import app.login.presenter.BindPresenter2;

import ui.ThrottledClickListener;

public class RegisterActivity extends BaseRegisterActivity<BindPresenter2> implements RegisterContract.View {

    public RegisterActivity activity16;

    @Override
    public BindPresenter2 createPresenter() {
        return new BindPresenter2(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity16 = this;
        titleText.setText(RUtil.getString(this, "nt_register_title"));
        // The bind tips from the base layout are hidden on this screen.
        bindTipsText.setVisibility(View.GONE);
        initViews();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        ApkUtils.startActivity(activity16, AccountLoginActivity.class);
        activity16.finish();
    }

    public final void initListeners() {
        registerButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Because of the short-circuit, validateInput runs only after the agreement check
                // passes.
                if (checkServiceAgreed() && validateInput()) {
                    // Only the MD5 digest of the password is passed to the presenter.
                    getPresenter().resetPassword(username, DigestUtils.md5String(password));
                }
            }
        });

        headerBackLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ApkUtils.startActivity(getActivity(RegisterActivity.this), AccountLoginActivity.class);
                getActivity(RegisterActivity.this).finish();
            }
        });
    }

    /**
     * Static accessor that the anonymous back listener uses to reach the activity.
     */
    public static RegisterActivity getActivity(RegisterActivity activity) {
        return activity.activity16;
    }
}
