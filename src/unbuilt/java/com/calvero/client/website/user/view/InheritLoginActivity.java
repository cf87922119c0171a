/*
 * Runs the inherit-login screen, where a username and password are used to bind an account through
 * an EmailBindPresenter. validateInput checks the input locally, and the password is turned into
 * an MD5 digest before bindAccount is called. The presenter answers through showTokenInfo,
 * onLoginPassed or onLoginError. showTokenInfo builds pendingAccount, which onLoginPassed marks
 * and hands to LoginManager to save before the screen closes. Other sign-in channels come from
 * LoginChannelProvider and are shown through base-class helpers, and auto-login is switched off
 * when the listeners are set up and again on any login error.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DigestUtils;

import contract.InheritLoginContract;

import app.database.Account;
import app.state.LoginState;
import app.state.ReportState;
import app.state.TokenInfo;
import app.login.LoginChannelProvider;
import app.login.presenter.EmailBindPresenter;

import platform.AppConstants;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.InputValidator;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import java.util.List;

public class InheritLoginActivity extends BaseLoginActivity<EmailBindPresenter> implements InheritLoginContract.View {

    public TextView titleView;

    public EditText usernameEdit;
    public EditText passwordEdit;
    public CheckBox showPasswordCheckbox;
    public Button loginButton;

    /**
     * Created and filled in showTokenInfo; if that has not run, onLoginPassed passes null to
     * saveLoginRecord.
     */
    public Account pendingAccount;
    /**
     * Lower bound for the trimmed password length; the upper bound is
     * InputValidator.MAX_PASSWORD_LENGTH.
     */
    public static int minPasswordLength = 8;

    public static final String TAG5 = "[InheritLoginActivity]";
    public Activity activity14;
    /**
     * Placeholder text of eight asterisks; the password watcher clears the field when the user
     * edits text equal to it.
     */
    public static String maskedPassword = "********";

    @Override
    public EmailBindPresenter createPresenter() {
        return new EmailBindPresenter(activity14, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so that createPresenter, which passes activity14, does
        // not receive null if the base class creates the presenter during its own onCreate.
        activity14 = this;
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "nt_inherit_login_fragment_layout"));
        // The views must be found before initListeners runs, because it attaches listeners to
        // those fields.
        initHeader();
        initViews3();
        initListeners();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onClickItem(int type) {
        super.onClickItem(type);
        // Choosing the account login type switches to AccountLoginActivity and closes this screen;
        // every type first goes through the base handling.
        if (type == AppConstants.loginTypeAccount) {
            ApkUtils.startActivity(activity14, AccountLoginActivity.class);
            activity14.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initListeners() {
        // Auto-login is turned off as soon as this screen sets up its listeners.
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Editing the masked placeholder clears the whole field; a change of the whole
                // text, as the setText here makes, is left alone
                if (count < s.length()) {
                    if (s.toString().equals(maskedPassword)) {
                        getPasswordEdit(InheritLoginActivity.this).setText("");
                        showPasswordCheckbox.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the username clears the password and the username's tag, and shows
                // the show-password checkbox again.
                getPasswordEdit(InheritLoginActivity.this).setText("");
                getUsernameEdit(InheritLoginActivity.this).setTag(null);
                showPasswordCheckbox.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Toggling the checkbox shows or masks the password through the base class's
        // setPasswordVisible.
        showPasswordCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPasswordChanged(buttonView, isChecked));
 
        loginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitLogin();
            }
        });
    }

    public final void initViews3() {
        titleView = (TextView) findViewByName("nt_login_main_title_tv");
        titleView.setText(RUtil.getString(activity14, "nt_string_inherit_login_title"));

        usernameEdit = (EditText) findViewByName("nt_login_account_username");
        passwordEdit = (EditText) findViewByName("nt_inherit_password_edit");
        loginButton = (Button) findViewByName("nt_login_inherit_login_btn");
        // The password field starts out masked.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordCheckbox = (CheckBox) findViewByName("nt_login_pass_show_checkbox");

        LinearLayout otherMethodDescriptionLayout = (LinearLayout) findViewByName("nt_other_login_des_ll");

        LoginChannelProvider provider = new LoginChannelProvider();
        List<TokenInfo> tokenList = provider.getInheritChannels();
        int size = tokenList.size();
        // With no inherit channels, both the description row and the channel list are hidden
        // instead of being filled.
        if (size > 0) {
            setLoginMethods(tokenList);
            setItemPadding(size, otherLoginMethodList);
        } else {
            otherMethodDescriptionLayout.setVisibility(View.GONE);
            otherLoginMethodLayout.setVisibility(View.GONE);
        }
    }

    private void onShowPasswordChanged(CompoundButton buttonView, boolean isChecked) {
        setPasswordVisible(passwordEdit, isChecked);
    }

    public void submitLogin() {
        String username = usernameEdit.getText().toString().trim();
        // Both values are trimmed, so leading and trailing spaces do not count toward the length
        // limits.
        String password = passwordEdit.getText().toString().trim();
        String errorMessage = validateInput(activity14, username, password);
        if (errorMessage != null) {
            ToastUtil.showToastMessage(activity14, errorMessage);
        } else {
            // The presenter receives the MD5 digest of the trimmed password, not the typed text.
            getPresenter().bindAccount(username, DigestUtils.md5String(password));
        }
    }

    /**
     * The checks run in order and the first failure wins: empty username, then empty password,
     * then too short, then too long. For example, username "abc" with the seven-character password
     * "abcdefg" gives the too-short message. The result is null only when every check passes.
     */
    public final String validateInput(Context context, String username, String password) {
        String errorHint = null;
        if (TextUtils.isEmpty(username))
            errorHint = RUtil.getString(context, "nt_string_inherit_uid_empty_toast");
        else if (TextUtils.isEmpty(password))
            errorHint = RUtil.getString(context, "nt_string_inherit_password_hint");
        else
            if (password.length() < minPasswordLength) {
                errorHint = RUtil.getString(context, "nt_string_inherit_password_too_short");
            } else if (password.length() > InputValidator.MAX_PASSWORD_LENGTH) {
                errorHint = RUtil.getString(context, "nt_string_inherit_password_too_long");
            }
        return errorHint;
    }

    @Override
    public void onLoginPassed(LoginState loginState) {
        if (pendingAccount != null) {
            // The pending account is marked with status 1 before it is saved; a null account skips
            // this step.
            pendingAccount.setStatus(1);
        }
        LoginManager.getInstance().saveLoginRecord(activity14, loginState, pendingAccount);
        activity14.finish();
    }

    @Override
    public void onLoginError(int error) {
        // Error 1002 gets its own inherit-specific message, and every other code goes through
        // ErrorMessageResolver.
        if (error == 1002) {
            ToastUtil.showToastMessage(activity14, RUtil.getString(activity14, "nt_string_inherit_code_error_toast"));
        } else {
            ToastUtil.showToastMessage(activity14, ErrorMessageResolver.getErrorMessage(activity14, error));
        }
        // Every error sets the logout flag and turns auto-login off.
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
    }

    @Override
    public void showTokenInfo(ReportState reportState, int code) {
        // The presenter is given the code, token and message, and a fresh Account is then filled
        // from the same report by the base fillUserInfo, replacing any earlier pending account.
        getPresenter().showLoginError(code, reportState.getToken(), reportState.getMessage());
        pendingAccount = new Account();
        pendingAccount = fillUserInfo(pendingAccount, reportState, code);
    }

    /**
     * Static accessors that the anonymous text watchers use to reach the fields.
     */
    public static EditText getPasswordEdit(InheritLoginActivity activity) {
        return activity.passwordEdit;
    }

    public static CheckBox getShowPasswordCheckbox(InheritLoginActivity activity) {
        return activity.showPasswordCheckbox;
    }

    public static EditText getUsernameEdit(InheritLoginActivity activity) {
        return activity.usernameEdit;
    }

    public static String getMaskedPassword() {
        return maskedPassword;
    }
}
