/*
 * Screen listing the channels a guest can bind to. onCreate reads from the intent whether it was
 * opened from the game (close mode), builds the header accordingly, fills the inherited method
 * list from LoginChannelProvider and centres it, then wires the header buttons. Close mode exits
 * by finishing; otherwise back and the back button return to BindTipsActivity. Taps on a method go
 * through the base class to the presenter, except the account type, which opens
 * AccountBindActivity and carries the mode along. Bind errors, token problems and success are
 * shown as toasts, and success also closes the screen.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import platform.AppConstants;

import ui.ToastUtil;

import java.util.List;

import q3.ChooseBindContract;

import app.state.ReportState;
import app.state.TokenInfo;

import app.login.LoginChannelProvider;

import app.login.presenter.BindPresenter;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;

/**
 * 绑定页面
 *
 * 包含以下功能：
 * - 展示可绑定的登录方式列表
 * - 判断是从游戏中打开还是从绑定提示页面进入
 * - 显示关闭按钮或返回按钮
 * - 处理绑定成功、失败等结果
 *
 * @see BindPresenter 绑定 Presenter
 */
public class ChooseBindActivity extends BaseLoginActivity<BindPresenter> implements
        ChooseBindContract.BindView {

    // 日志标签前缀
    public static final String TAG = "[ChooseBindActivity]";

    // 当前 Activity 实例
    public Activity currentActivity;

    // 头部返回按钮
    public RelativeLayout backButtonLayout;

    // 头部关闭按钮
    public RelativeLayout headerCloseLayout;

    // 主标题文本框
    public TextView titleText;

    // 是否为关闭模式（true 表示从游戏内打开）
    public boolean isCloseMode = false;

    /**
     * 设置按钮监听器
     *
     * 配置关闭按钮和返回按钮的点击事件
     */
    public final void setButtonListeners() {
        // Auto-login is switched off in preferences each time the listeners are set, that is,
        // every time this screen is created.
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
        // 设置关闭按钮点击事件
        headerCloseLayout.setOnClickListener(this::onCloseClick);
        // 设置返回按钮点击事件
        backButtonLayout.setOnClickListener(this::onBackClick);
    }
    /**
     * 处理返回键按钮点击
     * <p>根据模式决定行为：关闭模式结束Activity，否则返回到绑定提示页面</p>
     */
    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the header buttons: close mode just
        // finishes, other modes reopen BindTipsActivity first.
        if (isCloseMode) {
            if (currentActivity != null) {
                currentActivity.finish();
            }
        } else {
            if (currentActivity != null) {
                ApkUtils.startActivity(currentActivity, BindTipsActivity.class);
                currentActivity.finish();
            }
        }
    }
    /**
     * 绑定错误回调
     * <p>显示绑定失败的错误信息</p>
     * @param errCode 错误码
     */
    @Override
    public void onError(int errCode) {
        // The error code is turned into a user-facing message by ErrorMessageResolver and shown as
        // a toast.
        ToastUtil.showToastText(currentActivity, ErrorMessageResolver.resolveMessage(currentActivity, errCode));
    }
    /**
     * 创建MVP Presenter实例
     * <p>创建并返回绑定Presenter实例</p>
     * @return BindPresenter实例
     */
    @Override
    public BindPresenter createPresenter() {
        // Reads isCloseMode, which onCreate fills before calling super.onCreate. BindPresenter is
        // returned where the base declares CommonLoginPresenter, so it is a subtype of it.
        return new BindPresenter(this,isCloseMode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing extra means not from the game, so the back-button mode is used.
        this.isCloseMode = this.getIntent().getBooleanExtra(SdkConstants.BIND_FROM_GAME_KEY, false);
        super.onCreate(savedInstanceState);
        this.currentActivity = this;
        int layoutId = RUtil.getLayoutId(this, "nt_relate_fragment_layout");
        setContentView(layoutId);

        titleText = (TextView) findViewByName("header_title_tv");
        titleText.setText(RUtil.getString(currentActivity, "nt_relate_title"));
        backButtonLayout = (RelativeLayout) findViewByName("header_back_rl");
        headerCloseLayout = (RelativeLayout) findViewByName("header_close_rl");
        // Must follow setContentView, since it looks up the list views in the inflated layout and
        // creates the layout manager.
        initViews();
        // Exactly one of the two header buttons is visible: close in close mode, back otherwise.
        if (isCloseMode) {
            backButtonLayout.setVisibility(View.GONE);
            headerCloseLayout.setVisibility(View.VISIBLE);
        } else {
            backButtonLayout.setVisibility(View.VISIBLE);
            headerCloseLayout.setVisibility(View.GONE);
        }
        LoginChannelProvider loginChannelProvider = new LoginChannelProvider();
        // The list is passed to setLoginMethods, which ignores an empty list, and then its size
        // sets the centring padding.
        List<TokenInfo> loginMethods = loginChannelProvider.getBindChannels();
        setLoginMethods(loginMethods);
        setItemPadding(loginMethods.size(),otherLoginMethodList);
        setButtonListeners();
    }

    private void onCloseClick(View view){
        currentActivity.finish();
    }

    private void onBackClick(View view){
        ApkUtils.startActivity(currentActivity, BindTipsActivity.class);
        currentActivity.finish();
    }
    @Override
    public void onTokenInfo(ReportState tokenInfo, int method) {
        SdkLogger.infoJoined(TAG, "onTokenInfo :get guest token again.");
        // Only a failure for the guest login type shows a toast. The base class forwarding to the
        // presenter is not called here.
        if (method == AppConstants.deviceLoginType) {
            ToastUtil.showToastText(currentActivity, RUtil.getString(currentActivity, "string_bind_token_error_tips"));
        }
    }
    /**
     * 绑定成功回调
     */
    @Override
    public void onBindSuccess() {
        // 显示绑定成功提示
        ToastUtil.showToastText(currentActivity, RUtil.getString(currentActivity, "string_bang_success_toast"));
        // Closes only after the success toast has been shown.
        if (null != currentActivity) {
            currentActivity.finish();
        }
    }
    /**
     * 处理登录方式项点击
     * <p>父类已处理用户点击回调</p>
     * @param loginType 登录类型标识
     */
    @Override
    public void onItemClick(int loginType) {
        // The base class first runs the presenter login for guest and social types. The account
        // type has no presenter call there and is handled below.
        super.onItemClick(loginType);
        // Account binding moves to AccountBindActivity with the same from-game flag, so that
        // screen knows which mode it was opened in, and this screen is closed.
        if (loginType == AppConstants.accountLoginType) {
            // 账号绑定：打开账号绑定页面
            ApkUtils.startActivityWithBoolean(currentActivity, AccountBindActivity.class, SdkConstants.BIND_FROM_GAME_KEY, isCloseMode);
            currentActivity.finish();
        }
    }
}
