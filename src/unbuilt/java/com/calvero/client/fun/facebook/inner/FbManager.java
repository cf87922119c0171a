/*
 * Holds one set of Facebook components (user login, sharing, game requests) behind a lazily
 * created singleton and wires them to a single CallbackManager. init must run before
 * onActivityResult, since the CallbackManager is only created there, and it passes that same
 * manager to all three components so one activity result reaches whichever of them registered for
 * it. The static pendingAction is written to the saved-state Bundle by onSaveInstanceState and
 * read back by onCreate. The remaining methods forward to the matching component.
 */
package com.calvero.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.CallbackManager;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.fun.facebook.social.FbFriendList;
import com.calvero.client.fun.facebook.social.FbRequest;
import com.calvero.client.fun.facebook.social.FbShare;
import com.calvero.client.fun.facebook.user.UserManager;
import com.calvero.client.fun.facebook.util.PendingAction;
import com.calvero.client.inner.callback.ChannelLoginCallback;
import com.calvero.common.utils.SdkLogger;

public class FbManager {
    private final String TAG="[FbManager]";
    private static FbManager mFbManager;

    /**
     * Static, so one value is shared by every caller; it is persisted under
     * PENDING_ACTION_BUNDLE_KEY across activity recreation.
     */
    public static PendingAction pendingAction = PendingAction.NONE;
    private final String PENDING_ACTION_BUNDLE_KEY = "com.taiyouxi.sdk.third.fb.any:PendingAction";

    /**
     * userManager
     */
    private UserManager mUserManager;

    /**
     * share object
     */
    private FbShare mFbShare;

    /**
     * request object
     */
    private FbRequest mFbRequest;
    /**
     * Null until init runs; every component registers its result handling on this one instance.
     */
    private CallbackManager mCallbackManager;

    private Activity    mActivity;

    public FbManager() {
        this.mUserManager = new UserManager();
        this.mFbShare = new FbShare();
        this.mFbRequest = new FbRequest();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building their own instance.
     */
    public static FbManager getInstance(){
        if(mFbManager == null) {
            synchronized (FbManager.class) {
                if (mFbManager == null) {
                    mFbManager = new FbManager();
                }
            }
        }

        return mFbManager;
    }

    public void gameRequest(Activity context, RequestChallengeInfo challengeInfo, RequestChallengeCallback callback) {
        SdkLogger.infoJoined(TAG,"start gameRequest.");
        // A null activity or challenge info is logged and dropped, and the callback is not
        // invoked.
        if (context == null || challengeInfo == null) {
            SdkLogger.errorJoined(TAG, "The context or challengeInfo can not be null!");
            return;
        }
        mFbRequest.gameRequest(context, challengeInfo, callback);
    }

    public void getFriendInfo(Activity activity, IFriendInfoCallback callback) {
        // Each call uses a new FbFriendList, so overlapping calls keep separate callbacks.
        FbFriendList fbFriendList = new FbFriendList();
        fbFriendList.getFacebookFriendList(activity, callback);
    }

    public void getSocialInfo(Activity activity, ISocialInfoCallback callback){

        SdkLogger.infoJoined(TAG,"start getSocialInfo...");
        mUserManager.getFacebookSocialInfo(activity,callback);
    }

    /**
     * init fb login, share, game request and callback manager
     */
    public void init(Activity activity) {
        this.mActivity = activity;

        SdkLogger.infoJoined(TAG," facebook init started.");
        // The SDK is initialised before the CallbackManager is created and before the components
        // register on it.
        FacebookSdk.sdkInitialize(activity);

        mCallbackManager = CallbackManager.Factory.create();

        mUserManager.init(mCallbackManager, activity);
        mFbShare.init(mCallbackManager, activity);
        mFbRequest.init(mCallbackManager, activity);
    }

    /**
     * process fb login and share result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.info(TAG+"onActivityResult" + requestCode + " resultCode:" + resultCode);
        // This throws NullPointerException if init has not run, because mCallbackManager is still
        // null.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            // The saved string must be a PendingAction constant name, since valueOf rejects any
            // other name; the Bundle is written by onSaveInstanceState.
            FbManager.pendingAction = PendingAction.valueOf(name);
        }
    }

    /**
     * fb plug-in,share bitmap
     */
    public void shareBitmap(Activity activity, Bitmap bitmap, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        SdkLogger.infoJoined(TAG," shareBitmap...");
        mFbShare.shareImage(activity, bitmap, shareInfo, shareCallBack);
    }

    public void shareLink(Activity activity,ShareInfo shareInfo,ShareCallBack shareCallBack){
        SdkLogger.infoJoined(TAG,"shareLink...");
        mFbShare.shareLink(activity,shareInfo,shareCallBack);
    }

    public void login(Activity activity,boolean isSimulate,ChannelLoginCallback callback){
        mUserManager.facebookLogin(activity,isSimulate,callback);
    }

    public void logout(){
        mUserManager.logout();
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores the enum's name, which onCreate turns back into the constant with valueOf.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
