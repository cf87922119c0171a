/*
 * Shows a login code passed in the launching Intent, one character per TextView across six fixed
 * views, and offers to copy the whole code to the clipboard. onCreate installs the layout factory,
 * applies the language, inflates and styles the layout by resource name, stores the code and fills
 * the six views. It then attaches the close and copy listeners, which read the stored Activity and
 * code through the public getters.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import app.valdalor.RepairingLayoutFactory;
import app.valdalor.ValdaLorManager;

import app.ui.GradientTextHelper;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

import ui.ThrottledClickListener;
import ui.ToastUtil;

/**
 * 登录码
 * */
public class LoginCodeActivity extends Activity {
    public static final String TAG = "[LoginCodeActivity]";
    /**
     * Assigned in onCreate and used by the listeners through getActivity().
     */
    public Activity activity;

    // Intent 中登录码的 key
    public static String EXTRA_LOGIN_CODE = "loginCode";
    /**
     * Read from the Intent in onCreate. It is null if the extra is absent and must hold at least
     * six characters for the display loop to finish.
     */
    public String loginCode;

    public LinearLayout rootLayout;
    public TextView titleView;
    public TextView descView;
    public Button copyButton;
    public ImageButton closeButton;

    /**
     * 设置相关监听器、回调
     * */
    public final void setListeners() {
        // 为关闭按钮设置监听器，点击则finish当前页面
        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Closing simply finishes the screen. Nothing is returned to the caller.
                getActivity().finish();
            }
        });

        // 为复制按钮设置监听器，点击进行复制操作
        copyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Any exception while copying, including an unavailable clipboard service, is
                // logged and no success toast is shown.
                try {
                    // 复制到剪切板
                    ClipboardManager mClipboardManager =  (ClipboardManager) LoginCodeActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The extra key string doubles as the clip label, and the clip text is the
                    // full stored code.
                    ClipData mClipData = ClipData.newPlainText(EXTRA_LOGIN_CODE, getLoginCode());
                    mClipboardManager.setPrimaryClip(mClipData);
                    // 设置复制成功的提示信息
                    ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_ucenter_tocope_success_toast"));
                } catch (Exception e) {
                    SdkLogger.errorJoined(TAG, "login code e:", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证码中的单个字符处理
     *
     * @param textView 当前使用的TextView
     * @param index 验证码中的第"index"个字符
     */
    public final void setCodeChar(TextView textView, int index) {
        // A missing view is skipped before loginCode is touched. Otherwise charAt(index) needs
        // loginCode to be non-null and longer than index.
        if (textView == null) {
            return;
        }
        // 设置TextView中的验证码字符颜色
        textView.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_login_code_text"));
        // 在TextView字符下方添加分割线
        Drawable drawable = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "login_code_textview_bg"));
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's current bounds as they are, so the bounds
            // are fixed at 35×10 px before it is placed in the bottom slot as an underline.
            drawable.setBounds(0, 0, 35, 10);
            textView.setCompoundDrawables(null, null, null, drawable);
        }
        // 设置当前TextView的字符值
        textView.setText(String.valueOf(loginCode.charAt(index)));
    }

    /**
     * Activity页面配置变化的回调，处理多语言
     * */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The app language is reapplied before the superclass handles the change.
        LanguageUtil.changeAppLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 创建Activity
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //在 super.onCreate 调用前，设置布局的 factory 类
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The factory is set before super.onCreate and setContentView, because an inflater accepts
        // a factory only once and must have it before inflating.
        LayoutInflaterCompat.setFactory2(layoutInflater, new RepairingLayoutFactory());
        super.onCreate(savedInstanceState);
        LanguageUtil.changeAppLanguage(this);
        // 初始化相关变量 & View界面布局
        activity = this;
        // The layout and views are resolved by resource name at runtime.
        setContentView(RUtil.getLayoutId(activity, "activity_login_code"));

        rootLayout = findViewById(RUtil.getViewId(activity, "login_code_ll"));
        titleView = findViewById(RUtil.getViewId(activity, "login_code_title"));
        // Colours and drawables come from GradientTextHelper by name, the same way as on the gift
        // screen.
        titleView.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_login_code_title"));

        descView = findViewById(RUtil.getViewId(activity, "login_code_desc_tv"));
        descView.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_login_code_desc"));

        copyButton = findViewById(RUtil.getViewId(activity, "login_code_copy_btn"));
        closeButton = findViewById(RUtil.getViewId(activity, "login_code_close_iv"));

        // 设置各个View的背景、颜色等
        Drawable bgDrawable = GradientTextHelper.getDrawableByName(activity, "nt_login_code_bg");
        rootLayout.setBackground(bgDrawable);

        Drawable closeDrawable = GradientTextHelper.getDrawableByName(activity, "nt_login_code_close");
        closeButton.setBackground(closeDrawable);

        Drawable copyDrawable = GradientTextHelper.getDrawableByName(activity, "nt_login_code_copy");
        copyButton.setBackground(copyDrawable);
        copyButton.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_login_code_copy_text"));

        // 获取入参中的 loginCode 变量
        loginCode = getIntent().getStringExtra(EXTRA_LOGIN_CODE);
        // 显示验证码字符
        TextView codeTv1 = findViewById(RUtil.getViewId(activity, "login_code_tv1"));
        TextView codeTv2 = findViewById(RUtil.getViewId(activity, "login_code_tv2"));
        TextView codeTv3 = findViewById(RUtil.getViewId(activity, "login_code_tv3"));
        TextView codeTv4 = findViewById(RUtil.getViewId(activity, "login_code_tv4"));
        TextView codeTv5 = findViewById(RUtil.getViewId(activity, "login_code_tv5"));
        TextView codeTv6 = findViewById(RUtil.getViewId(activity, "login_code_tv6"));
        // Views 1 to 6 show characters 0 to 5 in order, so "AB12CD" displays A, B, 1, 2, C, D. A
        // code shorter than six characters makes charAt throw at the first missing index, and any
        // characters past the sixth are not shown.
        setCodeChar(codeTv1, 0);
        setCodeChar(codeTv2, 1);
        setCodeChar(codeTv3, 2);
        setCodeChar(codeTv4, 3);
        setCodeChar(codeTv5, 4);
        setCodeChar(codeTv6, 5);

        // 设置相关监听器、回调
        setListeners();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Plain delegation with no context wrapping.
        super.attachBaseContext(newBase);
    }

    /**
     * 通过 ValdaLorManager 包装资源
     * */
    @Override
    public Resources getResources() {
        // Resource lookups made through this Activity's getResources return ValdaLorManager's
        // wrapper of the base Resources.
        return ValdaLorManager.getInstance().wrapResources(super.getResources());
    }

    /**********************************************
     * 提供给内部类访问的 Getter 方法们
     **********************************************/
    public Activity getActivity() {
        // Accessors read by the anonymous click listeners.
        return this.activity;
    }

    public String getLoginCode() {
        return this.loginCode;
    }
}
