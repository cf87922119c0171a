/*
 * Android JavaScript bridge for the web pages. Methods marked JavascriptInterface are called by
 * page script for sharing, closing, logout, recharge results, banner actions and account binding.
 * The unmarked helpers that open pages, open the browser and handle recharge results stay off the
 * script surface. Most calls act on the Activity held in the inherited activityRef. isWhere reads
 * the pay channel tag that WebManager.openCenterWeb sets to "center", so the recharge handling
 * depends on how the page was opened. ScriptNotifier sends results back into the page by loading a
 * javascript: URL on the UI thread.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.TimeUtil;

import app.web.PlatWebPlugin;
import app.share.ShareHelper;
import app.points.QueryPointPresenter;
import app.database.Account;
import app.state.LoginState;
import app.login.presenter.AccountLoginPresenter;
import support.ActivityUtil;
import app.sdk2.Preferences;
import pay.PayManager;
import platform.AppConstants;
import sdk.SdkManager;
import share.ShareManager;
import ui.ToastUtil;

/**
 * Helper class that communicates with
 * <p>
 * web
 */

public class WebBridge extends PlatWebPlugin{
    public static String TAG = "[PlatHwPlugin]";
	/**
	 * Matches the channel tag set by WebManager.openCenterWeb and is compared in isWhere.
	 */
	public static String CENTER_TYPE = "center";
	/**
	 * Banner type that opens the target inside the app; any other type goes to an external
	 * browser.
	 */
	public static String SELF_TYPE = "self";


    public WebBridge(Activity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void doShareImageToApps(String channel, String content, String linkUrl, String path) {
        ShareManager instance = new ShareManager();
        ShareInfo info = new ShareInfo();
        info.setShareChannel(channel);
        info.setShareContent(content);
        info.setShareLinkUrl(linkUrl);
        info.setSharePicturePath(path);

            instance.shareImage(activityRef.get(), info, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object o) {
                    SdkLogger.debug(o.toString());
                }

                @Override
                public void onShareFail(Object o) {
                    SdkLogger.debug(o.toString());
                }

                @Override
                public void onShareCancel(Object o) {
                    // On cancel the callback passes itself and the result to ShareHelper.share.
                    ShareHelper.share((ShareCallBack)this, o);
                }
            });
    }

    @JavascriptInterface
    public void doShareLinkToApps(String channel, String content, String linkUrl, String picPath) {
        ShareManager instance = new ShareManager();
        ShareInfo info = new ShareInfo();
        info.setShareChannel(channel);
        info.setShareContent(content);
        info.setShareLinkUrl(linkUrl);
        info.setSharePicturePath(picPath);

            instance.shareLink(activityRef.get(), info, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object o) {
                    SdkLogger.debug(o.toString());
                }

                @Override
                public void onShareFail(Object o) {
                    SdkLogger.debug(o.toString());
                }

                @Override
                public void onShareCancel(Object o) {
                    ShareHelper.share((ShareCallBack) this, o);
                }
            });
    }

    public final void openWebActivity(String hrefUrl){
        Activity activity = activityRef.get();
        // Passes an empty string as the third argument to openPlatWebActivity.
        CALVERO.getInstance().openPlatWebActivity(activity,hrefUrl, "");
    }

    @JavascriptInterface
    public void close(String showHeader) {
        Log.i(TAG,"type = " + showHeader);
        activityRef.get().finish();
    }

    @JavascriptInterface
    public void doPlatLogout(String test) {
        SdkLogger.info(TAG + "doPlatLogout...");
        final Activity mainAct = activityRef.get();
        // Skips the logout when the web activity is gone or already finishing.
        if (mainAct != null && !mainAct.isFinishing()) {
            // do logout
            LoginManager.getInstance().startLogin(SdkManager.getInstance().getCurrentActivity(), false);
            mainAct.finish();
        }
    }

    @JavascriptInterface
    public void SuccessRecharge(int type) {
        handleRechargeResult(type);
    }

    public final void handleRechargeResult(int type) {
        Activity activity = activityRef.get();
        // Any nonzero type counts as a failure: an error toast is shown and nothing else happens.
        if (type != 0) {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "string_pay_recharge_plat_point_error_toat"));
            return;
        }
        
        ToastUtil.showToastText(activity, RUtil.getString(activity, "string_pay_recharge_success_toast"));
        // Outside the center channel the point balance is queried again; inside it, the web
        // history is unwound and the page reloaded.
        if (!isWhere()) {
            new QueryPointPresenter<>(activity, false).queryPoints();
        } else {
             if (activity instanceof PlatWebActivity) {
                 PlatWebActivity webView = (PlatWebActivity) activity;
                 // Steps back until no history remains, so the reload shows the first page of the
                 // session.
                 while (webView.canGoBack()) { 
                     webView.goBack(); 
                 } 
                 webView.reload(); 
              } 
        }
    }

    @JavascriptInterface
    public void noMoreShow(String appBanner, boolean isChecked) {
        if (isChecked) {
            String timeStr = String.valueOf(TimeUtil.currentTime());
            Preferences.setAdvertiseString(appBanner, timeStr);
        } else {
            Preferences.removeAdvertise(appBanner);
        }
    }

    @JavascriptInterface
    public void clickBanner(String type, String advData) {
        // type must be non-null, because equals is called on it.
        if (type.equals(SELF_TYPE)) { //App内跳转
            openWebActivity(advData);
        } else {  // 跳转浏览器
            openInBrowser(advData);
        }
    }

    public final void openInBrowser(String advData) {
        Intent intent = new Intent();
        // A VIEW intent wrapped in a chooser lets the user pick which app opens the link.
        intent.setAction("android.intent.action.VIEW");
        Uri target = Uri.parse(advData);
        intent.setData(target);
        activityRef.get().startActivity(Intent.createChooser(intent, RUtil.getString(activityRef.get(),"string_choose_browse_title")));
    }

    /**
     * True only when the pay channel tag equals "center".
     */
    public boolean isWhere() {
        String from = PayManager.getInstance().getChannelTag();
        return CENTER_TYPE.equals(from);
    }

    /**
     * owns H5 response listen
     */
    public class ScriptNotifier {
        /**
         * Name of the page's JavaScript function that receives the result.
         */
        public String callbackName;
        public WebView webView;

        public ScriptNotifier(WebView webView, String callbackName) {
            this.webView = webView;
            this.callbackName = callbackName;
        }

        /**
         * Example: callbackName "onPay" and result 1 load "javascript:onPay('1')". Nothing is sent
         * if the activity is invalid.
         */
        public void notifyJs(final int result) {
            SdkLogger.infoJoined(TAG,"onNotifyJS.." + result);
            Activity webActivity = activityRef.get();
            if (!ActivityUtil.isActivityInvalid(webActivity)) {
                webActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callbackName + "('" + result + "')");
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void doShareImageToApps(ShareInfo info) {
        ShareManager instance = new ShareManager();
        instance.shareImage(activityRef.get(), info, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                SdkLogger.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                SdkLogger.debug(o.toString());
            }

            @Override
            public void onShareCancel(Object o) {
                ShareHelper.share((ShareCallBack) this, o);
            }
        });
    }

    @JavascriptInterface
    public void doShareLinkToApps(ShareInfo info) {
        ShareManager instance = new ShareManager();
        instance.shareLink(activityRef.get(), info, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                SdkLogger.debug(o.toString());
            }

            @Override
            public void onShareFail(Object o) {
                SdkLogger.debug(o.toString());
            }

            @Override
            public void onShareCancel(Object o) {
                ShareHelper.share((ShareCallBack) this, o);
            }
        });
    }

    /**
     * Responsible for receiving user bind result.
     */
    @JavascriptInterface
    public void notifyBindSuccess(final String uid, final String userName, final String password) {
        // Guest-only setups ignore bind results entirely.
        if (PlatInfo.isOnlyGuest()) {
            return;
        }
        SdkLogger.infoJoined(TAG,"Center bind success:", userName);
        SdkLogger.debugJoined(TAG,"Center bind success: uid = ", uid);

        // The web activity is finished before logging in, so the login uses the SDK's current
        // activity.
        activityRef.get().finish();

        final Activity mainAct = SdkManager.getInstance().getCurrentActivity();
        // Once the account login completes, its callback completes the center login with the same
        // credentials.
        new AccountLoginPresenter().login(mainAct, userName, password, (loginType, loginState) -> startCenterLogin(mainAct, uid, userName, password, loginType, loginState));
    }

    /**
     * Marks the returned state as logged in under the center login type, then finishes the login
     * with code 200, stores the uid and saves an Account record built from the session and state
     * values.
     */
    public static void startCenterLogin(Activity activity, final String uid, final String userName, final String password, int loginType, LoginState loginState) {
        LoginManager.getInstance().userInfo = loginState;
        loginState.setLoggedIn(true);
        loginState.setAccountId(loginState.getAccountId());
        loginState.setCount(AppConstants.centerLoginType);
        LoginManager.getInstance().finishLogin(activity, 200, loginState);
        //save to local
        DBHelper.getInstance(activity).getAccountDao().putUid(uid);

        Account account = new Account();
        account.setLoginType(AppConstants.centerLoginType);
        // The user id comes from LoginManager's sessionInfo, not from loginState.
        account.setUserId(LoginManager.getInstance().sessionInfo.getAccountId());
        account.setAccountName(userName);
        account.setChannel(loginState.getChannel());
        account.setSessionKey(loginState.getSessionKey());
        account.setPassword(password);
        LoginManager.getInstance().saveLoginRecord(activity, loginState, account);
    }
}
