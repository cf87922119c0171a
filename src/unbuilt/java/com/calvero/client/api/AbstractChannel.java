/*
 * Base class for a channel that bundles the many SDK interfaces into one type. Core channel work
 * such as login, logout, pay, SKU queries, token checks, method invocation, log upload, exit and
 * config loading is left abstract for each subclass. Data reporting, local push, chat permission,
 * screenshots, EEA and resources have concrete defaults that forward to static helpers. Each
 * passes this, so the helper works against the concrete subclass. Several account methods and
 * callback setters are empty by default and do nothing unless overridden.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RoleInfo;

import java.util.List;

public abstract class AbstractChannel implements IApplicationLifeCycle, IActivityLifeCycle, IAccount,
        IPayment, IDataMonitor, IActivity, IShare, ISocial, IChat, IPush, IScreenShot, IMethodInvoker,
        ILogUploader, IExit, IAds {

    @Override
    public abstract void login(Activity activity, String extra);
    @Override
    public abstract void logout(Activity activity, String extra);
    /**
     * The default switch is a plain logout with the same activity and extra; it dispatches to the
     * subclass's logout, so a channel with no separate switch flow just logs the user out.
     */
    @Override
    public void switchAccount(Activity activity, String extra) {
        logout(activity, extra);
    }
    @Override
    public void logoutAnyway(Activity activity, String extra) {
        // default no-op
    }

    @Override
    public abstract void checkTokenValid(Context context, GenericCallBack callBack);

    public void deleteAccount(Activity activity, String accountInfo) {
        // default no-op
    }

    @Override
    public void deleteAccount(Activity activity, String accountInfo, GenericCallBack callBack) {
        // default no-op
    }

    @Override
    public void bindAccount(Activity activity, String extra) {
        // default no-op
    }

    @Override
    public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);

    @Override
    public abstract void querySkuDetails(Activity activity, List<String> skuIdList, String parsedSkuIdList, String productType, SkuDetailCallback skuDetailCallback);

    /**
     * The data-monitor getters and reporters below forward to DataMonitorHelper, each passing
     * this. The value returned is whatever the helper yields for this channel, so results depend
     * on that helper and not on fields here, since the class declares none.
     */
    @Override
    public String getDeviceId() {
        return DataMonitorHelper.getMonitorAccountId(this);
    }

    @Override
    public String getHeroAdJson() {
        return DataMonitorHelper.getMonitorServerId(this);
    }

    @Override
    public String getTEDistinctId() {
        return DataMonitorHelper.getMonitorChannelId(this);
    }

    @Override
    public void onEvent(String eventType, String eventParam) {
        DataMonitorHelper.reportEvent(this, eventType, eventParam);
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo, String message) {
        DataMonitorHelper.reportRoleLogin(this, roleInfo, message);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String message) {
        DataMonitorHelper.reportRoleUpdate(this, roleInfo, message);
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
        DataMonitorHelper.fetchServerBean(this, bdcServerBeanCallback);
    }

    @Override
    public void teEnableThirdPartySharing(String facebookAppId) {
        DataMonitorHelper.reportMessage(this, facebookAppId);
    }

    @Override
    public abstract boolean isMethodSupport(String methodName);

    @Override
    public abstract Object callMethod(String methodName, Object param, GenericCallBack callBack, String extra);

    @Override
    public abstract void openChannelWebActivity(Activity activity, String urlType, String extra);

    @Override
    public abstract void openUserCenter(Activity activity, String extra);

    @Override
    public abstract void setUploadParam(String productNo, int serverId, int roleId);

    @Override
    public abstract void uploadLog(Context context, String fileName, GenericCallBack callBack);

    @Override
    public abstract void exit(Activity activity, String extra);

    /**
     * This deprecated overload is kept abstract, so every concrete subclass still has to implement
     * it alongside exit(Activity, String).
     */
    @Override
    @Deprecated
    public abstract void exit(Activity activity, ExitCallBack callBack, String extra);

    /**
     * Local push calls go to PushHelper with this channel and the caller's context; nothing is
     * cached, so each call passes its own context.
     */
    @Override
    public void clearLocalPush(Context context) {
        PushHelper.initPush(this, context);
    }

    @Override
    public void localPush(Context context, LocalPushMessage message) {
        PushHelper.pushLocalMessage(this, context, message);
    }

    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
        // setRequestPermissionCallback and unInit satisfy IChat through ChatHelper; the callback
        // is handed over at once rather than kept in a field.
        ChatHelper.requestChatPermission(this, requestPermissionCallback);
    }

    @Override
    public void unInit() {
        ChatHelper.initChat(this);
    }

    @Override
    public abstract void setUserCallBack(UserCallBack userCallBack);

    @Override
    public void setExitCallback(ExitCallBack exitCallback) {
        // default no-op
    }

    @Override
    public void setKickCallback(KickCallback kickCallback) {
        // default no-op
    }

    /**
     * Abstract, so every concrete channel must provide its name and accept a config JSON string.
     */
    public abstract String getChannelName();
    public abstract void setConfigProperties(String configJson);
    @Override
    public abstract void releaseResource(Activity activity, String method);
    @Override
    public abstract void getChannelRealNameInfo(RealNameCallback realNameCallback);

    /**
     * The defaults ignore configKey: the one-arg form returns a constant, and the two-arg form
     * echoes defaultValue, so a caller always gets its own fallback until a subclass reads real
     * config.
     */
    public String getConfigValue(String configKey) {
        return "";
    }

    public String getConfigValue(String configKey, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        // Start and stop pass this channel and the activity to ScreenShotHelper; only start hands
        // over the callback.
        ScreenShotHelper.takeScreenShot(this, activity, callback);
    }

    @Override
    public void stopScreenShotListener(Activity activity) {
        ScreenShotHelper.releaseScreenShot(this, activity);
    }

    @Override
    public void resetEEA() {
        AdsHelper.initAds(this);
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean adTest, String eeaDebugGeography) {
        AdsHelper.showAd(this, activity, adTest, eeaDebugGeography);
    }

    @Override
    public Resources getResources(Resources res) {
        return LifeCycleResourceHelper.resolveResources(this, res);
    }
}
