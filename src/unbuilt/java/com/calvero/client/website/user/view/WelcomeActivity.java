/*
 * Shows a brief full-screen welcome that names the returning user and shows a logo for how they
 * logged in, then closes itself. onCreate sets the window flags, inflates the layout by name and
 * fills the views, and onAttachedToWindow pins the window to the top centre. Each onResume starts
 * a WelcomeHandler that posts MSG_FINISH after DELAY_MS; its handleMessage finishes the activity.
 * onDestroy clears pending messages, and finish is overridden so that every close, timed or not,
 * plays the scale animations.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.mvp.AbstractActivity;
import com.calvero.client.website.user.LoginManager;

import java.lang.ref.WeakReference;

import platform.AppConstants;

import app.sdk2.AlertUtil;
import app.state.LoginState;

/**
 * Welcome screen showing the returning user's name and login type logo;
 * it closes itself after {@link #DELAY_MS} milliseconds.
 */
public class WelcomeActivity extends AbstractActivity {

    public WelcomeActivity activity;
    public static long DELAY_MS = 1500L;
    public static final int MSG_FINISH = 1;
    public static String USERNAME_KEY = "ntUsername";

    public ImageView logoImage;
    public TextView userInfoText;
    public String username = "";
    public WelcomeHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the no-title feature are set before setContentView, because
        // requesting a window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtil.getLayoutId(this,"nt_welcome_activity_layout"));
        activity = this;
        logoImage = findViewById(RUtil.getViewId(this,"nt_welcome_login_type_logo"));
        userInfoText = findViewById(RUtil.getViewId(this,"nt_welcome_user_info_tv"));
        updateUserInfo();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View rootView = getWindow().getDecorView();
        // Setting gravity on the decor view's window layout params places the window at the top
        // centre.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // This runs in onAttachedToWindow because the decor view holds window layout params only
        // once it is attached.
        getWindowManager().updateViewLayout(rootView, params);
    }

    public final void updateUserInfo() {

        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // Falls back to an empty string, so the greeting is still formatted, with an empty
            // name.
            username = intentBundle.getString(USERNAME_KEY, "");
        }

        String userinfo = RUtil.getString(this,"nt_welcome_back_userinfo");
        // The resource string is a format pattern, and username fills its placeholder.
        userInfoText.setText(String.format(userinfo, username));

        // When a login state exists, its getCount value selects the logo; otherwise
        // AppConstants.loginTypeQ does. The return keeps the second loadImage from overwriting the
        // first.
        LoginState loginState = LoginManager.getInstance().userInfo;
        if (loginState != null) {
            AlertUtil.loadImage(this, loginState.getCount(), logoImage);
            return;
        }
        String loginAuthType = AppConstants.loginTypeQ;
        AlertUtil.loadImage(this, loginAuthType,logoImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new WelcomeHandler(this);
        // With DELAY_MS at 1500, the screen closes about 1.5 seconds after it resumes.
        handler.sendEmptyMessageDelayed(MSG_FINISH, DELAY_MS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending MSG_FINISH so the handler does not act after the activity is
        // destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish to replace the default exit transition with the scale
        // animations.
        overridePendingTransition(
                RUtil.getAnimId(activity,"scale_in"),
                RUtil.getAnimId(activity,"scale_out")
        );
    }

    /**
     * Auto-dismiss timer that safely resolves the activity via {@link WeakReference}
     * to avoid leaking the {@link WelcomeActivity} context.
     */
    public static class WelcomeHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a message is still queued.
         */
        public WeakReference<Activity> activityRef;

        public WelcomeHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_FINISH) {
                // Null means the activity was already collected, so there is nothing to finish.
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
