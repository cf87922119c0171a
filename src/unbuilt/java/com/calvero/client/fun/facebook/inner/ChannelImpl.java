/*
 * Adapts Facebook login, sharing and social queries to the SdkChannel contract under the channel
 * name "facebook", passing each call to the shared FbManager singleton. Lifecycle callbacks are
 * forwarded so FbManager can initialise the SDK and route Facebook results, and the two-argument
 * onCreate has to run before login or share because it calls FbManager.init. Results come back
 * through lambdas and anonymous callbacks and are turned into numeric codes on mUserCallBack or
 * the caller's GenericCallBack. The plug-in methods use mActivity, which only the two-argument
 * onCreate assigns.
 */
package com.calvero.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.NetworkUtils;

import ui.ToastUtil;

import app.share.ShareHelper;

import java.io.File;

public class ChannelImpl extends SdkChannel {
    private final static String TAG = "[ChannelImpl]" +"[fb]";
    /**
     * Assigned only by onCreate(Activity, Bundle); fbImageShare, getFacebookFriendInfo and
     * fbSocialInfo pass it to FbManager as the host activity.
     */
    private Activity    mActivity;

    @Override
    public String getChannelName() {
        return "facebook";
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {

    }

    @Override
    public void login(Activity activity, String bindData) {
        // When offline, only a toast is shown and no user callback fires, so the caller receives
        // neither a success nor a failure.
        if (!NetworkUtils.hasConnectedNetwork(activity)) {
            ToastUtil.showToastText(activity, RUtil.getString(activity, "string_network_error_toast"));
            return;
        }

        // bindData becomes FbManager's isSimulate flag through Boolean.parseBoolean: "true" in any
        // letter case gives true, and anything else, null included, gives false.
        FbManager.getInstance().login(activity,
                Boolean.parseBoolean(bindData),
                (obj, resultcode) -> {
                    // Codes from FbManager: 200 carries the channel info on to JSON conversion,
                    // 1200 is reported as a cancel, and any other code is reported as a failure
                    // with that code.
                    if(resultcode == 200){
                        getFbInfoSuccess(obj);
                    }
                    else if(resultcode == 1200){
                        if(mUserCallBack != null)
                            mUserCallBack.onLoginCancel(resultcode, "Login failed");
                    }
                    else {
                        if(mUserCallBack != null)
                            mUserCallBack.onLoginFail(resultcode, "Login failed",getChannelName());
                    }
        });
    }

    private void getFbInfoSuccess(SdkChannelInfo channelInfo){
        String json = SdkChannelInfo.buildJson(channelInfo);

        // An empty result from buildJson is reported as a failure with code 1100, not as a login
        // with empty data.
        if(!TextUtils.isEmpty(json)) {
            mUserCallBack.onLoginChannelInfo(200, json);
        }
        else {
            mUserCallBack.onLoginFail(1100, "Login failed", getChannelName());
        }
    }

    @Override
    public void logout(Activity activity, String bindData) {

        FbManager.getInstance().logout();
    }

    @Override
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {

        super.onCreate(mActivity);

        this.mActivity = mActivity;

        // Restores the saved pending action before init, so state from a recreated activity is in
        // place before the SDK components are wired up.
        FbManager.getInstance().onCreate(savedInstanceState);

        FbManager.getInstance().setActivity(mActivity);
        // init creates the CallbackManager that onActivityResult later uses, so it must run before
        // any Facebook result arrives.
        FbManager.getInstance().init(mActivity);
    }

    /**
     * Matching uses equals on the fixed names, so a param is accepted only when it is exactly
     * "fbImageShare" or "fbSocialInfo".
     */
    @Override
    public boolean isMethodSupported(String param) {
        if (("fbImageShare").equals(param) ||
                ("fbSocialInfo").equals(param)){
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        FbManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);

        FbManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        FbManager.getInstance().onDestroy();
    }

    @Override
    public boolean share(final Activity context, ShareInfo shareInfo, final ShareCallBack callBack) {
        // A null shareInfo is the only case that returns false; every other path returns true,
        // including one where an exception is caught and logged.
        if(shareInfo == null){
            SdkLogger.errorJoined(TAG, "share info can not be null");
            return false;
        }
        try {
            String type = shareInfo.getShareType();
            SdkLogger.infoJoined(TAG, "start facebook share,share type ",type);
            // The type is trimmed and compared ignoring case, so " SHARELINK " shares a link; any
            // other or empty type falls through to an image share.
            if((!TextUtils.isEmpty(type)) && ("shareLink".equalsIgnoreCase(type.trim()))){
                FbManager.getInstance().shareLink(context, shareInfo, callBack);
            }
            else if(!TextUtils.isEmpty(shareInfo.getSharePicturePath())){
                String path = shareInfo.getSharePicturePath();
                File file = new File(path);
                // BitmapFactory.decodeFile returns null for a missing or undecodable file, so
                // shareBitmap can receive a null bitmap here as well.
                Bitmap btp = BitmapFactory.decodeFile(file.getPath());
                FbManager.getInstance().shareBitmap(context, btp, shareInfo, callBack);
            }
            else{
                FbManager.getInstance().shareBitmap(context, null, shareInfo, callBack);
            }
        }
        catch (Exception e) {
            SdkLogger.errorJoined(TAG, "share e:", e.toString());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * fb plug-in, share bitmap; expects the bitmap and the share info in the array
     */
    public void fbImageShare(Object[] bitmap, final GenericCallBack callback, final String key) {
        if (bitmap == null) {
            SdkLogger.errorJoined(TAG, "start fbImageShare.");
            return;
        }
        // The array is read by position: index 0 is cast to Bitmap and index 1 to ShareInfo.
        FbManager.getInstance().shareBitmap(mActivity, (Bitmap) bitmap[0], (ShareInfo) bitmap[1], new ShareCallBack() {
            @Override
            public void onShareCancel(Object result) {
                ShareHelper.share(this,result);
            }

            @Override
            public void onShareSuccess(Object shareTo) {
                if (callback != null) {
                    // Success is reported as 200 and failure as 1600, each with the caller's key
                    // and an empty result string.
                    callback.onGenericCallBack(200, key, "");
                }
            }

            @Override
            public void onShareFail(Object failInfo) {
                if (callback != null) {
                    callback.onGenericCallBack(1600, key, "");
                }
            }
        });
    }

    public void getFacebookFriendInfo(String param, GenericCallBack callBack, String key) {
        SdkLogger.debug("[FB Plugin] getFacebookFriendInfo...");
        // The result code and object from FbFriendList are passed on unchanged, tagged with the
        // caller's key.
        FbManager.getInstance().getFriendInfo(mActivity,
                ((resultCode, result) -> {
                    if (callBack != null) {
                        callBack.onGenericCallBack(resultCode, key, result);
                    } else {
                        SdkLogger.error("FB plugin getFacebookFriendInfo :you haven't set callback!");
                    }
        }));
    }

    public void fbSocialInfo(String param, GenericCallBack callBack, String key) {
        SdkLogger.infoJoined(TAG,"fbSocialInfo...");
        // The code and result from UserManager's social-info lookup are passed on unchanged,
        // tagged with the caller's key.
        FbManager.getInstance().getSocialInfo(mActivity,
                ((resultCode, result) -> {
                    if (callBack != null) {
                        callBack.onGenericCallBack(resultCode, key, result);
                    } else {
                        SdkLogger.errorJoined(TAG,"you haven't set callback!");
                    }
        }));
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // This overload only updates FbManager's activity; it neither runs init nor sets
        // this.mActivity.
        FbManager.getInstance().setActivity(activity);
    }
}
