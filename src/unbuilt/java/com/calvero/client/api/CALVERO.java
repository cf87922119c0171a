/*
 * Gives the game one shared entry point that forwards SDK calls to a channel object and a network
 * tool. Both are loaded from ProjectManager when the application attaches its base context. Nearly
 * every method first checks that the channel is present. If it is missing, the method does nothing
 * or returns a fixed default: 0, false, an empty string, null, or the caller's own default. So any
 * call made before that attach step is silently dropped. The channel is also used through its
 * IPush, IAds, IShare and ISocial types. A few operations are handed, together with this instance,
 * to the static helpers NetSdkChecker, ScreenShotListenerSupport and SdkReleaseSupport.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.ChatConfigInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton facade for INTSDK: each interface call is routed to the loaded channel, or answered
 * with a default when no channel has been loaded yet.
 */
public class CALVERO implements INTSDK {

    /**
     * Created lazily by getInstance and never reset in this class, so every caller shares the same
     * channel, net tool, context and environment value.
     */
    private static CALVERO mInstance;
    /**
     * Null until init runs, and init is the only place that assigns it; every forwarding method
     * below relies on this null check to decide between delegating and returning a default.
     */
    private AbstractChannel abstractChannel = null;
    /**
     * Written twice in a normal start: first with getApplicationContext() in
     * onApplicationAttachBaseContext, then with the raw context passed to onApplicationCreate;
     * getApplicationContext returns whichever was written last.
     */
    private Context mAppContext;
    /**
     * Environment selector written by setEnv and read by getEnv; it is 0 until setEnv is called.
     */
    private int envType = 0;

    private ChatConfigInfo mChatConfigInfo;
    /**
     * Network tool loaded in init right after the channel; only setNetMonitorInfo, startNetTool
     * and getNetToolManager use it, and none of them touch the channel.
     */
    private INetTool mNetTool = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private CALVERO() {
    }

    /**
     * Returns the shared instance, creating it on first use; the second null check inside the
     * class lock stops two threads that both saw null outside the lock from each constructing an
     * instance.
     */
    public static CALVERO getInstance() {
        if (mInstance == null) {
            synchronized (CALVERO.class) {
                if (mInstance == null) {
                    mInstance = new CALVERO();
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads the channel first and then the net tool; onApplicationAttachBaseContext is its only
     * caller, so calling that hook again replaces both objects.
     */
    private void init() {
        //初始化项目
        abstractChannel = ProjectManager.init().loadChannelManager();
        //初始化网络工具
        mNetTool = ProjectManager.init().loadNetManager();
    }

    //取消录音
    @Override
    public int cancelRecording() {
        // Returns 0 when no channel is loaded, which a caller cannot tell apart from a channel
        // result of 0; every int-returning voice and chat method below follows the same rule.
        if (abstractChannel != null) {
            return abstractChannel.cancelRecording();
        }
        return 0;
    }

    @Override
    public void setKickCallback(KickCallback callback) {
        // The callback is handed to the channel and not kept here, so a callback set before init
        // is dropped and must be set again once the channel exists; the same holds for every
        // setXxxCallback method in this class.
        if (abstractChannel != null) {
            abstractChannel.setKickCallback(callback);
        }
    }

    //登出账号(渠道)
    @Override
    public void logout(Activity mContext, String ext) {
        if (abstractChannel != null) {
            abstractChannel.logout(mContext, ext);
        }
    }

    @Override
    public void bindAccount(Activity mContext, String ext) {
        if (abstractChannel != null) {
            abstractChannel.bindAccount(mContext, ext);
        }
    }

    //切换账号(渠道)
    @Override
    public void switchAccount(Activity activity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.switchAccount(activity, ext);
        }
    }

    //退出账号(渠道)
    @Override
    public void exit(Activity activity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.exit(activity, ext);
        }
    }

    /**
     * Deprecated overload that passes the exit callback and ext together to the channel's
     * three-argument exit; setExitCallback further down registers an exit callback on its own.
     */
    @Override
    @Deprecated
    public void exit(Activity activity, ExitCallBack callBack, String ext) {
        if (abstractChannel != null) {
            abstractChannel.exit(activity, callBack, ext);
        }
    }

    // 登录(渠道)
    @Override
    public void login(Activity activity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.login(activity, ext);
        }
    }

    /**
     * 登出（切换账号，渠道）
     *
     * @param activity
     * @param ext
     */
    @Override
    public void logoutAnyway(Activity activity, String ext) {
        // Forwarded unchanged; any difference from logout lies entirely in the channel
        // implementation.
        if (abstractChannel != null) {
            abstractChannel.logoutAnyway(activity, ext);
        }
    }

    //打开用户中心(渠道)
    @Override
    public void openUserCenter(Activity mActivity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.openUserCenter(mActivity, ext);
        }
    }

    /**
     * 删除账号
     *
     * @param activity
     * @param ext
     */
    @Override
    public void deleteAccount(Activity activity, String ext, GenericCallBack callBack) {
        // When no channel is loaded, the callback is never invoked, so a caller waiting on it gets
        // no answer at all.
        if (abstractChannel != null) {
            abstractChannel.deleteAccount(activity, ext, callBack);
        }
    }

    @Override
    public Object callMethod(String methodName, Object paramValue, GenericCallBack callBack, String ext) {
        // Generic pass-through: the method name and parameter reach the channel as given, and null
        // comes back both when no channel is loaded and when the channel itself returns null.
        return (abstractChannel != null) ? abstractChannel.callMethod(methodName, paramValue, callBack, ext) : null;
    }

    @Override
    public boolean isMethodSupport(String methodName) {
        // Returns false when no channel is loaded, so checking this before callMethod tells an
        // unsupported method apart from a real null result.
        return (abstractChannel != null) ? abstractChannel.isMethodSupport(methodName) : false;
    }

    @Override
    public void releaseResource(Activity activity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.releaseResource(activity, ext);
        }
    }

    //调用支付(渠道)
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // The payment outcome arrives only through payCallBack; without a channel the call returns
        // at once and no callback fires.
        if (abstractChannel != null) {
            abstractChannel.pay(activity, payInfo, payCallBack);
        }
    }

    /**
     * 内购接口查询商品
     *
     * @param activity   activity
     * @param skuIds     商品id list
     * @param skuType    商品类型
     * @param ext        预留字段
     * @param callback   查询结果异步回调
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> skuIds, String skuType, String ext, SkuDetailCallback callback) {
        // The SKU id list and type are not checked here; an empty or null list reaches the channel
        // exactly as given.
        if (abstractChannel != null) {
            abstractChannel.querySkuDetails(activity, skuIds, skuType, ext, callback);
        }
    }

    //调用分享接口(渠道)
    @Override
    public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        if (abstractChannel != null) {
            abstractChannel.shareViaChannel(activity, shareInfo, shareCallBack);
        }
    }

    //用户中心回调(渠道)
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        if (abstractChannel != null) {
            abstractChannel.setUserCallBack(userCallBack);
        }
    }

    //上传游戏角色信息(渠道)
    @Override
    public void onEnterGame(RoleInfo role, String ext) {
        // The role-reporting hooks from here through onVirtualCurrencyConsume each pass the same
        // RoleInfo and ext, unread, to the matching channel method.
        if (abstractChannel != null) {
            abstractChannel.onEnterGame(role, ext);
        }
    }

    //上传游戏角色信息(渠道)
    @Override
    public void onCreateRole(RoleInfo role, String ext) {
        if (abstractChannel != null) {
            abstractChannel.onCreateRole(role, ext);
        }
    }

    //上传游戏角色信息(渠道)
    @Override
    public void onRoleLevelUp(RoleInfo role, String ext) {
        if (abstractChannel != null) {
            abstractChannel.onRoleLevelUp(role, ext);
        }
    }

    //上传游戏角色信息(渠道)
    @Override
    public void onNewUserMission(RoleInfo role, String ext) {
        if (abstractChannel != null) {
            abstractChannel.onNewUserMission(role, ext);
        }
    }

    //上传游戏角色信息(渠道)
    @Override
    public void onVirtualCurrencyConsume(RoleInfo role, String channelName, int currencyAmount, String currencyType, String ext) {
        // Amount, currency type and channel name are forwarded without validation; a zero or
        // negative amount reaches the channel unchanged.
        if (abstractChannel != null) {
            abstractChannel.onVirtualCurrencyConsume(role, channelName, currencyAmount, currencyType, ext);
        }
    }

    @Override
    public void onEvent(RoleInfo role, String extEventId, JSONObject extParams) {
        if (abstractChannel != null) {
            // Overload taking a role and JSON parameters; onEvent(String, String) further down is
            // a separate two-string variant with its own channel method.
            abstractChannel.onEvent(role, extEventId, extParams);
        }
    }

    @Override
    public String getChannelName() {
        // Logs before the channel check, so the log line appears even when null is returned
        // because no channel is loaded.
        LogUtil.i("begin to getChannelName.");
        return (abstractChannel != null) ? abstractChannel.getChannelName() : null;
    }

    //使用本地配置文件(渠道)
    @Override
    public void setConfigProperties(String properties) {
        if (abstractChannel != null) {
            abstractChannel.setConfigProperties(properties);
        }
    }

    //log 日志上传
    @Override
    public void uploadLog(Context context, String type, GenericCallBack genericCallBack) {
        // The upload result is reported only through genericCallBack, which is skipped entirely
        // when no channel is loaded.
        if (abstractChannel != null) {
            abstractChannel.uploadLog(context, type, genericCallBack);
        }
    }

    @Override
    public void setUploadParam(String imageSuffix, int imageCompress, int reduceScale) {
        if (abstractChannel != null) {
            // Suffix, compression and scale values are forwarded without range checks.
            abstractChannel.setUploadParam(imageSuffix, imageCompress, reduceScale);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onBackPressed(activity);
        }
    }

    @Override
    public String getDeviceId() {
        // Returns an empty string rather than null when no channel is loaded, unlike
        // getChannelName.
        return (abstractChannel != null) ? abstractChannel.getDeviceId() : "";
    }

    @Override
    public String getHeroAdJson() {
        return (abstractChannel != null) ? abstractChannel.getHeroAdJson() : "";
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
        if (abstractChannel != null) {
            abstractChannel.setBdcServerBeanCallback(callback);
        }
    }

    /**
     * The channel list and params string are forwarded as given; an empty list is not filtered out
     * here.
     */
    @Override
    public void onEventByNeedChannel(List<String> channelList, String eventId, String params) {
        if (abstractChannel != null) {
            abstractChannel.onEventByNeedChannel(channelList, eventId, params);
        }
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo info) {
        // Goes to the net tool, not the channel, so it does nothing if ProjectManager supplied no
        // net tool.
        if (null != mNetTool) {
            mNetTool.setNetMonitorInfo(info);
        }
    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo info) {
        if (null != mNetTool) {
            mNetTool.startNetTool(context, info);
        }
    }

    /**
     * May return null, either before init or when no net tool was loaded, so callers must check
     * the result.
     */
    public INetTool getNetToolManager() {
        return this.mNetTool;
    }

    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback callback) {
        if (abstractChannel != null) {
            abstractChannel.setRequestPermissionCallback(callback);
        }
    }

    @Override
    public String getTEDistinctId() {
        // Returns an empty string when no channel is loaded, matching getDeviceId.
        return abstractChannel != null ? abstractChannel.getTEDistinctId() : "";
    }

    @Override
    public void teEnableThirdPartySharing(String params) {
        if (abstractChannel != null) {
            abstractChannel.teEnableThirdPartySharing(params);
        }
    }

    @Override
    public void resetEEA() {
        if (abstractChannel != null) {
            abstractChannel.resetEEA();
        }
    }

    @Override
    public void checkTokenValid(Context context, GenericCallBack genericCallBack) {
        if (abstractChannel != null) {
            abstractChannel.checkTokenValid(context, genericCallBack);
        }
    }

    @Override
    public void setEEATestDevice(Activity mContext, boolean isTestDevice, String hashId) {
        if (abstractChannel != null) {
            abstractChannel.setEEATestDevice(mContext, isTestDevice, hashId);
        }
    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback callBack) {
        if (abstractChannel != null) {
            abstractChannel.getChannelRealNameInfo(callBack);
        }
    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        if (abstractChannel != null) {
            abstractChannel.startScreenShotListener(activity, callback);
        }
    }

    @Override
    public void setExitCallback(ExitCallBack backCallback) {
        if (abstractChannel != null) {
            abstractChannel.setExitCallback(backCallback);
        }
    }

    /**
     * Not an INTSDK override. Before init it returns defValue untouched, so getConfigValue("k",
     * "x") yields "x"; after init the channel decides the result.
     */
    public String getConfigValue(String key, String defValue) {
        if (abstractChannel != null) {
            return abstractChannel.getConfigValue(key, defValue);
        } else {
            return defValue;
        }
    }

    @Override
    public String getConfigValue(String key) {
        // Returns an empty string, not null, when no channel is loaded, so callers cannot tell a
        // missing channel from an empty configured value.
        return (abstractChannel != null) ? abstractChannel.getConfigValue(key) : "";
    }

    //-------------------------------------------channel sdk lifecycle--------------------------------//

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        // Stores the application context, then runs init. This is init's only caller, so this hook
        // must run before anything else for the rest of the class to reach a channel.
        mAppContext = context.getApplicationContext();
        init();
        // The channel receives the context as passed in, not the application context stored above.
        if (abstractChannel != null) {
            abstractChannel.onApplicationAttachBaseContext(context);
        }

    }

    @Override
    public void onApplicationCreate(Context context) {
        // Overwrites the context saved during attach with the context exactly as given, without
        // calling getApplicationContext on it.
        mAppContext = context;
        if (abstractChannel != null) {
            abstractChannel.onApplicationCreate(context);
        }
    }

    @Override
    public void onApplicationTerminate(Context context) {
        if (abstractChannel != null) {
            abstractChannel.onApplicationTerminate(context);
        }
    }

    /**
     * The activity lifecycle hooks from here to onNewIntent each forward one-to-one. The host
     * activity must call each of them itself, since nothing in this class registers for lifecycle
     * events.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (abstractChannel != null) {
            abstractChannel.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onResume(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        if (abstractChannel != null) {
            abstractChannel.onConfigurationChanged(activity, config);
        }
    }

    @Override
    public Resources getResources(Resources resources) {
        // Returns null when no channel is loaded, not the Resources passed in, so callers must
        // handle a null result.
        return (abstractChannel != null) ? abstractChannel.getResources(resources) : null;
    }

    @Override
    public void reportRoleInfo(Context context, String ext) {
        if (abstractChannel != null) {
            abstractChannel.reportRoleInfo(context, ext);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onStop(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (abstractChannel != null) {
            abstractChannel.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (abstractChannel != null) {
            abstractChannel.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (abstractChannel != null) {
            abstractChannel.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (abstractChannel != null) {
            abstractChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission and result arrays are forwarded unchanged, so their lengths are whatever
        // the platform delivered.
        if (abstractChannel != null) {
            abstractChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (abstractChannel != null) {
            abstractChannel.onNewIntent(activity, intent);
        }
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        // The volume is passed as given; any range checking is left to the channel.
        if (abstractChannel != null) {
            return abstractChannel.setVoiceMicrophoneVolume(volume);
        } else {
            return 0;
        }
    }

    @Override
    public int setVoiceSpeakerVolume(int volume) {
        if (abstractChannel != null) {
            return abstractChannel.setVoiceSpeakerVolume(volume);
        } else {
            return 0;
        }
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        if (abstractChannel != null) {
            return abstractChannel.getVoiceMicrophoneVolume();
        } else {
            return 0;
        }
    }

    @Override
    public int getVoiceSpeakerVolume() {
        if (abstractChannel != null) {
            return abstractChannel.getVoiceSpeakerVolume();
        } else {
            return 0;
        }
    }

    @Override
    public void setChatActionCallback(ChatActionCallback chatActionCallback) {
        if (abstractChannel != null) {
            abstractChannel.setChatActionCallback(chatActionCallback);
        }
    }

    @Override
    public boolean isRoomEntered() {
        // Returns false when no channel is loaded, the same answer as not being in a room.
        if (abstractChannel != null) {
            return abstractChannel.isRoomEntered();
        } else {
            return false;
        }
    }

    @Override
    public int playRecordFile(String filePath) {
        if (abstractChannel != null) {
            return abstractChannel.playRecordFile(filePath);
        } else {
            return 0;
        }
    }

    @Override
    public int stopPlayFile() {
        if (abstractChannel != null) {
            return abstractChannel.stopPlayFile();
        } else {
            return 0;
        }
    }

    @Override
    public int enableMicrophone(boolean enabled) {
        if (abstractChannel != null) {
            return abstractChannel.enableMicrophone(enabled);
        } else {
            return 0;
        }
    }

    @Override
    public int enableSpeaker(boolean enabled) {
        if (abstractChannel != null) {
            return abstractChannel.enableSpeaker(enabled);
        } else {
            return 0;
        }
    }

    @Override
    public int addAudioBlackList(String userId) {
        if (abstractChannel != null) {
            return abstractChannel.addAudioBlackList(userId);
        } else {
            return 0;
        }
    }

    @Override
    public int removeAudioBlackList(String userId) {
        if (abstractChannel != null) {
            return abstractChannel.removeAudioBlackList(userId);
        } else {
            return 0;
        }
    }

    @Override
    public int enterVoiceRoom(String roomId) {
        if (abstractChannel != null) {
            return abstractChannel.enterVoiceRoom(roomId);
        } else {
            return 0;
        }
    }

    @Override
    public int exitVoiceRoom(String... vararg) {
        if (abstractChannel != null) {
            // The varargs reach the channel as one array, which is empty when called with no
            // arguments.
            return abstractChannel.exitVoiceRoom(vararg);
        } else {
            return 0;
        }
    }

    @Override
    public int startRecordVoice(boolean isUploadVoice, String languageCode, ChatAudioRecordCallback chatAudioRecordCallback) {
        if (abstractChannel != null) {
            // Of the two startRecordVoice overloads, this one takes an upload flag and the next
            // takes an Activity and ext; both return 0 without a channel and then never call the
            // record callback.
            return abstractChannel.startRecordVoice(isUploadVoice, languageCode, chatAudioRecordCallback);
        } else {
            return 0;
        }
    }

    @Override
    public int startRecordVoice(Activity activity, String languageCode, String ext, final ChatAudioRecordCallback chatAudioRecordCallback) {
        if (abstractChannel != null) {
            return abstractChannel.startRecordVoice(activity, languageCode, ext, chatAudioRecordCallback);
        } else {
            return 0;
        }
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        if (abstractChannel != null) {
            return abstractChannel.stopRecordVoice(recordInfo);
        } else {
            return 0;
        }
    }

    @Override
    public void onEvent(String eventName, String value) {
        if (abstractChannel != null) {
            abstractChannel.onEvent(eventName, value);
        }
    }

    @Override
    public boolean isCanShowGiftExchange(Context mActivity, String cd) {
        if (abstractChannel != null) {
            // Returns false when no channel is loaded, so a caller would hide the gift exchange
            // entry.
            return abstractChannel.isCanShowGiftExchange(mActivity, cd);
        } else {
            return false;
        }
    }

    @Override
    public void isCanShowLoginCode(Context mActivity, GenericCallBack mGenericCallBack) {
        if (abstractChannel != null) {
            // The answer arrives only via the callback, which is never invoked when no channel is
            // loaded.
            abstractChannel.isCanShowLoginCode(mActivity, mGenericCallBack);
        }
    }

    @Override
    public void openLoginCode(Activity mActivity, GenericCallBack mGenericCallBack, String ext) {
        if (abstractChannel != null) {
            abstractChannel.openLoginCode(mActivity, mGenericCallBack, ext);
        }
    }

    @Override
    public void openGiftChange(Activity mActivity, GenericCallBack mGenericCallBack, String cd) {
        if (abstractChannel != null) {
            abstractChannel.openGiftChange(mActivity, mGenericCallBack, cd);
        }
    }

    @Override
    public void showDoubleService(Activity mActivity, String ext) {
        if (abstractChannel != null) {
            abstractChannel.showDoubleService(mActivity, ext);
        }
    }

    @Override
    public void openChannelWebActivity(Activity activity, String title, String url) {
        if (abstractChannel != null) {
            // Title and url are forwarded unchanged; neither is checked here.
            abstractChannel.openChannelWebActivity(activity, title, url);
        }
    }

    @Override
    public void uploadNextTime() {
        // Delegated to the static NetSdkChecker with this instance passed in; what the helper
        // reads from this object is decided there.
        NetSdkChecker.uploadNextTime(this);
    }

    @Override
    public void checkNetSdkAuto(Context context) {
        NetSdkChecker.checkNetSdkAuto(this, context);
    }

    @Override
    public void checkNetSdkManual(Context context, String appId, String ext) {
        NetSdkChecker.checkNetSdkManual(this, context, appId, ext);
    }

    @Override
    public void goToAppSystemSetting(Context context) {
        // Reads the field once into an IPush local, so the null check and the call use the same
        // reference even if init replaces the channel in between; the local type limits the call
        // to IPush methods.
        IPush abstractChannel = this.abstractChannel;
        if (abstractChannel != null) {
            abstractChannel.goToAppSystemSetting(context);
        }
    }

    @Override
    public boolean userIsAllowPush(Context context) {
        IPush abstractChannel = this.abstractChannel;
        if (abstractChannel != null) {
            return abstractChannel.userIsAllowPush(context);
        }
        return false;
    }

    @Override
    public void openPlatWebActivity(Context context, String str, String str2) {
        // Same single-read pattern, typed as AbstractChannel; str and str2 are forwarded in order.
        AbstractChannel channel = abstractChannel;
        if (channel != null) {
            channel.openPlatWebActivity(context, str, str2);
        }
    }

    //设置环境
    @Override
    public void setEnv(int env) {
        // Only stored; no method in this class passes it to the channel, and getEnv reads it back.
        envType = env;
    }

    public int getEnv() {
        return envType;
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String position) {
        // Single read typed as IAds; readiness is false when no channel is loaded, so callers
        // would skip loading or showing.
        IAds abstractChannel = this.abstractChannel;
        return null != abstractChannel ? abstractChannel.isRewardAdsReady(activity, position) : false;
    }

    @Override
    public void loadRewardAds(Activity activity, String position, IAdsLoadCallback callback) {
        IAds abstractChannel = this.abstractChannel;
        if (null != abstractChannel) {
            abstractChannel.loadRewardAds(activity, position, callback);
        }
    }

    @Override
    public void showRewardAds(Activity activity, String position, IAdsShowRewardCallback callback) {
        IAds abstractChannel = this.abstractChannel;
        if (null != abstractChannel) {
            abstractChannel.showRewardAds(activity, position, callback);
        }
    }

    public Context getApplicationContext() {
        // Returns whichever context was stored last, or null before either application hook has
        // run.
        return mAppContext;
    }

    @Override
    public void localPush(Context context, LocalPushMessage message) {
        // Local copy of the channel; the push message is forwarded without inspection.
        AbstractChannel channel = abstractChannel;
        if (channel != null) {
            channel.localPush(context, message);
        }
    }

    @Override
    public void clearLocalPush(Context context) {
        AbstractChannel channel = abstractChannel;
        if (channel != null) {
            channel.clearLocalPush(context);
        }
    }

    @Override
    public void openPlatSdkShare(Activity activity, ShareInfo info, ShareCallBack callback) {
        // IShare view of the channel; this path is separate from shareViaChannel above, though
        // both end at the same channel object.
        IShare share = this.abstractChannel;
        if (share != null) {
            share.openPlatSdkShare(activity, info, callback);
        }
    }

    @Override
    public void showAchievement(ShowAchivementCallback callback, String ext) {
        // The three social calls use the channel as ISocial; when no channel is loaded, their
        // callbacks are never called.
        ISocial social = this.abstractChannel;
        if (social != null) {
            social.showAchievement(callback, ext);
        }
    }

    @Override
    public void updateAchievement(AchivementInfo info, UpdateAchivementCallback callback) {
        ISocial social = this.abstractChannel;
        if (social != null) {
            social.updateAchievement(info, callback);
        }
    }

    @Override
    public void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback callback) {
        ISocial social = this.abstractChannel;
        if (social != null) {
            social.requestChallenge(info, callback);
        }
    }

    @Override
    public void stopScreenShotListener(Activity activity) {
        // Stopping goes through ScreenShotListenerSupport with this instance, while
        // startScreenShotListener above forwards straight to the channel.
        ScreenShotListenerSupport.stopScreenShotListener(this, activity);
    }

    @Override
    public void unInit() {
        // Release is delegated to SdkReleaseSupport with this instance. Nothing here clears the
        // channel or net tool fields, so whether later calls still reach them depends on that
        // helper.
        SdkReleaseSupport.unInit(this);
    }
}
