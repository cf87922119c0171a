/*
 * Reuses the registration form from BaseRegisterActivity to turn the current account into an email
 * account. onCreate relabels the title and button, uses the from_page extra to decide whether a
 * back header is shown, hides the binding tips, then wires the submit button. On submit, the base
 * class's input and agreement checks run first. The username and MD5-hashed password then go to
 * CredentialLoginPresenter with the upgrade endpoint path. The presenter answers through
 * saveUserInfo, which stores the session in the local database, or through onError.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DigestUtils;

import contract.UpgradeAccountContract;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import app.database.Account;
import app.login.presenter.CredentialLoginPresenter;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;

import java.util.List;

/**
 * Upgrades the current account to an email account.
 */
public class UpgradeAccountActivity extends BaseRegisterActivity<CredentialLoginPresenter> implements UpgradeAccountContract.UpgradeAccountView {

    public Activity activity;
    public static String FROM_PAGE_KEY = "from_page";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // titleText, registerButton and the other inherited views are used right after this call,
        // so super.onCreate must have bound them.
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra shows the back header.
        boolean isFromLogin = intent.getBooleanExtra(FROM_PAGE_KEY,false);
        titleText.setText(RUtil.getString(this,"nt_update_account_title"));
        registerButton.setText(RUtil.getString(this,"nt_update_account_title"));
        if (!isFromLogin) {
            headerBackLayout.setVisibility(View.VISIBLE);
            headerBackLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The back target depends on stored accounts: any saved account leads to
                    // LastLoginActivity, and an empty or null list leads to AccountLoginActivity.
                    // This screen finishes either way.
                    List<Account> users = DBHelper.getInstance(activity).getAccountDao().getAllAccounts();
                    if (users != null && users.size() > 0) {
                        ApkUtils.startActivity(activity,LastLoginActivity.class);
                        activity.finish();
                    } else {
                        ApkUtils.startActivity(activity,AccountLoginActivity.class);
                        activity.finish();
                    }

                }
            });
        } else {
            headerBackLayout.setVisibility(View.GONE);
        }
        bindTipsText.setVisibility(View.GONE);
        setupSubmitListener();
    }

    @Override
    public CredentialLoginPresenter createPresenter() { return new CredentialLoginPresenter(this, false); }

    public final void setupSubmitListener() {
        registerButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Short-circuits, so the agreement check runs only when input is valid, and either
                // failure stops the request.
                if (!validateInput() || !checkServiceAgreed()) return;
                // username and password come from the base class. Only the MD5 digest of the
                // password is sent.
                getPresenter().login("uout/account/upgrade/email", username, DigestUtils.md5String(password));
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        // Every error marks the session as logged out and turns off auto login before the message
        // is shown.
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        ToastUtil.showToast(activity, ErrorMessageResolver.getErrorMessage(activity, errorCode));
        // Only code 1022 leaves this screen for AccountLoginActivity; other codes keep the form
        // open.
        if (errorCode == 1022) {
            ApkUtils.startActivity(activity,AccountLoginActivity.class);
            activity.finish();
        }
    }

    @Override
    public void saveUserInfo() {
        DBHelper dbHelper = DBHelper.getInstance(activity);
        // Saves whatever session LoginManager holds at this point, so the presenter must have
        // updated it before calling this.
        dbHelper.getAccountDao().saveAccount(LoginManager.getInstance().sessionInfo);
    }

}
