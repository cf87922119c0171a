/*
 * Collects a new password twice and submits it for the account id passed in the launching intent.
 * onCreate reads that id, inflates the layout by name, then runs initView to bind views before
 * setupListeners attaches handlers, so that order must hold. The reset button validates both
 * fields, hashes the password with MD5 and hands it to VerifyCodePresenter, which reports back
 * through onResetSuccess or showError. Back navigation, by header or system button, reopens
 * ForgetPasswordActivity and closes this screen.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DigestUtils;

import contract.ResetPasswordContract;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import app.login.presenter.VerifyCodePresenter;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.InputValidator;
import app.sdk2.SdkConstants;

public class ResetPasswordActivity extends AbstractMvpActivity<VerifyCodePresenter> implements ResetPasswordContract.ResetPasswordView{

    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public CheckBox passwordShowCheckBox;
    public CheckBox confirmShowCheckBox;
    public TextView titleText;
    public RelativeLayout backLayout;
    public Button resetButton;
    public Activity activity;
    public String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Null if the extra is missing; it is passed unchanged to the presenter on submit.
        account = getIntent().getStringExtra(SdkConstants.RESET_PASS_UID_KEY);
        // The layout and all views are resolved by resource name through RUtil and findViewByName,
        // not by generated ids.
        setContentView(RUtil.getLayoutId(this, "nt_reset_password_fragment_layout"));
        initView();
        setupListeners();
    }

    void initView() {
        // Each name must match a view in the inflated layout, or the cast or the calls that follow
        // will fail.
        titleText = (TextView) findViewByName("nt_login_main_title_tv");
        titleText.setText(RUtil.getString(this,"string_reset_password_title"));
        // back icon
        backLayout = (RelativeLayout) findViewByName("header_back_rl");
        resetButton = (Button) findViewByName("nt_reset_password_btn");
        passwordEdit = (EditText) findViewByName("nt_account_password_edit");
        confirmPasswordEdit = (EditText) findViewByName("nt_confirm_password_edit");
        passwordShowCheckBox = (CheckBox) findViewByName("nt_login_pass_show_checkbox");
        confirmShowCheckBox = (CheckBox) findViewByName("nt_reset_pass_again_show_checkbox");

        // 默认隐藏
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public final void setupListeners() {
        // The header back button and onBackPressed perform the same navigation.
        backLayout.setOnClickListener(this::goBackToForgetPassword);

        resetButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Both fields are trimmed, so leading or trailing spaces never reach validation or
                // the hash.
                String pwd = passwordEdit.getText().toString().trim();
                String confirm = confirmPasswordEdit.getText().toString().trim();
                // A non-null result is the error message to show; null means both entries passed.
                String err = InputValidator.validateResetPassword(activity, pwd, confirm);
                if (err != null) {
                    ToastUtil.showToast(activity, err);
                    return;
                }
                // Only the MD5 digest of the trimmed password is passed on, never the plain text.
                getPresenter().submitVerifyCode(account, DigestUtils.md5String(pwd));
            }
        });

        passwordShowCheckBox.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);
        confirmShowCheckBox.setOnCheckedChangeListener(this::onConfirmVisibilityChanged);
    }

    private void goBackToForgetPassword(View v) {
        // Starts a new ForgetPasswordActivity rather than returning to an existing one, then
        // finishes this screen.
        ApkUtils.startActivity(activity, ForgetPasswordActivity.class);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same navigation as the header back button.
        ApkUtils.startActivity(activity, ForgetPasswordActivity.class);
        this.finish();
    }

    private void onPasswordVisibilityChanged(CompoundButton b, boolean isChecked) {
        // Forwards the checkbox state to setPasswordVisible for the first field; the confirm
        // checkbox does the same for the second field.
        setPasswordVisible(passwordEdit, isChecked);
    }

    private void onConfirmVisibilityChanged(CompoundButton b, boolean isChecked) {
        setPasswordVisible(confirmPasswordEdit, isChecked);
    }

    @Override
    public VerifyCodePresenter createPresenter() {
        // Supplies the presenter that getPresenter returns in the click handler.
        return new VerifyCodePresenter();
    }

    @Override
    public void onResetSuccess() {
        // After a successful reset the user is sent to AccountLoginActivity to sign in again, and
        // this screen closes.
        ToastUtil.showToast(activity, RUtil.getString(activity,"string_reset_password_success_tips_toast"));
        ApkUtils.startActivity(this.activity, AccountLoginActivity.class);
        activity.finish();
    }

    @Override
    public void showError(int errorCode) {
        // Maps the numeric code to a message through ErrorMessageResolver; the screen stays open
        // for another try.
        ToastUtil.showToast(activity, ErrorMessageResolver.getErrorMessage(activity, errorCode));
    }
}
