/*
 * Base registration screen. onCreate inflates the registration layout, binds the username,
 * password, agreement and header views, masks the password and wires the agreement button and the
 * show-password toggle. validateInput and checkServiceAgreed each return a boolean and show a
 * toast on failure, and validateInput also stores the trimmed entries in username and password.
 * When the presenter reports a token, onTokenInfo builds the userInfo Account from those stored
 * entries; onUserInfo then saves it with the login record and closes the screen. Guest-related
 * dialogs and login results are delegated to LoginDialogs.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.DigestUtils;

import platform.AppConstants;

import ui.ToastUtil;

import q3.LoginContract;
import q3.LoginDialogs;

import app.database.Account;

import app.state.ReportState;
import app.state.LoginState;

import app.login.presenter.CommonLoginPresenter;

import app.sdk2.InputValidator;

/**
 * 注册页面基类
 *
 * 包含以下功能：
 * - 注册输入校验
 * - 服务协议同意确认
 * - 密码显示/隐藏切换
 * - 注册状态管理和生命周期处理
 *
 */
public class BaseRegisterActivity<P extends CommonLoginPresenter> extends AbstractMvpActivity<CommonLoginPresenter> implements LoginContract.LoginView {
    // 日志标签前缀
   public static final String TAG = "[BaseRegisterActivity]";
    // 绑定提示文本框
    public TextView bindTipsText;
    // 当前 Activity 实例
   public Activity activity;
    // 头部服务按钮
    public RelativeLayout headerServiceLayout;
    // 头部返回按钮
    public RelativeLayout headerBackLayout;
    // 注册按钮
    public Button registerButton;
    // 用户名输入框
    public EditText usernameEdit;
    // 密码输入框
    public EditText passwordEdit;
    // 服务协议勾选框
    public CheckBox serviceCheckBox;
    // 服务协议按钮
    public Button serviceButton;
    // 服务协议容器（可隐藏）
    public LinearLayout serviceLayout;
    // 主标题文本框
    public TextView titleText;
    // 密码显示/隐藏切换复选框
    public CheckBox passwordToggle;
    // 用户账户信息对象
    public Account userInfo;
    // 用户名
    public String username;
    // 密码
    public String password;

   public BaseRegisterActivity() {
        // 默认无参构造函数
    }
    /**
     * 设置点击监听器
     * <p>初始化服务协议按钮和密码显示切换的点击监听</p>
     */
   public void setClickListeners() {
        // 设置服务协议点击监听（打开隐私协议页面）
        if (serviceButton != null) {
            // serviceButton may be missing from the layout and is then skipped. passwordToggle,
            // wired next, has no null check, so it must be bound first, as onCreate does.
            serviceButton.setOnClickListener(this::onServiceClick);
        }
        // 设置密码显示切换监听
        passwordToggle.setOnCheckedChangeListener(this::onPasswordToggle);
    }
    /**
     * 检查用户是否同意服务协议
     * <p>验证用户是否勾选了服务协议复选框，若未勾选则显示提示信息</p>
     * @return 用户已同意返回true，否则返回false
     */
   public boolean checkServiceAgreed() {
        // A missing checkbox counts as not agreed: the toast is shown and false is returned.
        if (null != serviceCheckBox && serviceCheckBox.isChecked()) {
            return true;
        } else {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "nt_register_unselect_service_tips"));
            return false;
        }
    }
    /**
     * 验证注册表单输入
     * <p>验证用户名和密码</p>
     * @return 验证通过返回true，否则返回false并显示错误提示
     */
   public boolean validateInput() {
        // Both values are trimmed and kept in fields because onTokenInfo later reads them.
        // validateInput must therefore run before the token arrives, or those fields hold stale or
        // null values.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String account = username;
        // The validator returns null when the input is acceptable, or otherwise a message to show.
        // The username is passed as the account value.
        String errorMsg = InputValidator.validateEmailRegistration(activity, account, password);
        if (null != errorMsg) {
            ToastUtil.showToastText(activity, errorMsg);
            return false;
        }
        return true;
    }
    /**
     * 用户信息回调
     * <p>保存登录记录并关闭当前Activity</p>
     * @param user 登录用户信息
     */
    @Override
    public void onUserInfo(LoginState user) {
        // 保存登录记录并关闭当前Activity
        LoginManager.getInstance().saveLoginRecord(activity, user, userInfo);
        // userInfo is whatever onTokenInfo built and may be null if no token was reported. The
        // screen closes right after the record is saved.
        activity.finish();
    }
    /**
     * Token信息回调
     * <p>处理Token信息、保存用户注册信息</p>
     * @param tokenInfo Token信息对象
     * @param method 方法标识常量
     */
    @Override
    public void onTokenInfo(ReportState tokenInfo, int method) {
        // The error or result is always reported under the account login type, whatever method
        // value the callback received.
        getPresenter().showLoginError(AppConstants.accountLoginType, tokenInfo.getToken(), tokenInfo.getMessage());
        // 初始化用户信息对象
        if (userInfo == null) {
            // Created only once, so later token callbacks overwrite the same object's fields.
            userInfo = new Account();
        }
        // 保存Token信息到用户账户
        userInfo.setPath(tokenInfo.getPath());
        userInfo.setUsername(username);
        // Only the MD5 digest of the stored password is kept in the account, not the text that was
        // entered.
        userInfo.setPassword(DigestUtils.md5String(password));
        userInfo.setMessage(tokenInfo.getMessage());
        userInfo.setToken(tokenInfo.getToken());
        userInfo.setLoginType(AppConstants.accountLoginType);
        // 上报注册
        if (tokenInfo.isReady()) {
            // The registration is uploaded to the channel only when the token report says it is
            // ready; otherwise the account is still filled but nothing is uploaded.
            FunChannelIml.uploadRegister(AppConstants.accountLoginType, tokenInfo.getToken());
        }
    }

    /**
     * 处理服务协议点击事件
     * <p>打开隐私协议页面</p>
     * @param view 被点击的视图（服务协议按钮）
     */
    private void onServiceClick(View view) {
        // Opens the privacy URL, passing an empty string as the third argument.
        CALVERO.getInstance().openPlatWebActivity(activity, PlatInfo.getPrivacyUrl(),"");
    }
    /**
     * 处理密码显示切换事件
     * <p>调用父类方法设置密码可见性</p>
     * @param buttonView 被切换的复选框
     * @param isChecked 是否选中状态
     */
    private void onPasswordToggle(CompoundButton buttonView, boolean isChecked) {
        // Uses a helper from the superclass to show or mask passwordEdit according to the toggle
        // state.
        this.setPasswordVisible(passwordEdit, isChecked);
    }
    /**
     * 显示游客关联对话框
     * <p>根据登录平台展示相应的关联对话框</p>
     * @param platform 登录平台类型
     */
    @Override
   public void showGuestRelatedDialog(int platform) {
        LoginDialogs.showGuestRelatedDialog(this, platform);
    }
    /**
     * 登录结果回调
     * <p>处理登录结果的显示和回调</p>
     * @param loginType 登录类型
     * @param state 登录状态码
     */
    @Override
   public void onLoginResult(int loginType, int state) {
        LoginDialogs.onLoginResult(this, loginType, state);
    }

    /**
     * 创建Presenter实例
     * <p>创建并返回通用登录Presenter实例</p>
     * @return 创建的Presenter实例
     */
    @Override
    public CommonLoginPresenter createPresenter() {
        // The presenter receives this activity, with false as its second argument.
        return new CommonLoginPresenter(this,false);
    }
    /**
     * Activity 创建回调
     * <p>初始化Activity、视图组件和事件监听器</p>
     * @param savedInstanceState Activity保存的实例状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the field is non-null for anything the superclass does
        // during creation.
        this.activity = this;
        super.onCreate(savedInstanceState);

        int layoutId = RUtil.getLayoutId(this, "nt_register_account_fragment_layout");
        setContentView(layoutId);
        // 初始化注册按钮
        registerButton = (Button) findViewByName("nt_reg_btn_register");
        // 初始化用户名输入框
        usernameEdit = (EditText) findViewByName("nt_register_username_edit");
        // 初始化密码输入框
        passwordEdit = (EditText) findViewByName("nt_account_password_edit");
        // 初始化服务协议按钮
        serviceButton = (Button) findViewByName("nt_register_service_tv");
        // 初始化主标题
        titleText = (TextView) findViewByName("nt_login_main_title_tv");
        // 初始化头部按钮
        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        // 初始化密码切换按钮
        passwordToggle = (CheckBox) findViewByName("nt_login_pass_show_checkbox");
        // The password starts masked. onPasswordToggle switches it once the user changes the
        // checkbox.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        serviceCheckBox = (CheckBox) findViewByName("nt_register_service_checkbox");
        headerServiceLayout = (RelativeLayout) findViewByName("header_service_rl");
        bindTipsText = (TextView) findViewByName("nt_register_bind_tips_tv");
        serviceLayout = (LinearLayout) findViewByName("nt_service_ll");
        // 设置点击监听
        setClickListeners();
        // With no privacy URL, the whole agreement row is hidden. The checkbox stays bound, so
        // checkServiceAgreed still reads it.
        if (TextUtils.isEmpty(PlatInfo.getPrivacyUrl())) {
            serviceLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Activity销毁回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
