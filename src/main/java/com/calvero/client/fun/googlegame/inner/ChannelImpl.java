/*
 * Connects the SDK channel interface to Google Play Games sign-in and achievements. login checks
 * the network and launches the Google sign-in activity. The result returns through
 * onActivityResult, which stores the server auth code in a new SdkChannelInfo, then asynchronously
 * fetches the current player to fill in the name, id and avatar before reporting to mUserCallBack.
 * onCreate should run first: it keeps the Activity used by the achievement methods and builds the
 * sign-in client that requests a server auth code. Achievement calls made while signed out park
 * themselves in mPendingAchievementAction and try a silent sign-in, which replays the action on
 * success or falls back to the interactive sign-in.
 */
package com.calvero.client.fun.googlegame.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.LogUtil;
import com.calvero.common.utils.NetworkUtil;

import calvero.platform.PlatUtil;

import app.ui.ToastUtil;

public class ChannelImpl extends SdkChannel {
    private static final String TAG = "[ChannelImpl.google game]";

    /**
     * Set only in onCreate; the achievement methods and the toast in handleApiException all use
     * this Activity rather than a caller-supplied one.
     */
    private Activity mActivity;
    /**
     * Matched in onActivityResult; RC_ACHIEVEMENT_UI below is only passed when launching the
     * achievements screen, and its result is not handled there.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    /**
     * These status codes are compared in handleApiException; GOOGLE_INTERNAL_ERROR is also the
     * fallback code showAchievement reports when a failure is not an ApiException.
     */
    private static final int GOOGLE_LOGIN_NOT = 4;//当前设备登陆多个Google帐号
    private static final int GOOGLE_INTERNAL_ERROR = 8;//内部错误
    private static final int GOOGLE_LOGIN_CANCEL = 12501;//用户取消Google登录
    /**
     * Google 登录对象
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * 记录最后登录用户信息
     */
    private SdkChannelInfo mLastUser;
    /**
     * Achievement action waiting for silent sign-in to finish
     */
    private Runnable mPendingAchievementAction;

    @Override
    public void login(Activity activity, String customParams) {
        // Without a network the sign-in intent is never started and no user callback fires; only
        // the toast is shown.
        if(!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, RUtil.getString(activity,"string_network_error_toast"));
            return ;
        }
        startSignInIntent(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
    }

    @Override
    public void logout(Activity activity, String customParams) {
        signOutGoogleGame(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity);
        this.mActivity = activity;
        initGoogleAchievement(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult", ",requestCode:" + requestCode + ",resultCode:" + resultCode);
        // getResult throws ApiException for a failed or cancelled sign-in, so every unsuccessful
        // result is routed to handleApiException to be mapped to a callback code.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                onConnected(activity, googleSignInAccount);
            } catch (ApiException apiException) {
                handleApiException(apiException, "onActivityResult");
            }
        }
    }

    /**
     * google login
     */
    private void startSignInIntent(Context context) {
        LogUtil.info(TAG,"Start SignIn Intent google login.");
        try {
            LogUtil.info(TAG,"Need to connect to google.");
            // Built lazily only when onCreate left the client null, for example when the client id
            // was empty; this default client does not request a server auth code, so the third
            // token ends up null.
            if(mGoogleSignInClient == null) {
                mGoogleSignInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            }
            Intent intent = mGoogleSignInClient.getSignInIntent();
            ((Activity)context).startActivityForResult(intent, RC_SIGN_IN);
        } catch (Exception e) {
            LogUtil.error(TAG, "startSignInIntent", e.getLocalizedMessage());
            if(this.mUserCallBack != null) this.mUserCallBack.onLoginFail(0x44c, "Login failed", this.getChannelName());
            e.printStackTrace();
        }
    }

    /**
     * on google connected
     */
    private void onConnected(Activity activity, GoogleSignInAccount googleSignInAccount) {
        if (googleSignInAccount != null) {
            LogUtil.info(TAG,"google service onConnected.");

            // A fresh record for each successful connection; the asynchronous player lookup below
            // fills in the rest of this shared field before it is reported.
            mLastUser = new SdkChannelInfo();
            String serverCode = googleSignInAccount.getServerAuthCode();
            // The auth code itself is never logged, only whether one is present.
            LogUtil.debug(TAG, "onConnected", "serverCode:" + (serverCode == null ? null : "***"));
            mLastUser.setThirdToken(serverCode);

            // get google info
            PlayersClient mPlayersClient = Games.getPlayersClient(activity, googleSignInAccount);
            Task<Player> task = mPlayersClient.getCurrentPlayer();
            // Runs when the player lookup finishes: success goes to getChannelInfo for the
            // details, and any failure becomes login failure 0x44c.
            task.addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if(task.isSuccessful()) {
                        getChannelInfo(task);
                    } else {
                        LogUtil.error(TAG,"onConnected", "task is failed." );
                        mUserCallBack.onLoginFail(0x44c, "Login failed", getChannelName());
                    }
                }

            });
        } else {
            LogUtil.info(TAG,"google service disconnected.");
            if(mUserCallBack != null) mUserCallBack.onLoginFail(0x44c, "Login failed", getChannelName());
        }
    }

    /**
     * 判断是否已登录
     */
    private boolean isSignIn(Context context) {
        try {
            GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(context);
            // Signed in means a cached account exists and has the permissions hasPermissions
            // checks; if this check throws, a login failure is reported and false is returned.
            return gsa != null && GoogleSignIn.hasPermissions(gsa);
        } catch (Exception e) {
            if(this.mUserCallBack != null) this.mUserCallBack.onLoginFail(0x44c, "Login failed", this.getChannelName());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * signInSilently
     */
    private void signInSilently(final Context context) {
        try {
            GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            // Only acts when the cached account lacks the games scopes; if it already has them
            // nothing runs and any pending achievement action stays set.
            if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), signInOption.getScopeArray())) {
                // initGoogleAchievement can still leave the client null when the client id is
                // empty, in which case the call below throws and is reported as login failure
                // 0x44c.
                if(mGoogleSignInClient ==null) initGoogleAchievement(context);
                mGoogleSignInClient.silentSignIn().addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {
                        GoogleSignInAccount account = task.getResult();
                        // The action is taken and cleared before it runs, so if the replayed
                        // method parks a new action, that one is not wiped out afterwards.
                        Runnable action = mPendingAchievementAction;
                        mPendingAchievementAction = null;
                        if (action != null) action.run();
                    } else {
                        // Silent failure falls back to the interactive flow, whose result arrives
                        // through onActivityResult.
                        startSignInIntent(context);
                    }
                });
            }
        } catch (Exception e) {
            if(this.mUserCallBack != null) this.mUserCallBack.onLoginFail(0x44c, "Login failed", this.getChannelName());
            e.printStackTrace();
        }
    }

    /**
     * 获取玩家详细信息
     */
    private void getChannelInfo(Task<Player> task) {
        try {
            // Throws ApiException if the lookup failed, which goes to the same handler used for
            // sign-in errors.
            Player player = task.getResult(ApiException.class);
            if(player != null){
                String playerId = player.getPlayerId();
                String name = player.getName();
                // Prefers the player name and uses the display name when the name is null or
                // empty.
                mLastUser.setThirdName(TextUtils.isEmpty(name)? player.getDisplayName():name);
                mLastUser.setThirdUserId(playerId);
                // An absent icon URI is stored as an empty string, so the avatar field is never
                // null.
                mLastUser.setAvatarUrl(player.getIconImageUri() == null ? "":player.getIconImageUri().toString());
                LogUtil.info(TAG,"Get Player info success! name is:", name, "disPlayName:"+player.getDisplayName());
                LogUtil.debug(TAG, "getChannelInfo", name, playerId);
                getChannelInfoSuccessNotify(mLastUser);
            } else {
                LogUtil.error(TAG,"getChannelInfo", "get task result is null!");
                this.mUserCallBack.onLoginFail(0x44c, "Login failed", getChannelName());
            }
        } catch (ApiException apiException) {
            handleApiException(apiException, "getChannelInfo");
        }
    }

    /**
     * google sign out
     */
    public void signOutGoogleGame(Context context){
        // When no signed-in account is found this method does nothing and reports nothing.
        boolean signIn = isSignIn(context);
        if(signIn){
            try {
                if(mGoogleSignInClient == null)mGoogleSignInClient = GoogleSignIn.getClient(context,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener((Activity) context, (task) -> {
                            LogUtil.info(TAG,"onComplete: signed out", "Google game sign out success.");
                        });
            } catch (Exception e) {
                if(this.mUserCallBack != null) this.mUserCallBack.onLoginFail(0x44c, "Login failed", this.getChannelName());
                e.printStackTrace();
            }
        }
    }

    /**
     *  初始化 google 游戏相关服务
     */
    private void initGoogleAchievement(Context context) {
        LogUtil.info(TAG, "initGoogleAchievement", "start to init google game.");
        // The client id comes from platform config; when it is empty the method returns and leaves
        // mGoogleSignInClient as it was, which is null on first use.
        String clientId = PlatUtil.INSTANCE.getGoogleServerClientId();
        if(TextUtils.isEmpty(clientId)) {
            LogUtil.error(TAG,"Google Client Id is Empty! Please check the config properties!");
            return;
        }
        // Requesting a server auth code for this client id is what makes getServerAuthCode in
        // onConnected return a value for the third token.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestServerAuthCode(clientId)
                        .build());
        mGoogleSignInClient = signInClient;
    }

    /**
     * These lifecycle overrides only forward to the base class.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void showAchievement(ShowAchivementCallback callback, String extJsonParams) {
        super.showAchievement(callback, extJsonParams);
        // Errors thrown while building the client or launching are only printed, and the callback
        // is not invoked.
        try {
            if (isSignIn(mActivity)) {
                AchievementsClient mAchievementsClient =
                        Games.getAchievementsClient(this.mActivity, GoogleSignIn.getLastSignedInAccount(mActivity));
                // 获取用户成就界面的 Intent, shown for a result; the game gets 200, or the task's failure code
                mAchievementsClient.getAchievementsIntent().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        mActivity.startActivityForResult(task.getResult(), RC_ACHIEVEMENT_UI);
                        if (callback != null) callback.onShowAchivementResult(200, "", null);
                    } else if (callback != null) {
                        Exception e = task.getException();
                        // A failure that is not an ApiException, including a null exception,
                        // reports code 8; the message is String.valueOf of the exception.
                        callback.onShowAchivementResult(e instanceof ApiException ? ((ApiException) e).getStatusCode() : GOOGLE_INTERNAL_ERROR, String.valueOf(e), null);
                    }
                });
            } else {
                // Re-enters this whole method once silent sign-in succeeds, so the sign-in check
                // runs again before the screen is shown.
                mPendingAchievementAction = () -> showAchievement(callback, extJsonParams);
                signInSilently(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
        super.updateAchievement(achivementInfo, callback);
        try {
            if (isSignIn(mActivity)) {
                // 完成或解锁成就
                AchievementsClient mAchievementsClient =
                        Games.getAchievementsClient(mActivity, GoogleSignIn.getLastSignedInAccount(mActivity));
                // The id is passed through unchanged, and a null achievementInfo throws here and
                // is only printed.
                mAchievementsClient.unlock(achivementInfo.getAchievementId());
                // unlock hands the achievement to the library, which gives no task for it
                if (callback != null) callback.onUpdateAchivementResult(200, "", null);
            } else {
                mPendingAchievementAction = () -> updateAchievement(achivementInfo, callback);
                signInSilently(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status codes: 4 shows a one-account toast with no callback, 12501, when the user backs
     * out of the sign-in screen, calls onLoginCancel with 0x4b0, and any other code calls
     * onLoginFail with 0x44d.
     */
    private void handleApiException(ApiException apiException, String fromWhere){
        LogUtil.error(TAG, fromWhere, "handleApiException", String.valueOf(apiException.getStatusCode()));
        if(apiException.getStatusCode() == GOOGLE_LOGIN_NOT){
            ToastUtil.showToastById(mActivity, RUtil.getStringId(mActivity, "string_google_game_login_failed_only_one_account_tips_toast"));
        }  else if(apiException.getStatusCode() == GOOGLE_LOGIN_CANCEL) {
            mUserCallBack.onLoginCancel(0x4b0, "Login Canceled.");
        } else {
            mUserCallBack.onLoginFail(0X44d, "Login failed : Please check the network and Google framework versions.", getChannelName());
            apiException.printStackTrace();
        }
    }

    /**
     * 获取渠道信息成功回调
     */
    private void getChannelInfoSuccessNotify(SdkChannelInfo userInfo) {
        LogUtil.info(TAG,"getChannelInfoSuccessNotify...");
        try {
            // buildJson turns the collected third-party fields into the payload; if it or the
            // callback throws, the login is reported as failed with 0x44c.
            this.mUserCallBack.onLoginChannelInfo(200, SdkChannelInfo.buildJson(userInfo));
        } catch (Exception e) {
            if(this.mUserCallBack != null) this.mUserCallBack.onLoginFail(0x44c, "Login failed", this.getChannelName());
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelName() {
        // Reported as the channel name in every onLoginFail call in this class.
        return "googlegame";
    }
}
