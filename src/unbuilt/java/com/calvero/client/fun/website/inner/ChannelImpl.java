/*
 * Adapts the SDK channel interface for this website channel by handing almost every call to a
 * lazily created inner com.calvero.client.inner.ChannelImpl held in overseasChannelImpl, while
 * getChannelName answers from a constant. User events raised by the inner channel return through
 * the anonymous callBackWrapper, which passes them to the inherited mUserCallBack and
 * Base64-decodes the login user info on the way. The inner object is created only by onCreate,
 * onApplicationCreate or onApplicationAttachBaseContext. All other methods use the field without a
 * null check, so one of those three must run before any of them.
 */
package com.calvero.client.fun.website.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import platform.AppConstants;

import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.common.utils.SdkLogger;

/**
 * 渠道接口的实现代码，游戏开发者不需要关注。
 */
public class ChannelImpl extends SdkChannel {
    /**
     * 渠道的具体实现代码
     */
    private com.calvero.client.inner.ChannelImpl overseasChannelImpl = null;

    /**
     * 设置回调
     */
    private UserCallBackWrapper callBackWrapper = new UserCallBackWrapper() {

        // Init, login-failure and logout events are relayed unchanged. The wrapper calls
        // mUserCallBack without a null check, unlike the catch in onCreate, so it expects the user
        // callback to be set before the inner channel reports.
        @Override
        public void onInitSuccess(int partner, String resultMsg, String channel) {
            ChannelImpl.this.mUserCallBack.onInitSuccess(partner, resultMsg, channel);
        }

        @Override
        public void onInitFail(int partner, String resultMsg, String channel) {
            ChannelImpl.this.mUserCallBack.onInitFail(partner, resultMsg, channel);
        }

        // The inner channel delivers userInfo as Base64 text. It is decoded with NO_WRAP and
        // turned into a String with the platform default charset, so the caller receives plain
        // text rather than the encoded form.
        @Override
        public void onLoginSuccess(int partner, String userInfo) {
            String newUserInfo = new String(Base64.decode(userInfo, Base64.NO_WRAP));
            ChannelImpl.this.mUserCallBack.onLoginSuccess(partner, newUserInfo);
        }

        @Override
        public void onLoginFail(int partner, String resultMsg, String channel) {
            ChannelImpl.this.mUserCallBack.onLoginFail(partner, resultMsg, channel);
        }

        @Override
        public void onLogoutFinish(int partner, String channel) {
            ChannelImpl.this.mUserCallBack.onLogoutFinish(partner, channel);
        }
    };

    /**
     * Reuses an inner instance already made by an application hook; otherwise it creates one here.
     * The wrapper is installed before the inner onCreate so that events fired during that call
     * already reach callBackWrapper.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (overseasChannelImpl == null) {
            overseasChannelImpl = new com.calvero.client.inner.ChannelImpl();
        }
        try {
            overseasChannelImpl.setUserCallBack(callBackWrapper);
            overseasChannelImpl.onCreate(activity, savedInstanceState);
        }catch (Exception e) {
            if(mUserCallBack != null){
                mUserCallBack.onLoginFail(1100, "Login failed", PlatInfo.getChannelId());
            }
            e.printStackTrace();
        }
    }

    /**
     * Application hooks can run before any activity exists, so they also create the inner channel.
     * A later onCreate then finds it non-null and keeps the same instance.
     */
    @Override
    public void onApplicationCreate(Context context) {
        if (overseasChannelImpl == null) {
            overseasChannelImpl = new com.calvero.client.inner.ChannelImpl();
        }
        overseasChannelImpl.onApplicationCreate(context);
    }

    /**
     * On Android, attachBaseContext runs before Application.onCreate, so this is normally where
     * the inner channel is first created.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        if (overseasChannelImpl == null) {
            overseasChannelImpl = new com.calvero.client.inner.ChannelImpl();
        }
        overseasChannelImpl.onApplicationAttachBaseContext(context);
    }

    /**
     * Answered locally from AppConstants rather than by the inner channel.
     */
    @Override
    public String getChannelName() {
        return AppConstants.WEBSITE_CHANNEL;
    }

    /**
     * This and the following lifecycle forwards dereference overseasChannelImpl directly and
     * depend on one of the three creating methods having run first.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        overseasChannelImpl.onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        overseasChannelImpl.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        overseasChannelImpl.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        overseasChannelImpl.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        overseasChannelImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        overseasChannelImpl.onDestroy(activity);
    }

    /**
     * Base-class cleanup runs before the inner channel releases its own resources.
     */
    @Override
    public void releaseResource(Activity activity, String serviceCountry) {
        super.releaseResource(activity, serviceCountry);
        overseasChannelImpl.releaseResource(activity, serviceCountry);
    }

    @Override
    public void onRestart(Activity activity) {
        overseasChannelImpl.onRestart(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        overseasChannelImpl.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        overseasChannelImpl.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        overseasChannelImpl.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        overseasChannelImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(Activity activity) {
        overseasChannelImpl.onBackPressed(activity);
    }

    /**
     * Logs the attempt and delegates. The outcome comes back asynchronously through
     * callBackWrapper as onLoginSuccess or onLoginFail, not as a return value.
     */
    @Override
    public void login(Activity activity, String args) {
        SdkLogger.infoJoined("fun channelImpl","start to third login!");
        overseasChannelImpl.login(activity, args);
    }

    @Override
    public void logout(Activity activity, String args) {
        overseasChannelImpl.logout(activity, args);
    }

    @Override
    public void switchAccount(Activity activity, String args) {
        overseasChannelImpl.switchAccount(activity, args);
    }

    /**
     * The caller's ExitCallBack goes straight to the inner channel and is not wrapped, and the
     * same holds for the pay, share and achievement callbacks below.
     */
    @Override
    public void exit(Activity activity, ExitCallBack callBack, String args) {
        overseasChannelImpl.exit(activity, callBack, args);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        overseasChannelImpl.pay(activity, payInfo, payCallBack);
    }

    @Override
    public void openUserCenter(Activity activity, String args) {
        overseasChannelImpl.openUserCenter(activity, args);
    }

    /**
     * The inner channel's boolean result is returned unchanged.
     */
    @Override
    public boolean share(Activity activity, ShareInfo args, ShareCallBack callBack) {
        return overseasChannelImpl.share(activity, args, callBack);
    }

    @Override
    public void bindAccount(Activity activity, String args) {
        overseasChannelImpl.bindAccount(activity, args);
    }

    @Override
    public void showAchievement(ShowAchivementCallback callBack, String args) {
        overseasChannelImpl.showAchievement(callBack, args);
    }

    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback callBack) {
        overseasChannelImpl.updateAchievement(achivementInfo, callBack);
    }

    /**
     * Which optional methods are supported is decided entirely by the inner channel, so callers
     * should check here before using the extra features below.
     */
    @Override
    public boolean isMethodSupported(String methodName) {
        return overseasChannelImpl.isMethodSupported(methodName);
    }

    public boolean isCanShowScoreTask(String args) {
        return overseasChannelImpl.isCanShowScoreTask(args);
    }

    public void openFAQWeb(Object[] vartag, GenericCallBack callBack, String args) {
        overseasChannelImpl.openFAQWeb(vartag, callBack, args);
    }

    public void getSocialInfo(String tag, GenericCallBack callBack, String args) {
        overseasChannelImpl.getSocialInfo(tag, callBack, args);
    }

    public void getAnnoSetting(String tag, GenericCallBack callBack, String args) {
        overseasChannelImpl.getAnnoSetting(tag, callBack, args);
    }

    public void showScoreDialog(Object[] vartag, GenericCallBack callBack, String args) {
        overseasChannelImpl.showScoreDialog(vartag, callBack, args);
    }

    public void openFAQWebSubmit(Object[] vartag, GenericCallBack callBack, String args) {
        overseasChannelImpl.openFAQWebSubmit(vartag, callBack, args);
    }


    public void getNewMessageNum(String tags, GenericCallBack callBack, String args) {
        overseasChannelImpl.getNewMessageNum(tags, callBack, args);
    }

    public void getFriendInfo(String tags, GenericCallBack callBack, String args) {
        overseasChannelImpl.getFriendInfo(tags, callBack, args);
    }

    /**
     * Unlike its neighbours it takes no callback, so any result of the dialog is not reported
     * through this call.
     */
    public void showExistDialog(Object[] vartag) {
        overseasChannelImpl.showExistDialog(vartag);
    }

    public void shareImageToApps(ShareInfo shareInfo, GenericCallBack callBack, String args) {
        overseasChannelImpl.shareImageToApps(shareInfo, callBack, args);
    }

    public void shareLinkToApps(ShareInfo shareInfo, GenericCallBack callBack, String args) {
        overseasChannelImpl.shareLinkToApps(shareInfo, callBack, args);
    }

    /**
     * Token checking reports through the GenericCallBack. logoutWithTokenValid, which follows,
     * takes no arguments and returns nothing.
     */
    public void checkTokenValid(Object[] vartag,GenericCallBack callBack, String args) {
        overseasChannelImpl.checkTokenValid(vartag, callBack, args);
    }

    public void logoutWithTokenValid() {
        overseasChannelImpl.logoutWithTokenValid();
    }

    public void attentionFbFanPage(Object[] vartag,GenericCallBack callBack, String args) {
        overseasChannelImpl.attentionFbFanPage(vartag, callBack, args);
    }

    public void openStoreScore(Object[] vartag,GenericCallBack callBack, String args) {
        overseasChannelImpl.openStoreScore(vartag, callBack, args);
    }


    /**
     * Like every forward after the three creating methods, this throws a NullPointerException if
     * called before the inner channel exists.
     */
    public void showBindTipsView() {
        overseasChannelImpl.showBindTipsView();
    }
}
