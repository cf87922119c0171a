/*
 * Shares a link or an image through the Facebook share dialog, first making sure a usable access
 * token exists. shareLink and shareImage store the request in fields and set the static
 * FbManager.pendingAction. Then, on the UI thread, they register accessTokenCallback with
 * userManager and call getToken. getToken shares at once when the current token passes its checks;
 * otherwise it starts a login through userManager, which later hands the token to
 * accessTokenCallback and so back into the same share methods. init must run first, since both
 * share paths show shareDialog, and shareCallback reports the dialog's outcome to the latest
 * caller.
 */
package com.calvero.client.fun.facebook.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.fun.facebook.inner.FbManager;
import com.calvero.client.fun.facebook.user.IAccessTokenCallback;
import com.calvero.client.fun.facebook.user.UserManager;
import com.calvero.client.fun.facebook.util.PendingAction;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;
import platform.AppConstants;
import ui.ToastUtil;

import l0.f_2;
import l0.k_2;
import l0.l_2;

public class FbShare {
    private static final String TAG = "[facebook][FbShare]";
    /**
     * Set by init and again by each shareImage call; the token callback resumes the share from
     * this activity.
     */
    private Activity mActivity;
    private ShareCallBack mFeedCallback;
    /**
     * Null means shareImageToFacebook captures the screen instead of using a supplied image.
     */
    private Bitmap mBitmap;

    private ShareInfo mShareInfo;

    private ShareDialog shareDialog;
    /**
     * Created per FbShare and used here only for the permission check, the token callback and
     * starting a login.
     */
    UserManager userManager = new UserManager();
    private IAccessTokenCallback accessTokenCallback;

    /**
     * Reports the dialog outcome to mFeedCallback, which each new share call replaces: cancel
     * gives 1601, error gives 1600 after a toast of the error, and success gives 200. Nothing is
     * reported when no callback was given.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            SdkLogger.warn("[facebook][FbShare] share Canceled.");
            if (mFeedCallback != null) {
                mFeedCallback.onShareFail(1601);
            }
        }

        @Override
        public void onError(FacebookException error) {
            SdkLogger.errorJoined(TAG, String.format("Error: %s", error.toString()));
            ToastUtil.showToastText(mActivity, error.toString());
            if (mFeedCallback != null) {
                mFeedCallback.onShareFail(1600);
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            SdkLogger.info("[facebook][FbShare]Success!" + result.getPostId());
            if (mFeedCallback != null) {
                mFeedCallback.onShareSuccess(200);
            }
        }
    };

    public FbShare() {
        // UserManager calls this when a token lookup ends. A non-null token resumes the stored
        // request chosen by FbManager.pendingAction. That static is also set by UserManager's
        // login and social calls, so a later LOGIN or GET_SOCIAL value matches neither branch and
        // nothing is shared. A null token reports 1600.
        accessTokenCallback = new IAccessTokenCallback() {
            @Override
            public void onToken(AccessToken accessToken) {
                if (accessToken != null) {
                    if(FbManager.pendingAction == PendingAction.SHARE_LINK) {
                        shareLinkToFacebook(mActivity, mShareInfo);
                    }
                    else if (FbManager.pendingAction == PendingAction.SHARE_IMAGE) {
                        shareImageToFacebook(mActivity, mBitmap, mShareInfo, mFeedCallback);
                    }
                } else {
                    if (mFeedCallback != null) {
                        mFeedCallback.onShareFail(1600);
                    }
                }
            }
        };
    }

    /**
     * Takes the direct path only when a current token exists, w() and v() both return false and
     * hasPublishPermission holds. Every other case, including a null token, falls through to the
     * login request, whose result reaches the share through accessTokenCallback.
     */
    private void getToken(Activity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.w() && userManager.hasPublishPermission()) {
            if (!accessToken.v()) {
                if(FbManager.pendingAction == PendingAction.SHARE_LINK) {
                    shareLinkToFacebook(activity, mShareInfo);
                }
                else if (FbManager.pendingAction == PendingAction.SHARE_IMAGE) {
                    shareImageToFacebook(activity, mBitmap, mShareInfo, mFeedCallback);
                }
                return;
            }
        }

        userManager.getLoginPermission(activity);
    }

    /**
     * backListener receives the only failure reported here; the dialog's own outcome goes through
     * shareCallback instead. The image is placed in a k_2, which is combined with the share text
     * in an l_2 and shown.
     */
    private void shareImageToFacebook(Activity activity, Bitmap pImage, ShareInfo info, ShareCallBack backListener) {
        Bitmap image = pImage;
        // With no bitmap supplied, the current screen of activity is captured; if that also yields
        // null, 1600 is reported and no dialog opens.
        if (image == null) {
            SdkLogger.infoJoined(TAG, "start sceenShot...");
            image = ApkUtils.captureScreen(activity);
            if (image == null) {
                if (backListener != null) {
                    backListener.onShareFail(1600);
                }
                return;
            }
        }

        SdkLogger.info(TAG + "start show share image dialog.");

        k_2.a_2 builder = new k_2.a_2();
        builder.p(image);
        k_2 build = builder.build();

        SdkLogger.infoJoined(TAG, "Share dialog can be show.");
        l_2.a_2 builder2 = new l_2.a_2();

        l0.e_2.a_2 builder3 = new l0.e_2.a_2();
        builder3.f(info.getShareContent());
        builder2.t(builder3.build());
        builder2.u(build);
        final l_2 build2 = builder2.build();

        // Showing is posted to the UI thread whichever thread reached this method; shareDialog
        // must already exist from init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.show(build2);
            }
        });
    }

    private void shareLinkToFacebook(Activity activity, ShareInfo info) {
        // Reports 1600 and stops when info is null or canShow rejects f_2; no login is retried
        // here.
        boolean isCanShowNative = ShareDialog.canShow(f_2.class);

        if (info == null || !isCanShowNative) {
            SdkLogger.errorJoined(TAG, "feed info is NULL Or share dialog can NOT show!");
            if (mFeedCallback != null) {
                mFeedCallback.onShareFail(1600);
            }
            return;
        }

        SdkLogger.infoJoined(TAG, "feed can show now");

        final f_2.a_2 builder = new f_2.a_2();
        builder.i(Uri.parse(info.getShareLinkUrl()));
        // The share text is attached the same way as in the image path, through an e_2 builder.
        l0.e_2.a_2 builder2 = new l0.e_2.a_2();
        builder2.f(info.getShareContent());
        builder.t(builder2.build());
        SdkLogger.info("[facebook][FbShare] Url=" + info.getShareLinkUrl());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.show(builder.build());
            }
        });
    }

    /**
     * Must run before either share method reaches the dialog, since it creates shareDialog and
     * binds shareCallback to the given CallbackManager.
     */
    public void init(CallbackManager callbackManager, Activity activity) {
        mActivity = activity;
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    /**
     * All request state and pendingAction are set before the activity is checked, so a null or
     * finishing activity returns after that state has changed, with no callback fired.
     */
    public void shareImage(Activity activity, Bitmap bitmap, ShareInfo info, ShareCallBack feedCallback) {
        mActivity = activity;
        mBitmap = bitmap;
        mShareInfo = info;
        FbManager.pendingAction = PendingAction.SHARE_IMAGE;

        mFeedCallback = feedCallback;
        SdkLogger.infoJoined(TAG, "start facebook shareImage.");
        if (activity == null || activity.isFinishing()) {
            SdkLogger.errorJoined(TAG, "facebook image share can not be null!");
            return;
        }

        // 验证是否有安装Facebook客户端。
        if (!ApkUtils.isLauncherPackage(activity, AppConstants.facebookPackageName)) {
            // When the app check fails, 1602 is reported and no token lookup starts.
            if (mFeedCallback != null) {
                mFeedCallback.onShareFail(1602);
            }
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userManager.setGetTokenCallback(accessTokenCallback);
                getToken(activity);
            }
        });
    }

    /**
     * No activity or app check runs here; shareLinkToFacebook checks the dialog only after the
     * token lookup.
     */
    public void shareLink(final Activity activity, ShareInfo info, ShareCallBack feedCallback) {
        SdkLogger.infoJoined(TAG, "start facebook shareLink.");
        mFeedCallback = feedCallback;
        mShareInfo = info;
        FbManager.pendingAction = PendingAction.SHARE_LINK;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userManager.setGetTokenCallback(accessTokenCallback);
                getToken(activity);
            }
        });
    }
}
