/*
 * Supplies the default channel behaviour that concrete channel SDKs extend: most AbstractChannel
 * hooks have an empty body or return false, 0 or null, so a subclass overrides only what its SDK
 * supports. A few defaults do real work. logout reports success to the stored user callback, exit
 * with a callback reports that the channel has no exiter, and getChannelRealNameInfo answers with
 * an unverified result. handleOpenCall lets callers reach a subclass's methods by name through
 * reflection; FunChannelIml uses it for calls such as fbImageShare.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.common.utils.SdkLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 渠道sdk默认实现。
 */
public class SdkChannel extends AbstractChannel {

    /**
     * Held as wrapper types and set through the wrapper-typed setters below; in this class only
     * logout reads one of them, mUserCallBack.
     */
    protected UserCallBackWrapper mUserCallBack;
    protected ExitCallBackWrapper mExitCallback;
    protected KickCallbackWrapper mKickCallback;

    /**
     * This overload, which takes the wrapper, is the one that stores the callback. A call whose
     * argument has static type UserCallBack binds to the empty override further down, and
     * mUserCallBack stays unchanged.
     */
    public void setUserCallBack(UserCallBackWrapper userCallBack) {
        mUserCallBack = userCallBack;
    }

    /**
     * Returns the stored wrapper, or null when setUserCallBack(UserCallBackWrapper) has not been
     * called.
     */
    public UserCallBack getUserCallBack() {
        return mUserCallBack;
    }

    public void setKickCallBack(KickCallbackWrapper kickCallback) {
        mKickCallback = kickCallback;
    }

    public void setExitCallback(ExitCallBackWrapper exitCallback) {
        mExitCallback = exitCallback;
    }

    @Override
    public void setConfigProperties(String props) {
    }

    @Override
    public void goToAppSystemSetting(Context paramContext) {

    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback realNameCallback) {
        // Default answer for a channel without real-name verification: code -1, not verified, age
        // 0, sent to the callback as a JSON string. Any exception, including a JSONException from
        // put or a null callback, is logged and not passed on.
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", -1);
            obj.put("isRealName", false);
            obj.put("age", 0);
            realNameCallback.onResult(obj.toString());
        } catch (Exception e) {
            SdkLogger.errorWithThrowable("getChannelRealNameInfo--->", e);
        }

    }


    @Override
    public void reportRoleInfo(final Context context, String month) {

    }

    @Override
    public void showDoubleService(Activity paramActivity, String paramString) {

    }

    @Override
    public void exit(Activity paramActivity, String paramString) {
    }

    @Override
    public void exit(Activity paramActivity, ExitCallBack paramExitCallBack, String paramString) {
        // Reports onNoChannelExiter so the caller learns this channel supplies no exiter; with a
        // null callback nothing is reported.
        if (paramExitCallBack != null)
            paramExitCallBack.onNoChannelExiter();
    }

    /**
     * The ad hooks do nothing and isRewardAdsReady answers false, so no reward ad is ever ready
     * unless a subclass overrides them.
     */
    @Override
    public void showRewardAds(Activity paramActivity, String paramString, IAdsShowRewardCallback paramIAdsShowRewardCallback) {
    }

    @Override
    public boolean isRewardAdsReady(Activity paramActivity, String paramString) {
        return false;
    }

    @Override
    public void loadRewardAds(Activity activity, String adUnitId, IAdsLoadCallback callback) {
    }

    @Override
    public boolean userIsAllowPush(Context paramContext) {
        return false;
    }

    @Override
    public void uploadLog(Context paramContext, String paramString, GenericCallBack paramGenericCallBack) {

    }

    @Override
    public void checkTokenValid(Context paramContext, GenericCallBack paramGenericCallBack) {

    }

    @Override
    public void releaseResource(Activity paramActivity, String paramString) {

    }

    @Override
    public void shareViaChannel(Activity paramActivity, ShareInfo paramShareInfo, ShareCallBack paramSharecallback) {

    }

    @Override
    public void openPlatSdkShare(Activity paramActivity, ShareInfo paramShareInfo, ShareCallBack paramSharecallback) {

    }

    @Override
    public void isCanShowLoginCode(Context paramContext, GenericCallBack paramGenericCallBack) {

    }

    @Override
    public void openLoginCode(Activity paramActivity, GenericCallBack paramGenericCallBack, String paramString) {

    }

    /**
     * Gift exchange defaults to unavailable, and opening it does nothing.
     */
    @Override
    public boolean isCanShowGiftExchange(Context paramContext, String paramString) {
        return false;
    }

    @Override
    public void openGiftChange(Activity paramActivity, GenericCallBack paramGenericCallBack, String paramString) {

    }

    @Override
    public void openUserCenter(Activity paramActivity, String paramString) {

    }

    @Override
    public void openPlatWebActivity(Context paramContext, String paramString1, String paramString2) {

    }

    @Override
    public void openChannelWebActivity(Activity paramActivity, String paramString1, String paramString2) {

    }

    @Override
    public void onNewUserMission(RoleInfo paramRoleInfo, String paramString) {

    }

    @Override
    public void onEventByNeedChannel(List<String> paramList, String paramString1, String paramString2) {

    }

    @Override
    public void onEvent(RoleInfo paramRoleInfo, String paramString, JSONObject paramJSONObject) {

    }

    @Override
    public void onRoleLevelUp(RoleInfo paramRoleInfo, String paramString) {

    }

    @Override
    public void onVirtualCurrencyConsume(RoleInfo paramRoleInfo, String paramString1, int paramInt, String paramString2, String actionID) {
    }

    @Override
    public void login(Activity activity, String loginType) {
    }

    /**
     * Reads the field once into a local, then reports logout success with code 200 and an empty
     * message; with no wrapper set, the call is silent.
     */
    @Override
    public void logout(Activity activity, String fromWhere) {
        UserCallBackWrapper userCallBack = mUserCallBack;
        if (userCallBack != null) {
            userCallBack.onLogoutFinish(200, "");
        }
    }

    /**
     * Both support checks answer false for every name; isMethodSupported below is an extra method
     * that AbstractChannel does not declare.
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        return false;
    }

    public boolean isMethodSupported(String methodName) {
        return false;
    }

    /**
     * Not an override; FunChannelIml.share calls it on every non-website channel and ignores the
     * returned false.
     */
    public boolean share(Activity paramActivity, ShareInfo paramShareInfo, ShareCallBack paramShareCallBack) {
        return false;
    }

    /**
     * Returns null here; FunChannelIml dispatches calls by name through handleOpenCall instead.
     */
    @Override
    public Object callMethod(String paramString1, Object paramObject, GenericCallBack paramGenericCallBack, String paramString2) {
        return null;
    }

    /**
     * 通过反射调用本类中声明的同名方法，按参数个数（0、1、3）传参。
     */
    public Object handleOpenCall(String methodName, Object args, GenericCallBack genericCallBack, String json) {
        // Compares methodName with the name of a frame from the current stack trace; on a match it
        // logs an error and returns null without reflecting.
        if (Thread.currentThread().getStackTrace()[1].getMethodName().equals(methodName)) {
            SdkLogger.error("handleOpenCall:Are U OK?");
            return null;
        }

        Object ret = null;
        // getDeclaredMethods on the runtime class lists only the methods that class itself
        // declares, so a subclass's inherited SdkChannel methods are not found here. Private
        // methods fail with IllegalAccessException, which is logged.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                try {
                    // Arguments are chosen by parameter count. Zero and one return at once; three
                    // stores the result and keeps scanning, so when several three-parameter
                    // methods match, the last one invoked wins; other counts are skipped. In the
                    // one-parameter case args goes through as a single value, so an Object[]
                    // reaches the target as one array argument.
                    int count = method.getParameterTypes().length;
                    if (0 == count) {
                        return method.invoke(this);
                    } else if (1 == count) {
                        return method.invoke(this, args);
                    } else if (3 == count) {
                        ret = method.invoke(this, args, genericCallBack, json);
                    }
                } catch (IllegalAccessException | IllegalArgumentException |
                         InvocationTargetException e) {
                    // A failing method is logged and the scan continues with the remaining
                    // declared methods; if nothing matches, ret stays null.
                    SdkLogger.errorWithThrowable("open call error:" + methodName, e);
                }
            }
        }

        return ret;
    }

    /**
     * The voice chat stubs return 0 and change no state; isRoomEntered answers false.
     */
    @Override
    public int startRecordVoice(boolean voice, String userId, ChatAudioRecordCallback callback) {
        return 0;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        return 0;
    }

    @Override
    public int playRecordFile(String localPath) {
        return 0;
    }

    @Override
    public int stopPlayFile() {
        return 0;
    }

    @Override
    public void setChatActionCallback(ChatActionCallback callback) {
    }

    @Override
    public int enableMicrophone(boolean enable) {
        return 0;
    }


    @Override
    public int setVoiceSpeakerVolume(int volume) {
        return 0;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        return 0;
    }

    @Override
    public int enableSpeaker(boolean enable) {
        return 0;
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        return 0;
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        return 0;
    }

    @Override
    public int enterVoiceRoom(String roomId) {
        return 0;
    }

    @Override
    public int exitVoiceRoom(String... roomId) {
        return 0;
    }

    @Override
    public boolean isRoomEntered() {
        return false;
    }

    @Override
    public int cancelRecording() {
        return 0;
    }

    @Override
    public int startRecordVoice(Activity activity, String userAccount, String roomId, ChatAudioRecordCallback callback) {
        return 0;
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
    }

    /**
     * Ignores its argument, so getUserCallBack and logout see nothing from this call.
     */
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {

    }

    @Override
    public int addAudioBlackList(String userId) {
        return 0;
    }

    @Override
    public int removeAudioBlackList(String audioId) {
        return 0;
    }

    /**
     * The lifecycle hooks from here down are empty; FunChannelIml forwards Activity and
     * Application events to them for every non-website channel.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    /**
     * Extra single-argument overload, not declared by AbstractChannel, reached by
     * FunChannelIml.onCreate(Activity).
     */
    public void onCreate(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void setUploadParam(String audid, int gameChapterLv, int roleLv) {
    }

    @Override
    public void requestChallenge(RequestChallengeInfo data, RequestChallengeCallback requestChallengeCallback) {

    }

    @Override
    public void showAchievement(ShowAchivementCallback showAchivementCallback, String gameplayerIDInfo) {

    }

    @Override
    public void updateAchievement(AchivementInfo achievements, UpdateAchivementCallback updateAchievementCallback) {

    }

    /**
     * Empty here; FunChannelIml.querySkuDetails calls it only on the TapTap channel and passes an
     * empty type.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> apiNames, String currentTapTapPaymentVersionCode, String type, SkuDetailCallback skuDetailCallback) {

    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        super.startScreenShotListener(activity, callback);
    }
}
