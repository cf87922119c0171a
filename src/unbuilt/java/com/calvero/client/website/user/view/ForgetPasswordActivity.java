/*
 * Runs the forgot-password screen, where the user enters an email, requests a verification code
 * and then submits the email and code before moving on to the reset screen. Clicks are checked
 * locally and passed to an AccountPresenter, which answers through sendVerificationCode,
 * onCodeVerified, onFailure and onSendCodeFailed. After a code is sent, a periodic task on the
 * shared ThreadPoolManager posts a falling count to a CountdownHandler. The handler routes each
 * Message back through onMessage to updateCountdown, which relabels and locks or unlocks the
 * button. The handler is created in onResume and read on every tick, and onDestroy stops the pool
 * and drops any queued messages.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.ThreadPoolManager;

import listener.MessageListener;

import contract.ForgetPasswordContract;

import app.login.presenter.AccountPresenter;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.InputValidator;
import app.sdk2.SdkConstants;

import ui.ThrottledClickListener;
import ui.ToastUtil;

public class ForgetPasswordActivity extends AbstractMvpActivity<AccountPresenter> implements ForgetPasswordContract.View, MessageListener {

    public EditText emailEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    public Button nextButton;
    public RelativeLayout backLayout;
    /**
     * Button background while the countdown runs; enabledBackground replaces it once the count
     * reaches zero.
     */
    public Drawable disabledBackground;
    public Drawable enabledBackground;
    public TextView titleView;
    /**
     * Label restored when the countdown ends; resendText is the prefix used while counting.
     */
    public String getCodeText;
    public String resendText;

    public CountdownHandler countdownHandler;
    /**
     * Set to true just before the send request goes to the presenter, and back to false in
     * onSendCodeFailed.
     */
    public boolean isSending = false;

    public TextView versionView;

    /**
     * Passed as the initial delay and the period to schedulePeriodic, so each period sends one
     * countdown step.
     */
    public static long initialDelay = 0L;
    public static long interval = 1L;

    /**
     * Assigned to this in onCreate before any listener or callback uses it as the context.
     */
    public Activity activity13;

    @Override
    public AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity13 = this;
        // The layout and all views are looked up by resource name at runtime through RUtil, not
        // through generated ids.
        setContentView(RUtil.getLayoutId(this, "nt_forget_password_fragment_layout"));

        emailEdit = (EditText) findViewByName("nt_forget_password_email_edit");
        codeEdit = (EditText) findViewByName("nt_verification_code_edit");
        getCodeButton = (Button) findViewByName("nt_get_verification_code_btn");
        nextButton = (Button) findViewByName("nt_forget_pass_next_btn");
        backLayout = (RelativeLayout) findViewByName("header_back_rl");

        disabledBackground = ContextCompat.getDrawable(activity13, RUtil.getDrawableId(activity13, "nt_login_register_bg"));
        enabledBackground = ContextCompat.getDrawable(activity13, RUtil.getDrawableId(activity13, "nt_login_account_login_now_bg"));

        titleView = (TextView) findViewByName("nt_login_main_title_tv");
        titleView.setText(RUtil.getString(activity13, "string_forget_password_title"));

        getCodeText = RUtil.getString(activity13, "string_forget_password_get_verification_button");
        resendText = RUtil.getString(activity13, "string_get_verification_again_button");
        // Looked up with findViewById on a resolved id; its text is set later, in onResume.
        versionView = (TextView) this.findViewById(RUtil.getViewId(activity13, "nt_forget_pass_version"));
        bindListeners();
    }

    public final void bindListeners() {
        backLayout.setOnClickListener(v -> goToAccountLogin(v));

        getCodeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String userEmail = emailEdit.getText().toString().trim();
                // A null result means the email passed validation; any other value is the message
                // shown to the user.
                String errorMessage = InputValidator.validateEmail(activity13, userEmail);
                if (errorMessage != null) {
                    ToastUtil.showToastMessage(activity13, errorMessage);
                } else {
                    isSending = true;
                    getPresenter().sendEmailCode(userEmail);
                }
            }
        });

        nextButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String userEmail = emailEdit.getText().toString().trim();
                String errorMessage = InputValidator.validateEmail(activity13, userEmail);
                if (errorMessage != null) {
                    ToastUtil.showToastMessage(activity13, errorMessage);
                } else {
                    // The code is only checked for emptiness here; whether it is correct is
                    // decided by the presenter, which replies through onCodeVerified or onFailure.
                    String verificationCode = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtil.showToastMessage(activity13, RUtil.getString(activity13, "string_forget_password_enter_verification_first_toast"));
                    } else {
                        getPresenter().verifyCode(userEmail, verificationCode);
                    }
                }
            }
        });
    }

    /**
     * Behaves like onBackPressed: it opens the account login screen and closes this one.
     */
    private void goToAccountLogin(View v) {
        ApkUtils.startActivity(activity13, AccountLoginActivity.class);
        activity13.finish();
    }

    /**
     * Forwards every message to its listener, which is the activity, so all countdown handling
     * lives in updateCountdown. As a static nested class it holds no hidden reference to the
     * activity, only the listener field.
     */
    public static class CountdownHandler extends Handler {
        public MessageListener listener;

        public CountdownHandler(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            listener.onMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is made on each resume, and the countdown task reads the field on every
        // tick, so later ticks go to the newest handler.
        countdownHandler = new CountdownHandler(this);
        versionView.setText("V3.32.21");
    }

    @Override
    public void onBackPressed() {
        ApkUtils.startActivity(activity13, AccountLoginActivity.class);
        activity13.finish();
    }

    @Override
    public void onMessage(Message msg) {
        updateCountdown(msg);
    }

    @Override
    public void sendVerificationCode(String email) {
        String toast = RUtil.getString(activity13, "nt_string_send_code_email_tips");
        ToastUtil.showToastMessage(activity13, String.format(toast, email));

        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
        // The scheduled pool is initialised on each send, before the periodic task is scheduled on
        // it.
        threadPoolManager.initScheduledPool();
        // Posts the remaining seconds to the handler on every tick
        threadPoolManager.schedulePeriodic(new Runnable() {
            // Each run sends the current value and then decrements it, so the messages carry 60,
            // 59, … down to 0. For example, the third run sends 58, and the run that sends 0 makes
            // updateCountdown stop the pool.
            public int secondsLeft = 60;

            public void run() {
                // A fresh Message is used on every tick, because a Message that is already queued
                // cannot be sent again.
                Message message = new Message();
                message.what = secondsLeft--;
                countdownHandler.sendMessage(message);
            }
        }, initialDelay, interval);
    }

    @Override
    public void onCodeVerified(String userEmail) {
        // The verified email is passed to the reset screen as an extra under RESET_PASS_UID_KEY.
        ApkUtils.startActivityWithExtra(activity13, ResetPasswordActivity.class, SdkConstants.RESET_PASS_UID_KEY, userEmail);
        activity13.finish();
    }

    @Override
    public void onFailure(int errorCode) {
        ToastUtil.showToastMessage(activity13, ErrorMessageResolver.getErrorMessage(activity13, errorCode));
    }

    @Override
    public void onSendCodeFailed(int errorCode) {
        // Clears the flag so the send is no longer marked as in progress after the failure.
        isSending = false;
        ToastUtil.showToastMessage(activity13, ErrorMessageResolver.getErrorMessage(activity13, errorCode));
    }

    /**
     * For a positive count the button shows, for example, resendText + "(45)" and is neither
     * clickable nor focusable. A count of zero or below stops the periodic task and restores the
     * original label, background and clickability.
     */
    public void updateCountdown(Message message) {
        if (message.what > 0) {
            getCodeButton.setText(resendText + "(" + message.what + ")");
            getCodeButton.setFocusable(false);
            getCodeButton.setClickable(false);
            getCodeButton.setBackground(disabledBackground);
        } else {
            ThreadPoolManager.getInstance().shutdownAll();
            getCodeButton.setBackground(enabledBackground);
            getCodeButton.setFocusable(true);
            getCodeButton.setClickable(true);
            getCodeButton.setText(getCodeText);
        }
    }

    @Override
    public void onDestroy() {
        // The ticks are stopped first, and then the handler's queue is emptied and the field set
        // to null, so no countdown message reaches the views after destruction.
        ThreadPoolManager.getInstance().shutdownAll();
        super.onDestroy();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    /**
     * Static accessors for the activity's fields; setSending returns the value it stores.
     */
    public static EditText getEmailEdit(ForgetPasswordActivity activity) {
        return activity.emailEdit;
    }

    public static Activity getActivity(ForgetPasswordActivity activity) {
        return activity.activity13;
    }

    public static boolean setSending(ForgetPasswordActivity activity, boolean sending) {
        activity.isSending = sending;
        return sending;
    }

    public static EditText getCodeEdit(ForgetPasswordActivity activity) {
        return activity.codeEdit;
    }

    public static CountdownHandler getCountdownHandler(ForgetPasswordActivity activity) {
        return activity.countdownHandler;
    }
}
