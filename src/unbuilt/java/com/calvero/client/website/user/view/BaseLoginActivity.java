/*
 * Base screen for the login flow. It binds the header buttons and a horizontal RecyclerView of
 * alternative login methods, keeps the left and right arrow icons in step with the list's scroll
 * position, and turns presenter callbacks into dialogs, navigation or further presenter calls. The
 * arrow click listeners and the scroll listener read layoutManager and loginMethods, so initViews
 * and setLoginMethods must run before the user can touch the list; ChooseBindActivity follows that
 * order. A tapped method goes through onItemClick to a presenter login call, and doLogin decides
 * between opening BindTipsActivity and requesting user info. The activity field, set in onCreate,
 * is the Context most helpers receive.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.widget.LoginMethodAdapter;
import com.calvero.client.website.user.widget.SpacesItemDecoration;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

import platform.AppConstants;

import ui.ThrottledClickListener;

import q3.LoginContract;

import app.database.Account;

import app.state.ReportState;
import app.state.LoginState;
import app.state.TokenInfo;

import app.login.presenter.CommonLoginPresenter;

import app.sdk2.AlertUtil;
import app.sdk2.SdkConstants;

import web.WebManager;

/**
 * 登录页面基类
 *
 * 包含以下功能：
 * - 头部导航（返回/服务按钮）
 * - 其他登录方式列表（支持水平滚动）
 * - 登录结果处理和回调
 *
 */
public class BaseLoginActivity<P extends CommonLoginPresenter> extends AbstractMvpActivity<CommonLoginPresenter> implements
        LoginContract.LoginView, LoginMethodAdapter.OnItemClickListener {
    // 日志标签前缀
    public static final String TAG = "[BaseLoginActivity]";
    // 当前 Activity 实例
    public Activity activity;
    // 头部返回按钮
    public RelativeLayout headerBackLayout;
    // 头部服务按钮
    public RelativeLayout headerServiceLayout;
    // 左滚动箭头容器
    public RelativeLayout leftArrowLayout;
    // 右滚动箭头容器
    public RelativeLayout rightArrowLayout;
    // 左滚动箭头图标
    public ImageView leftArrowImage;
    // 右滚动箭头图标
    public ImageView rightArrowImage;
    // 其他登录方式容器
    public LinearLayout otherLoginMethodLayout;
    // 其他登录方式列表
    public RecyclerView otherLoginMethodList;
    // 水平布局管理器
    public LinearLayoutManager layoutManager;
    // 可用的登录方式列表
    public List<TokenInfo> loginMethods;
    // 列表项之间的间距（单位：dp）
    public static int itemSpacing = 9;
    // 列表顶部内边距（单位：dp）
    public static int topPadding = 1;
    // 列表可见区域宽度（单位：dp）
    public static int layoutWidth = 276;
    // 单个列表项宽度（单位：dp）
    public static int itemWidth = 40;
    // 可直接显示的最大登录方式数量
    public static int visibleItemCount = 4;
    public BaseLoginActivity() {
        // 默认无参构造函数
    }
    /**
     * 设置游客关联对话框提示信息
     * <p>根据不同的登录平台显示对应的提示文案</p>
     * @param type 登录平台类型
     */
    @Override
    public void showGuestRelatedDialog(int type) {
        // 根据不同平台类型设置对应的提示文案
        String msg = "";
        // Each known platform type gets its own message resource. Any other type, including the
        // device and account types, falls through to the generic platform-account message, so the
        // initial empty string is always replaced before the alert is shown.
        if (type == AppConstants.facebookLoginType) {
            msg = RUtil.getString(activity, "string_login_guest_related_dialog_facebook_msg");
        } else if (type == AppConstants.googleLoginType) {
            msg = RUtil.getString(activity, "string_login_guest_related_dialog_google_msg");
        } else if (type == AppConstants.twitterLoginType) {
            msg = RUtil.getString(activity, "string_login_guest_related_dialog_twitter_msg");
        } else if (type == AppConstants.appleLoginType) {
            msg = RUtil.getString(activity, "string_login_guest_related_dialog_apple_msg");
        } else {
            msg = RUtil.getString(activity, "string_login_guest_related_plat_account_dialog_msg");
        }
        // 弹出提示对话框
        AlertUtil.showAlert(activity, msg);
    }
    /**
     * 登录结果回调方法
     * <p>登录类型为1011时显示登录失败弹窗，否则交由LoginManager处理登录失败</p>
     * @param loginType 登录类型标识
     * @param state 登录状态码
     */
    @Override
    public void onLoginResult(int loginType, int state){
        // Only the exact value 1011 shows the failure dialog with the state code. Every other
        // login type ignores state and hands only the type to LoginManager.onLoginFailed.
        if (loginType == 1011) {
            LoginManager.getInstance().showLoginFailedDialog(state, activity);
        } else {
            LoginManager.getInstance().onLoginFailed(activity, loginType);
        }
    }
    /**
     * 初始化点击监听器
     * <p>设置各种UI元素的点击事件</p>
     */
    public void setClickListeners() {
        // 设置服务按钮点击监听
        headerServiceLayout.setOnClickListener(this::onServiceClick);
        // 设置返回按钮点击监听（返回上次登录方式页面）
        if (headerBackLayout != null) {
            // Throttled so that repeated taps do not start LastLoginActivity several times; the
            // current screen is finished after the new one is started.
            headerBackLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    ApkUtils.startActivity(getActivity(BaseLoginActivity.this), LastLoginActivity.class);
                    getActivity(BaseLoginActivity.this).finish();
                }
            });
        }
        // 设置左箭头点击监听（滚动到列表首位）
        if (leftArrowLayout != null) {
            leftArrowLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Jumps straight to the first item without animation, then forces the arrows
                    // into the "at start" state: left hidden, right shown. This relies on
                    // layoutManager having been created by initViews.
                    layoutManager.scrollToPosition(0);
                    // 更新箭头可见性
                    if (getLeftArrowImage(BaseLoginActivity.this).getVisibility() == View.VISIBLE) {
                        getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                    }
                    if (getRightArrowImage(BaseLoginActivity.this).getVisibility() == View.GONE) {
                        getRightArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // 设置右箭头点击监听（滚动到列表末位）
        if (rightArrowLayout != null) {
            rightArrowLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Scrolls to the last index, so loginMethods must already hold a non-empty
                    // list from setLoginMethods. The arrows are then set to the "at end" state,
                    // the mirror of the left-arrow handler.
                    layoutManager.scrollToPosition(getLoginMethods(BaseLoginActivity.this).size() - 1);
                    // 更新箭头可见性
                    if (getRightArrowImage(BaseLoginActivity.this).getVisibility() == View.VISIBLE) {
                        getRightArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                    }
                    if (getLeftArrowImage(BaseLoginActivity.this).getVisibility() == View.GONE) {
                        getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * 初始化头部视图
     * <p>初始化返回按钮和服务按钮，并根据登录状态管理返回按钮可见性</p>
     */
    public void initHeader() {
        // The back button is hidden when the platform allows only platform accounts, allows only
        // guests, or no login record is stored. handleBackPressed uses the inverse of this same
        // test, so the hidden button and the back key lead to the same place.
        headerServiceLayout = (RelativeLayout) findViewByName("header_service_rl");
        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        if (PlatInfo.isOnlyPlatAcc() || PlatInfo.isOnlyGuest() ||
                !LoginManager.getInstance().hasLoginRecords(activity)) {
            if (headerBackLayout != null) {
                headerBackLayout.setVisibility(View.GONE);
            }
        }
        // initViews looks up header_back_rl again, but the same view id is found, so the
        // visibility set above is kept.
        initViews();
    }
    /**
     * 初始化主要视图组件
     * <p>初始化返回按钮、登录方式容器、列表视图及其滚动监听</p>
     */
    public void initViews() {
        headerBackLayout = (RelativeLayout) findViewByName("header_back_rl");
        leftArrowLayout = (RelativeLayout) findViewByName("nt_login_method_left_rl");
        rightArrowLayout = (RelativeLayout) findViewByName("nt_login_method_right_rl");
        leftArrowImage = (ImageView) findViewByName("nt_login_method_left_iv");
        rightArrowImage = (ImageView) findViewByName("nt_login_method_right_iv");
        otherLoginMethodLayout = (LinearLayout) findViewByName("nt_other_login_method_ll");
        otherLoginMethodList = (RecyclerView) findViewByName("nt_other_login_method_rv");
        // 初始化RecyclerView
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // A horizontal, non-reversed layout places item 0 at the left. The arrow logic below
        // depends on this ordering.
        otherLoginMethodList.setLayoutManager(layoutManager);
        // initViews adds one spacing decoration here. addSpacingDecoration adds another on top of
        // it rather than replacing it.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(itemSpacing, activity);
        otherLoginMethodList.addItemDecoration(itemDecoration);
        otherLoginMethodList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Arrows are only managed when there are more methods than
                // SdkConstants.RETRY_LIMIT. With fewer methods, scrolling leaves the arrow
                // visibility as setLoginMethods set it.
                if (getLoginMethods(BaseLoginActivity.this) != null && getLoginMethods(BaseLoginActivity.this).size() > SdkConstants.RETRY_LIMIT) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) otherLoginMethodList.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                    getRightArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                    // 更新箭头状态
                    if (getLoginMethods(BaseLoginActivity.this) != null) {
                        // Both arrows are shown first and then trimmed. Example: if the whole list
                        // fits, so that both item 0 and the last item are fully visible, the
                        // second check runs last and the final state is left hidden, right shown.
                        if (lastCompletelyVisibleItemPosition == getLoginMethods(BaseLoginActivity.this).size() - 1) {
                            getRightArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                            getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                        }
                        if (firstVisibleItemPosition == 0) {
                            getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                            getRightArrowImage(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        getLeftArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                        getRightArrowImage(BaseLoginActivity.this).setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * 处理返回操作
     * <p>根据登录状态决定是关闭窗口还是返回上次登录方式页面</p>
     */
    public void handleBackPressed() {
        // 如果不是只支持平台账户或游客登录，且有登录记录，则返回上次登录方式页面
        if (!PlatInfo.isOnlyPlatAcc() && !PlatInfo.isOnlyGuest() &&
                LoginManager.getInstance().hasLoginRecords(activity)) {
            // This is the same condition as in initHeader, inverted. When it holds, back returns
            // to LastLoginActivity and closes this screen instead of performing the default back
            // action.
            ApkUtils.startActivity(activity, LastLoginActivity.class);
            activity.finish();
            return;
        }
        // Otherwise the default Activity back behaviour runs, which normally finishes this screen.
        super.onBackPressed();
    }
    /**
     * 填充用户账户信息
     * <p>根据Token信息更新用户账户对象</p>
     * @param userInfo 用户账户对象（为null时直接返回null）
     * @param tokenInfo Token信息
     * @param loginType 登录类型标识
     * @return 填充后的用户账户对象
     */
    public Account fillUserInfo(Account userInfo, ReportState tokenInfo, int loginType) {
        // Copies path, message and token from the report, plus the given type, into the passed
        // object and returns that same object. A null account gives null; tokenInfo must be
        // non-null when userInfo is.
        if (null != userInfo) {
            userInfo.setPath(tokenInfo.getPath());
            userInfo.setMessage(tokenInfo.getMessage());
            userInfo.setToken(tokenInfo.getToken());
            userInfo.setLoginType(loginType);
            return userInfo;
        }
        return null;
    }
    /**
     * 设置登录方式列表
     * <p>创建并初始化登录方式列表适配器，处理空数据情况</p>
     * @param loginMethod 可用登录方式列表
     */
    public void setLoginMethods(List<TokenInfo> loginMethod) {
        // 检查登录方式列表是否为空
        if (loginMethod == null || loginMethod.size() == 0) {
            // For a null or empty list, the call only logs. It leaves loginMethods, the adapter
            // and the arrows as they were.
            SdkLogger.errorJoined(TAG, "login method is empty.");
            return;
        }
        this.loginMethods = loginMethod;
        // 创建并设置适配器
        LoginMethodAdapter adapter = new LoginMethodAdapter(activity, loginMethod);
        // A new adapter is created on each call, and this activity becomes its click listener, so
        // taps arrive in onItemClick.
        this.otherLoginMethodList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // 如果登录方式数量超过可见项，显示右箭头
        if (loginMethod.size() > visibleItemCount) {
            // The right arrow is shown only when more than visibleItemCount (4) methods exist.
            // With 5 methods it appears; with 4 it stays as the layout defines it.
            rightArrowImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 设置列表项填充
     * <p>根据登录方式数量动态计算内边距以实现居中显示</p>
     * @param loginMethodSize 登录方式数量
     * @param loginMethodRv 登录方式列表RecyclerView
     */
    public void setItemPadding(int loginMethodSize, View loginMethodRv) {
        // 计算单位（将dp转换为px）
        int itemSpacingPx = DeviceUtils.dpToPx(activity, BaseLoginActivity.itemSpacing);
        int parentTotalWidthPx = DeviceUtils.dpToPx(activity, BaseLoginActivity.layoutWidth);
        int itemWidthPx = DeviceUtils.dpToPx(activity, BaseLoginActivity.itemWidth);
        // 计算总内容宽度（项数 * 项宽度 + 项间距总和）
        int totalContentWidthPx = loginMethodSize * itemWidthPx +
                (loginMethodSize - 1) * itemSpacingPx * 4 + itemSpacingPx;
        // 计算剩余空间（总宽度 - 内容宽度）
        int remainingSpaceWidthPx = parentTotalWidthPx - totalContentWidthPx;
        // 如果登录方式超过阈值或剩余空间不足，使用默认填充
        if (loginMethodSize > SdkConstants.RETRY_LIMIT || remainingSpaceWidthPx <= 0) {
            // Content width is n*item + (n-1)*4*spacing + spacing. Example, with pixels taken
            // equal to dp: n=5 gives 200+144+9=353, which exceeds 276. So the list is
            // left-aligned, with only the spacing as top padding.
            loginMethodRv.setPadding(0, itemSpacingPx, 0, 0);
            return;
        }
        // 计算居中填充（剩余空间的一半）
        int paddingHorizontalPx = remainingSpaceWidthPx / 2;
        // Example with pixels equal to dp and 3 methods, assuming 3 does not exceed RETRY_LIMIT:
        // content is 120+72+9=201, the remaining width is 75, and each side gets 75/2=37 (integer
        // division). The top padding here uses topPadding rather than itemSpacing.
        loginMethodRv.setPadding(
                paddingHorizontalPx,
                DeviceUtils.dpToPx(activity, BaseLoginActivity.topPadding),
                paddingHorizontalPx,
                0);
    }
    /**
     * 登录方式项点击回调
     * <p>根据登录类型执行相应登录操作</p>
     * <p>支持的登录类型:</p>
     * <ul>
     *     <li>游客登录: 查询关联类型</li>
     *     <li>Facebook登录</li>
     *     <li>Google登录</li>
     *     <li>Twitter登录</li>
     * </ul>
     * @param loginType 登录类型标识
     */
    @Override
    public void onItemClick(int loginType) {
        // Types not listed here, such as the account type, are ignored in this class.
        // ChooseBindActivity handles the account type after calling this method.
        SdkLogger.infoJoined(TAG, "onItemClick loginType = " + loginType);
        // 根据类型执行不同登录流程
        if (loginType == AppConstants.deviceLoginType) {
            // 游客登录：查询关联类型
            getPresenter().queryRelateType();
        } else if (loginType == AppConstants.facebookLoginType) {
            // Facebook登录
            getPresenter().loginFacebook();
        } else if (loginType == AppConstants.googleLoginType) {
            // Google登录
            getPresenter().loginGoogleGame();
        } else if (loginType == AppConstants.twitterLoginType) {
            // X 登录
            getPresenter().loginTwitter();
        }
    }
    /**
     * 添加列表项装饰器
     * <p>为登录方式列表添加间距装饰器</p>
     * @param spacing 列表项之间的间距（单位：dp）
     */
    public void addSpacingDecoration(int spacing) {
        // Does nothing until initViews has bound the list. Each call adds one more decoration.
        if (otherLoginMethodList != null) {
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacing, activity);
            otherLoginMethodList.addItemDecoration(itemDecoration);
        }
    }
    /**
     * 执行登录流程
     * <p>根据绑定提示需求决定是继续登录还是显示绑定提示页面</p>
     * @param loginType 登录类型标识
     * @param loginToken 登录令牌
     * @param loginUsername 登录用户名
     * @param expire 为1时不显示绑定提示页面
     */
    public void doLogin(int loginType, String loginToken, String loginUsername, int expire) {
        // The bind-tips screen is shown only when the presenter asks for it, the login is a guest
        // login, and expire is not 1. Example: guest with expire 0 opens BindTipsActivity and
        // finishes this screen; guest with expire 1 goes on to requestUserInfo.
        if (getPresenter().needBindTips(activity)) {
            if (loginType == AppConstants.deviceLoginType && expire != 1) {
                // 跳转到绑定提示页面
                ApkUtils.startActivity(activity, BindTipsActivity.class);
                activity.finish();
                return;
            }
        }
        getPresenter().requestUserInfo(loginType, loginToken, loginUsername, expire);
    }
    /**
     * Token信息回调
     * <p>接收Token信息并交由Presenter处理</p>
     * @param tokenInfo Token信息对象
     * @param method 方法标识
     */
    @Override
    public void onTokenInfo(ReportState tokenInfo, int method) {
        SdkLogger.infoJoined(TAG, "onTokenInfo...");
        // The method code, token and message are passed on to the presenter unchanged; tokenInfo
        // must be non-null.
        getPresenter().showLoginError(method, tokenInfo.getToken(), tokenInfo.getMessage());
    }
    /**
     * 用户信息成功回调（子类实现）
     * <p>处理成功登录后的用户信息</p>
     * @param userInfo 登录用户信息对象
     */
    @Override
    public void onUserInfo(LoginState userInfo) {
    }
    /**
     * Activity 结果回调
     * <p>将Activity结果转发给渠道处理</p>
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass result handling runs first, then the same result is forwarded to the
        // channel layer with this activity.
        FunChannelIml.onActivityResult(activity, requestCode, resultCode, data);
    }
    /**
     * Activity 创建回调
     * <p>初始化Activity实例和渠道状态</p>
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate because createPresenter passes this field to the
        // presenter. It must already be set if the presenter is built during the superclass's
        // creation.
        this.activity = this;
        super.onCreate(savedInstanceState);
        FunChannelIml.onCreate(activity, savedInstanceState);
    }

    private void onServiceClick(View view){
        // Opens the base web page, with null as the second argument.
        WebManager.getInstance().openBaseWeb(activity,null);
    }
    /**
     * 创建MVP Presenter实例
     * <p>创建公共登录Presenter</p>
     * @return CommonLoginPresenter实例
     */
    @Override
    public CommonLoginPresenter createPresenter() {
        // Always builds a CommonLoginPresenter with false, whatever type parameter P a subclass
        // declares.
        return new CommonLoginPresenter(activity,false);
    }
    /**
     * Activity 销毁回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static accessors through which the anonymous listeners read instance fields. Each returns
     * the field as it currently is, which is null before it is assigned; getLoginMethods returns a
     * raw List.
     */
    public static List getLoginMethods(BaseLoginActivity baseLoginActivity) {
        return baseLoginActivity.loginMethods;
    }

    public static ImageView getRightArrowImage(BaseLoginActivity baseLoginActivity) {
        return baseLoginActivity.rightArrowImage;
    }

    public static ImageView getLeftArrowImage(BaseLoginActivity baseLoginActivity) {
        return baseLoginActivity.leftArrowImage;
    }

    public static Activity getActivity(BaseLoginActivity baseLoginActivity) {
        return baseLoginActivity.activity;
    }
}
