/*
 * Screen that offers a guest user a choice between continuing without binding and binding a
 * platform account. It is opened by BaseLoginActivity.doLogin and by ChooseBindActivity's back
 * actions. The continue button either finishes a login already held by LoginManager or reports the
 * session token again through the presenter. The relate button opens ChooseBindActivity in
 * non-close mode and closes this screen.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.ApkUtils;

import platform.AppConstants;

import ui.ThrottledClickListener;

import q3.LoginContract;

import app.state.ReportState;
import app.state.LoginState;

import app.login.presenter.CommonLoginPresenter;

import app.sdk2.SdkConstants;

/**
 * 绑定提示Activity
 * <p>
 * 提示用户选择：
 * 1. 继续 - 使用Guest身份继续
 * 2. 立即绑定 - 跳转到ChooseBindActivity完成平台绑定
 * </p>
 *
 */
public class BindTipsActivity extends BaseLoginActivity<CommonLoginPresenter> implements LoginContract.LoginView {
    
    // 日志标签
    public static final String TAG = "[BindTipsActivity]";

    // 当前Activity引用
    public Activity currentActivity;
    // "继续"按钮（以Guest身份继续）
    public Button continueButton;
    // "立即绑定"按钮（跳转到绑定页面）
    public Button relateButton;

    /**
     * 用户信息获取回调
     * <p>在获取用户信息后保存登录记录并结束当前Activity</p>
     *
     * @param userInfo 用户信息对象
     */
    @Override
    public void onUserInfo(LoginState userInfo) {
        // The login record is saved with no Account object, then the screen closes.
        LoginManager.getInstance().saveLoginRecord(currentActivity,userInfo,null);
        currentActivity.finish();
    }

    /**
     * 设置按钮点击监听器
     * <p>配置"继续"和"立即绑定"按钮的点击处理逻辑</p>
     */
    public final void setListeners() {
        // 设置"继续"按钮点击事件
        continueButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Throttled so that quick repeated taps do not run continueLogin several times.
                BindTipsActivity.onContinueClick(BindTipsActivity.this);
            }
        });
        
        // 设置"立即绑定"按钮点击事件
        relateButton.setOnClickListener(new ThrottledClickListener() {
            // Passing false as the from-game flag makes ChooseBindActivity show its back button,
            // which leads back to this screen.
            @Override
            public void onThrottledClick(View v) {
                // 启动ChooseBindActivity并传递from_game标志
                ApkUtils.startActivityWithBoolean(getBindTipsActivity(BindTipsActivity.this), ChooseBindActivity.class, SdkConstants.BIND_FROM_GAME_KEY, false);
                getBindTipsActivity(BindTipsActivity.this).finish();
            }
        });
    }

    /**
     * 继续使用Guest身份登录
     * <p>
     * 已有用户信息时完成登录流程，否则使用会话Token信息继续请求
     * </p>
     */
    public final void continueLogin(){
        try {
            // The user info cached in LoginManager decides the branch. When it is present, the
            // login is completed with code 200 and the screen closes; when it is absent, the
            // stored session token is reported to the presenter under the guest login type.
            LoginState userInfo = LoginManager.getInstance().userInfo;
            
            if(userInfo == null){
                ReportState tokenInfo = LoginManager.getInstance().sessionInfo;
                getPresenter().showLoginError(AppConstants.deviceLoginType,tokenInfo.getToken(),tokenInfo.getMessage());
            }else{
                // 完成登录流程
                LoginManager.getInstance().finishLogin(currentActivity, 200, userInfo);
                currentActivity.finish();
            }
        } catch (Exception e) {
            // Any exception, including one from a missing session entry, is only printed, and the
            // screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Activity 创建回调
     * <p>初始化Activity、视图组件和事件监听器</p>
     *
     * @param savedInstanceState Activity保存的实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the base class, currentActivity is set after super.onCreate. The base class's
        // list and header fields are not bound here, because initHeader and initViews are not
        // called.
        super.onCreate(savedInstanceState);
        
        // 初始化Activity引用
        this.currentActivity = this;
        
        // 加载布局
        int layoutId = RUtil.getLayoutId(this, "nt_login_guest_bind_tips_fragment_layout");
        setContentView(layoutId);
        
        // 初始化按钮
        continueButton = (Button) findViewByName("nt_login_bind_tip_continue_button");
        relateButton = (Button) findViewByName("nt_login_bind_tip_relate_button");
        
        // 设置按钮点击监听
        this.setListeners();
    }
    
    /**
     * 创建MVP Presenter实例
     * <p>创建并返回通用登录Presenter实例</p>
     *
     * @return 创建的Presenter实例
     */
    @Override
    public CommonLoginPresenter createPresenter() {
        // Built with this activity and false, matching the base class presenter type.
        return new CommonLoginPresenter(this,false);
    }

    /**
     * Token信息回调
     * <p>交由父类处理</p>
     *
     * @param tokenInfo Token信息对象
     * @param state     状态码
     */
    @Override
    public void onTokenInfo(ReportState tokenInfo, int state) {
        // Falls through to BaseLoginActivity, which forwards the state, token and message to the
        // presenter's showLoginError.
        super.onTokenInfo(tokenInfo, state);
    }

    /**
     * Static accessors through which the anonymous listeners reach this instance's field and
     * method.
     */
    public static Activity getBindTipsActivity(BindTipsActivity bindTipsActivity) {
        return bindTipsActivity.currentActivity;
    }

    public static void onContinueClick(BindTipsActivity bindTipsActivity) {
        bindTipsActivity.continueLogin();
    }
}
