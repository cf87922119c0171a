/*
 * Routes the calls of the public SDK channel API to plug-ins obtained from SdkLoader: a list of
 * SdkChannel instances, a list of DataMonitor instances, and optional chat, ads and push services
 * that are fetched again on each call. Lifecycle callbacks mostly fan out to the channels and then
 * the monitors. Account, role and UI calls go only to the login channel, the one whose name
 * matches ChannelUtils.getCurrentChannelName(). Payment and SKU queries go to the first loaded
 * channel named in ChannelUtils.getChannelNames(). Process-level setup runs only in the process
 * named after the package: attachBaseContext initializes logging and SdkLoader, then
 * onApplicationCreate installs the long-lived user, kick and exit wrappers on the login channel,
 * and the setters below only update those wrappers. One lazily created instance holds the shared
 * state: the click timestamp used by both login and pay, the wrappers, and lazily built
 * CommonService and LogUploadManager helpers.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.IActivityLifeCycle;
import com.calvero.client.api.IAds;
import com.calvero.client.api.IChat;
import com.calvero.client.api.CALVERO;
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
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.PayCallBackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.ReportJsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.service.CommonService;
import app.service.HotfixService;
import app.sdk.SdkLoader;
import app.sdkconfig.ChannelUtils;
import app.sdkconfig.PropertiesUtil;
import app.valdalor.ValdaLorManager;
import app.upload.LogUploadManager;

import org.json.JSONObject;

/**
 * 渠道管理类实现
 * 包含sdk回调接口给渠道实现的方法和渠道接口sdk的方法的实现
 */
public class ChannelManager extends AbstractChannel {

    private static final String TAG = "[ChannelManager]";
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

    /**
     * Timestamp in milliseconds of the last accepted login or pay click. Both methods read and
     * write this one field, so an accepted pay also opens a throttle window for a following login
     * while its flag is set, and the reverse. It starts at zero, so the first pay always passes
     * the check.
     */
    private long mLastClickTime = 0L;
    /**
     * Width of the throttle window in milliseconds. Example: with a click accepted at 10000, a
     * click at 11500 gives 1500 < 2000 and is dropped; a click at 12100 gives 2100, so it goes
     * through and becomes the new timestamp.
     */
    private long mTimeInterval = 2000L;
    /**
     * Filled once by getInstance and then reused for the life of the process.
     */
    private static ChannelManager mInstance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ChannelManager() {

    }

    /**
     * Creates the instance on first use. The outer null check keeps later calls free of locking.
     * The second check inside the class lock stops a thread that waited on the lock from building
     * a second instance after another thread already did.
     */
    public static ChannelManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Handed to the login channel as its user callback in onApplicationCreate. setUserCallBack
     * only changes what this wrapper holds, and login reads and sets its isLoginTimeCount flag to
     * decide whether to throttle.
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper();

    /**
     * Installed on the login channel in onApplicationCreate; setKickCallback updates this object
     * and calls no channel.
     */
    private KickCallbackWrapper mKickCallbackWrapper = new KickCallbackWrapper();

    /**
     * Installed on the login channel in onApplicationCreate, and on each channel by the deprecated
     * exit overload just before that channel exits; setExitCallback updates it.
     */
    private ExitCallBackWrapper mExitCallbackWrapper = new ExitCallBackWrapper();

    /**
     * Forwards the chat action callback to the chat service if one is loaded; with no chat service
     * the callback is dropped without a log.
     */
    @Override
    public void setChatActionCallback(ChatActionCallback mCallback) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            service.setChatActionCallback(mCallback);
        }
    }

    /**
     * Created on first use by the gift, token, role report, push permission and settings methods,
     * then reused by all of them.
     */
    private CommonService mCommonService;

    /**
     * Created on first use by either uploadLog or setUploadParam, so both methods act on the same
     * manager.
     */
    private LogUploadManager mUploadManager;

    /**
     * Sends a named event with its JSON payload to the login channel, if there is one, and then to
     * each data monitor. One try block covers both steps, so an exception from the channel or from
     * any monitor skips the monitors after it, and the exception is only logged.
     */
    @Override
    public void onEvent(String tdEventName, String json) {
        SdkLogger.debugJoined(TAG, "onEvent json = ", tdEventName, "ext = ", json);
        try {
            // getLoginChannel scans the channel list again on each call; nothing caches the
            // result.
            if (getLoginChannel() != null) {
                getLoginChannel().onEvent(tdEventName, json);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onEvent(tdEventName, json);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onEvent", e.toString());
        }
    }

    /**
     * Same fan-out as onEvent, but it also passes on the list of target channel names, which the
     * receivers interpret. Null entries in the monitor list are skipped here.
     */
    @Override
    public void onEventByNeedChannel(List<String> tdNeedChannels, String tdEventName, String json) {
        SdkLogger.debugJoined(TAG, "onEventByNeedChannel json = ", tdEventName, "ext = ", json);
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onEventByNeedChannel(tdNeedChannels, tdEventName, json);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                if (monitor != null) {
                    monitor.onEventByNeedChannel(tdNeedChannels, tdEventName, json);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onEventByNeedChannel", e.toString());
        }
    }

    /**
     * Delivers the new intent to each channel and then to each monitor; the first exception ends
     * delivery for this call.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onNewIntent(activity, intent);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onNewIntent ", e.toString());
        }
    }

    /**
     * Passes each activity result to every channel and then to every monitor. Nothing is filtered
     * by requestCode here, so each receiver sees every result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to on activity result. activity={0},requestCode={1},resultCode={2},data={3}",
                        activity, requestCode, resultCode, data));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onActivityResult(activity, requestCode, resultCode, data);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onActivityResult ", e.toString());
        }
    }

    /**
     * Stores the game's callback inside the shared wrapper. No channel is called, because the
     * login channel keeps the wrapper it received in onApplicationCreate.
     */
    @Override
    public void setUserCallBack(UserCallBack callBack) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to setUserCallBack. userCallBack={0}", callBack));
        try {
            userCallbackWrapper.setUserCallBack(callBack);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "setUserCallBack", e.toString());
        }
    }

    /**
     * Like setUserCallBack, this only changes the wrapper that onApplicationCreate installed on
     * the login channel.
     */
    @Override
    public void setKickCallback(KickCallback kickCallback) {
        try {
            // 注意，这里使用的渠道中mKickCallbackWrapper，而不是每个渠道自己的
            mKickCallbackWrapper.setKickCallback(kickCallback);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "setKickCallback", e.toString());
        }
    }

    /**
     * Read from SdkLoader on every call rather than kept here, so callers always get the lists
     * SdkLoader holds at that moment.
     */
    private List<DataMonitor> getDataMonitors() {
        return SdkLoader.getDataMonitors();
    }

    /**
     * The order of this list decides which channel wins in callMethod, shareViaChannel and
     * getPayChannels.
     */
    public List<SdkChannel> getChannels() {
        return SdkLoader.getChannels();
    }

    /**
     * Earliest process-level hook, and it does nothing outside the main process. It starts a new
     * session id and initializes the log file before the first log line, so that line carries the
     * new id. It then initializes SdkLoader and passes the context to each channel and each
     * monitor.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        if (!isForegroundProcess(context)) {
            return;
        }
        DeviceUtils.refreshSessionId();
        LogFileUtils.init(context);
        SdkLogger.info(MessageFormat.format("=====Start session id {0} {1}=====", DeviceUtils.getSessionId(), "ApplicationAttachBaseContext"));
        try {
            // Runs before the loops below, which read SdkLoader's channel and monitor lists.
            SdkLoader.init(context);

            for (SdkChannel channel : getChannels()) {
                channel.onApplicationAttachBaseContext(context);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onApplicationAttachBaseContext(context);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onApplicationAttachBaseContext  ", e.toString());
        }
    }

    /**
     * 判断当前进程是不是（主要是否是前台）进程
     * 默认只在前台进行初始化相关的操作。
     *
     * @return true为前台进程
     */
    private boolean isForegroundProcess(Context context) {
        // A null context counts as not the main process, so callers skip their setup.
        if (context == null) {
            return false;
        }
        boolean isForeground = false;
        try {
            String pkgName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Without the activity service the process cannot be identified, so it is treated as
            // not the main process.
            if (am == null) {
                return false;
            }
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procs) {
                if (proc == null) {
                    continue;
                }
                // A match needs this process's pid and a process name equal to the package name,
                // which is the default name Android gives an app's main process. A process
                // declared with its own name, for example one with a ':push' suffix, fails this
                // test.
                if (proc.pid == pid && TextUtils.equals(pkgName, proc.processName)) {
                    isForeground = true;
                    break;
                }
            }
            if (isForeground) {
                SdkLogger.infoJoined(TAG, "Current process is foreground process.");
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "isForegroundProcess", e.toString());
        }
        return isForeground;
    }

    /**
     * Application-level setup. It logs environment and device details and returns early outside
     * the main process. It then runs three stages in separate try blocks, so a failure in one does
     * not skip the others: the monitors' onApplicationCreate, the login channel setup, and the
     * hotfix patch list download.
     */
    @Override
    public void onApplicationCreate(Context applicationContext) {
        // Checked before any logging, because the log lines below call getPackageName on this
        // context.
        if (applicationContext == null) {
            SdkLogger.errorJoined(TAG, "context is null!");
            return;
        }

        SdkLogger.infoJoined("base on", "env",
                PlatInfo.getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT),
                CALVERO.getInstance().getEnv() + "", "V3.32.21",
                PlatInfo.getAppId(), PlatInfo.getPlanId(),
                PlatInfo.getChannelId(), DeviceUtils.getDeviceInfo()
        );
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to onApplicationCreate. context={0}", applicationContext));
        SdkLogger.debugJoined(TAG, " packageName is: ", applicationContext.getPackageName());
        if (!isForegroundProcess(applicationContext)) {
            SdkLogger.infoJoined(TAG, " background packageName is: ", applicationContext.getPackageName());
            return;
        }

        try {
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onApplicationCreate(applicationContext);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onApplicationCreate dataMonitor ", e.toString());
        }

        try {
            // Only the login channel is set up here, while attachBaseContext reaches every
            // channel. The three wrappers are installed before the channel's own
            // onApplicationCreate, so anything the channel reports during its creation already
            // passes through them.
            if (getLoginChannel() != null) {
                getLoginChannel().setUserCallBack(userCallbackWrapper);
                getLoginChannel().setKickCallBack(mKickCallbackWrapper);
                getLoginChannel().setExitCallback(mExitCallbackWrapper);
                getLoginChannel().onApplicationCreate(applicationContext);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onApplicationCreate channel ", e.toString());
        }

        try {
            // Runs last, after channel setup, with a new HotfixService each time this method runs.
            new HotfixService().downloadPatchList(applicationContext);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onApplicationCreate hotfixService ", e.toString());
        }
    }

    /**
     * Forwards termination to the channels only, and only in the main process; monitors are not
     * told.
     */
    @Override
    public void onApplicationTerminate(Context applicationContext) {
        if (!isForegroundProcess(applicationContext)) {
            return;
        }

        SdkLogger.info("onApplicationTerminate");

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onApplicationTerminate(applicationContext);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onApplicationTerminate ", e.toString());
        }
    }

    /**
     * Activity creation in three try blocks. The first applies the app language and records the
     * screen size as width*height (for example 1080*2400), the package name, version name and
     * version code in PlatInfo, then notifies the monitors. If reading package info throws, the
     * monitors' onCreate is skipped for this activity. Channels come next, then chat, push and
     * ads.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        SdkLogger.infoJoined(TAG, MessageFormat.format("begin to onCreate. activity={0}", activity));

        try {
            LanguageUtil.changeAppLanguage(activity);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PlatInfo.setScreenSize(dm.widthPixels + "*" + dm.heightPixels);
            PlatInfo.setPackageName(activity.getPackageName());
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            PlatInfo.setAppVersion(packageInfo.versionName);
            PlatInfo.setAppVersionCode(String.valueOf(packageInfo.versionCode));

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onCreate(activity, bundle);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onCreate data", e.toString());
        }
        try {
            List<SdkChannel> channels = getChannels();
            // An empty list means no channel was loaded. The error is logged and channel onCreate
            // is skipped, but the chat, push and ads block below still runs.
            if (channels.isEmpty()) {
                SdkLogger.errorJoined(TAG, "未发现任何渠道实现,请检查sdk配置文件中是否已经配置了ChannelId");
            } else {
                for (SdkChannel channel : channels) {
                    // Each channel receives both overloads, the one-argument form first.
                    channel.onCreate(activity);
                    channel.onCreate(activity, bundle);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onCreate channel ", e.toString());
        }
        try {
            IActivityLifeCycle chatIActivityLifeCycle = SdkLoader.getChatService();
            if (chatIActivityLifeCycle != null) {
                chatIActivityLifeCycle.onCreate(activity, bundle);
            }

            // 海外才具备该功能
            if (!PlatInfo.isCn()) {
                ITPNS itpns = SdkLoader.getTpnsService();
                if (itpns != null) {
                    itpns.initPush(activity);
                }
            }
            // Here the ads service is taken as IActivityLifeCycle; the ads methods further down
            // use the same service as IAds.
            IActivityLifeCycle adsService = SdkLoader.getAdsService();
            if (adsService != null) {
                adsService.onCreate(activity, bundle);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onCreate chatSdks ", e.toString());
        }
    }

    /**
     * Forwards onStart to every channel and then to every monitor.
     */
    @Override
    public void onStart(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onStart. activity={0}", activity));

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onStart(activity);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onStart(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onStart ", e.toString());
        }
    }

    /**
     * Resume reaches the channels, then the monitors, then the chat service. An exception at any
     * step skips the steps that follow it.
     */
    @Override
    public void onResume(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onResume. activity={0}", activity));

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onResume(activity);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onResume(activity);
            }

            IActivityLifeCycle chatIActivityLifeCycle = SdkLoader.getChatService();
            if (chatIActivityLifeCycle != null) {
                chatIActivityLifeCycle.onResume(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onResume ", e.toString());
        }
    }

    /**
     * Back press goes to the channels only. Nothing here consumes the event or reports whether a
     * channel handled it.
     */
    @Override
    public void onBackPressed(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onBackPressed. activity={0}", activity));

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onBackPressed(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onBackPressed ", e.toString());
        }
    }

    /**
     * Pause follows the same order as onResume: channels, monitors, then chat.
     */
    @Override
    public void onPause(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onPause. activity={0}", activity));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onPause(activity);
            }
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onPause(activity);
            }

            IActivityLifeCycle chatIActivityLifeCycle = SdkLoader.getChatService();
            if (chatIActivityLifeCycle != null) {
                chatIActivityLifeCycle.onPause(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onPause ", e.toString());
        }
    }

    /**
     * Stop reaches the channels and monitors but not the chat or ads service.
     */
    @Override
    public void onStop(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onStop. activity={0}", activity));

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onStop(activity);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onStop(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onStop ", e.toString());
        }
    }

    /**
     * Destroy runs the channels, the monitors, the chat service and then the ads service inside
     * one try block, so an exception at any step skips the later ones for this activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onDestroy. activity={0}", activity));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onDestroy(activity);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onDestroy(activity);
            }

            // chat
            IActivityLifeCycle chatIActivityLifeCycle = SdkLoader.getChatService();
            if (chatIActivityLifeCycle != null) {
                chatIActivityLifeCycle.onDestroy(activity);
            }

            IActivityLifeCycle advsService = SdkLoader.getAdsService();
            if (advsService != null) {
                advsService.onDestroy(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onDestroy ", e.toString());
        }
    }

    /**
     * Saved state goes to the channels only, each writing into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to onSaveInstanceState. activity={0}", activity));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onSaveInstanceState(activity, bundle);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onSaveInstanceState ", e.toString());
        }
    }

    /**
     * Restored state goes to the channels only, each reading from the same bundle.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to onRestoreInstanceState. activity={0}", activity));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onRestoreInstanceState(activity, bundle);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onRestoreInstanceState ", e.toString());
        }
    }

    /**
     * Applies the app language again before any channel sees the new configuration.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration paramConfiguration) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to onConfigurationChanged. activity={0}, ", activity));
        try {
            LanguageUtil.changeAppLanguage(activity);
            for (SdkChannel channel : getChannels()) {
                channel.onConfigurationChanged(activity, paramConfiguration);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onConfigurationChanged ", e.toString());
        }
    }

    /**
     * Restart reaches the channels and then the monitors.
     */
    @Override
    public void onRestart(Activity activity) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to onRestart. activity={0}", activity));

        try {
            for (SdkChannel channel : getChannels()) {
                channel.onRestart(activity);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onRestart(activity);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onRestart ", e.toString());
        }
    }

    /**
     * Permission results go to every channel and then to the chat service; monitors and ads do not
     * receive them.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to onRequestPermissionsResult. " + "requestCode={0},permissions="
                        + "{1},grantResults={2}", requestCode, permissions, grantResults));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }

            IActivityLifeCycle chatIActivityLifeCycle = SdkLoader.getChatService();
            if (chatIActivityLifeCycle != null) {
                chatIActivityLifeCycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onRequestPermissionsResult ", e.toString());
        }
    }

    @Override
    public Resources getResources(Resources resources) {
        try {
            // If wrapping throws, the caller receives the resources it passed in.
            return ValdaLorManager.getInstance().wrapResources(resources);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(CATCH_UNEXPECT_EXCEPTION, e);
            return resources;
        }
    }

    /**
     * Returns true if at least one channel reports support, and the loop stops at the first one.
     * With no channels, or if a channel throws before any match, the answer is false.
     */
    @Override
    public boolean isMethodSupport(String method) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to isMethodSupport. methodName={0}", method));
        boolean isSupport = false;
        try {
            for (SdkChannel channel : getChannels()) {
                if (channel.isMethodSupported(method)) {
                    isSupport = true;
                    break;
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "isMethodSupport", e.toString());
        }
        return isSupport;
    }

    /**
     * Dispatches a named extension call. An empty name returns null at once. setLoginType is
     * handled here without any channel: it stores String.valueOf(methodParams) in PlatInfo, so a
     * null parameter is stored as the text null. Otherwise the result is null when no channel is
     * loaded or no channel supports the name. No exception is caught in this method.
     */
    @Override
    public Object callMethod(String methodName, Object methodParams,
                             GenericCallBack callback, String channelStatus) {
        SdkLogger.debugJoined(TAG, "call method start:", methodName, callback + channelStatus);

        if (TextUtils.isEmpty(methodName)) {
            SdkLogger.error("method name must not be empty");
            return null;
        }

        if (methodName.equals("setLoginType")) {
            PlatInfo.setFunChannels(String.valueOf(methodParams));
            return null;
        }
        if (getChannels().isEmpty()) {
            SdkLogger.error("sdk channel not found");
            return null;
        }

        // the first channel that supports the method handles it
        for (SdkChannel channel : getChannels()) {
            if (channel.isMethodSupported(methodName)) {
                return channel.handleOpenCall(methodName, methodParams, callback, channelStatus);
            }
        }
        return null;
    }

    /**
     * Reads the name from ChannelUtils.getChannelNameValue, a different source from the
     * getCurrentChannelName lookup that getLoginChannel uses.
     */
    @Override
    public String getChannelName() {
        String channelName = ChannelUtils.getChannelNameValue();
        SdkLogger.infoJoined(TAG, MessageFormat.format(" end to getChannelName. channelId={0}",
                channelName));
        return channelName;
    }

    /**
     * Delegates to the login channel with no try block; with no login channel the callback is
     * never called.
     */
    @Override
    public void isCanShowLoginCode(final Context context, final GenericCallBack back) {
        SdkLogger.infoJoined(TAG, MessageFormat.format("is can show login code.activity={0}", context));
        if (getLoginChannel() != null) {
            getLoginChannel().isCanShowLoginCode(context, back);
        }
    }

    /**
     * Throttling applies only while the wrapper's isLoginTimeCount flag is set. This method sets
     * the flag just before delegating, so a call made while the flag is clear passes without any
     * check. Calls made later, within mTimeInterval of the last accepted click, are dropped.
     */
    @Override
    public void login(Activity activity, String channelExParam) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to login. activity={0}, customParams={1}", activity, channelExParam));
        try {
            // When the flag is clear, mLastClickTime is not updated either, so such a login does
            // not start a window for pay.
            if (userCallbackWrapper.isLoginTimeCount) {
                if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
                    SdkLogger.warnJoined(TAG, "login: you click too fast.");
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
            }
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                // Set before the channel call so the next login call is checked against the
                // window.
                userCallbackWrapper.isLoginTimeCount = true;
                channel.login(activity, channelExParam);
            } else {
                SdkLogger.errorJoined(TAG,
                        "can not find  channel implement, please check if your main activity "
                                + "is inherited from SDKSDK activity or call SDKSDK application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "login", e.toString());
        }
    }

    /**
     * Logs out through the login channel, then uninitializes the chat service. An exception from
     * the channel skips the chat step.
     */
    @Override
    public void logout(Activity activity, String channelExParam) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to logout. activity={0}, customParams={1}", activity, channelExParam));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().logout(activity, channelExParam);
            }
            IChat service = SdkLoader.getChatService();
            if (service != null) {
                service.unInit();
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "logout", e.toString());
        }
    }

    /**
     * Same order as logout: the login channel's logoutAnyway, then chat unInit.
     */
    @Override
    public void logoutAnyway(Activity activity, String channelExParam) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to logoutAnyway. activity={0}, customParams={1}", activity, channelExParam));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().logoutAnyway(activity, channelExParam);
            }
            IChat service = SdkLoader.getChatService();
            if (service != null) {
                service.unInit();
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "logoutAnyway", e.toString());
        }
    }

    /**
     * Starts screenshot listening through the login channel only. There is no try block, so
     * channel exceptions reach the caller.
     */
    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to pay. activity={0}", activity));
        if (getLoginChannel() != null) {
            getLoginChannel().startScreenShotListener(activity, callback);
        }
    }

    /**
     * Loads configuration from a JSON string through PropertiesUtil, which the two getters below
     * also read.
     */
    @Override
    public void setConfigProperties(String properties) {
        PropertiesUtil.setConfigFromJson(properties);
    }

    @Override
    public String getConfigValue(String key) {
        return PropertiesUtil.getProperty(key);
    }

    /**
     * Returns defaultValue when PropertiesUtil.getPropertyOrDefault finds no value for key.
     */
    @Override
    public String getConfigValue(String key, String defaultValue) {
        return PropertiesUtil.getPropertyOrDefault(key, defaultValue);
    }

    /**
     * Uploads logs through the shared LogUploadManager, creating it first if needed. An exception
     * thrown here is only logged, and this method never calls resultCallback itself.
     */
    @Override
    public void uploadLog(Context context, String attachment, GenericCallBack resultCallback) {
        SdkLogger.infoJoined(TAG, "start uploadLog...");
        try {
            if (mUploadManager == null) {
                mUploadManager = new LogUploadManager();
            }
            mUploadManager.uploadLog(context, attachment, resultCallback);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "uploadLog", e.toString());
        }
    }

    /**
     * Finds the channel whose getChannelName equals ChannelUtils.getCurrentChannelName. It returns
     * the first match in list order, or null if none matches. The lookup runs again on each call,
     * and many methods call it twice.
     */
    private SdkChannel getLoginChannel() {
        String channelName = ChannelUtils.getCurrentChannelName();
        List<SdkChannel> channels = getChannels();
        for (SdkChannel channel : channels) {
            if (channel.getChannelName().equals(channelName)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Keeps the loaded channels whose names appear in ChannelUtils.getChannelNames, in the loaded
     * list's order rather than the names list's order. Example: loaded [A, B, C] with names [C, A]
     * gives [A, C], so pay and querySkuDetails use A.
     */
    private List<SdkChannel> getPayChannels() {
        List<SdkChannel> payChannels = new ArrayList<SdkChannel>();
        List<String> names = ChannelUtils.getChannelNames();
        List<SdkChannel> channels = getChannels();
        for (SdkChannel channel : channels) {
            if (names.contains(channel.getChannelName())) {
                payChannels.add(channel);
            }
        }
        return payChannels;
    }

    /**
     * Calls exit on every channel with the same parameter string; an exception stops the remaining
     * channels.
     */
    @Override
    public void exit(Activity activity, String xml) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to exit. activity={0}, exitCallBack={1}," +
                        " customParams={2}", activity, xml));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.exit(activity, xml);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "exit", e.toString());
        }
    }

    /**
     * Unlike login, pay is always throttled. A call within mTimeInterval of the last accepted
     * login or pay click returns without calling any callback. An accepted call wraps the game's
     * callback together with the monitor list and sends it to the first pay channel only. With no
     * pay channel an error is logged and the callback is not called.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        SdkLogger.debugJoined(TAG,
                MessageFormat.format(" begin to pay. activity={0}, payInfo={1}, payCallBack={2}",
                        activity, payInfo, payCallBack));
        // 点击太快，不处理此事件，防止回调接口未返回时多次点击
        if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
            SdkLogger.warnJoined(TAG, "pay: you click too fast.");
            return;
        }

        // Stamped before the channel call, so even a pay that fails blocks a retry for the full
        // window.
        mLastClickTime = System.currentTimeMillis();
        try {
            if (payInfo != null) {
                SdkLogger.infoJoined(TAG, "start to pay", payInfo.getProductId());
            }
            List<SdkChannel> payChannels = getPayChannels();
            if (payChannels.size() == 0) {
                SdkLogger.error("未找到支付渠道的实现，请确保SDK成功初始化。");
                return;
            }
            PayCallBackWrapper payCallBackWrapper = new PayCallBackWrapper(payCallBack,
                    getDataMonitors());
            payChannels.get(0).pay(activity, payInfo, payCallBackWrapper);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "pay", e.toString());
        }
    }

    /**
     * Role creation goes to the login channel as a RoleInfo object and to each monitor as the JSON
     * text built by ReportJsonUtils.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo, String json) {
        SdkLogger.debug(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onCreateRole(roleInfo, json);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onCreateRole(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(), json);
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onCreateRole", e.toString());
        }
    }

    /**
     * Same split as onCreateRole, for a level-up.
     */
    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String json) {
        SdkLogger.debug(MessageFormat.format("begin to onRoleLevelUp. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onRoleLevelUp(roleInfo, json);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onRoleLevelUp(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(), json);
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onRoleLevelUp", e.toString());
        }
    }

    /**
     * Same split as onCreateRole, for new-user missions.
     */
    @Override
    public void onNewUserMission(RoleInfo roleInfo, String json) {
        SdkLogger.debug(MessageFormat.format("begin to onNewUserMission. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onNewUserMission(roleInfo, json);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onNewUserMission(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(), json);
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onNewUserMission", e.toString());
        }

    }

    /**
     * Same split as onCreateRole, for entering the game.
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo, String json) {
        SdkLogger.debug(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onEnterGame(roleInfo, json);
            }

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onEnterGame(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(), json);
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onEnterGame", e.toString());
        }
    }

    /**
     * Virtual currency use is reported to the monitors only; the login channel is not told.
     */
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType,
                                         int virtualCurrencyTotal, String itemName, String json) {
        SdkLogger.debug(MessageFormat.format(
                "begin to onVirtualCurrencyConsume. roleInfo={0},virtualCurrencyType={1},virtualCurrencyTotal={2},itemName={3}",
                roleInfo, virtualCurrencyType, virtualCurrencyTotal, itemName));
        try {

            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onVirtualCurrencyConsume(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(),
                        virtualCurrencyType, virtualCurrencyTotal,
                        itemName, json);
            }

        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onVirtualCurrencyConsume", e.toString());
        }
    }

    /**
     * Opens a channel web page through the login channel; nothing happens without one.
     */
    @Override
    public void openChannelWebActivity(Activity activity, String url, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to openWebActivity. activity={0}, customParams={1}", activity, customParams));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().openChannelWebActivity(activity, url, customParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "openChannelWebActivity", e.toString());
        }
    }

    /**
     * Starts the platform web activity by loading its class by name through this class's own
     * loader, with the URL as the hrefUrl extra and customParams as another extra. Only
     * ClassNotFoundException is caught and logged; any other exception, for example from
     * startActivity, reaches the caller.
     */
    @Override
    public void openPlatWebActivity(Context context, String url, String customParams) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to openPlatWebActivity. url={0}", url));
        Intent intent = new Intent();
        intent.putExtra("hrefUrl", url);
        intent.putExtra("customParams", customParams);
        String className = "com.calvero.client.ui.web.PlatWebActivity";
        String tag = "com.calvero.client.ui.web.PlatWebActivity";

        try {
            ClassLoader classLoader = this.getClass().getClassLoader();
            Objects.requireNonNull(classLoader);
            intent.setClass(context, classLoader.loadClass(className));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            SdkLogger.errorJoined(tag,
                    " 未找到, 活动服务不可用");
        }
    }

    /**
     * Share through the login channel; exceptions are logged with their stack trace through
     * errorWithThrowable.
     */
    @Override
    public void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        try {
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                channel.openPlatSdkShare(activity, shareInfo, callBack);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Opens the login channel's user center, if there is a login channel.
     */
    @Override
    public void openUserCenter(Activity activity, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to openUserCenter. activity={0}, customParams={1}", activity, customParams));
        try {

            if (getLoginChannel() != null) {
                getLoginChannel().openUserCenter(activity, customParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "openUserCenter", e.toString());
        }
    }

    /**
     * Account binding through the login channel.
     */
    @Override
    public void bindAccount(Activity activity, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to bindAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().bindAccount(activity, customParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "bindAccount", e.toString());
        }
    }

    /**
     * Hands the callback and customParams to CommonService before launching the gift activity by
     * class name, the same way as openPlatWebActivity. Here every exception is caught, so any
     * failed launch logs the same not-found message whatever the cause.
     */
    @Override
    public void openGiftChange(Activity context, GenericCallBack back, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat.format("Begin to start gift change.activity={0}", context));
        Intent intent;
        String className = "com.calvero.client.ui.activecode.GiftChangeActivity";
        String tag = "com.calvero.client.ui.activecode.GiftChangeActivity";

        try {
            if (mCommonService == null) {
                mCommonService = new CommonService();
            }
            mCommonService.dispatchCallback(back, customParams);
            intent = new Intent();
            intent.putExtra("customParams", customParams);
            ClassLoader classLoader = this.getClass().getClassLoader();
            Objects.requireNonNull(classLoader);
            intent.setClass(context, classLoader.loadClass(className));
            context.startActivity(intent);

        } catch (Exception e) {
            SdkLogger.errorJoined(tag, " 未找到, 活动服务不可用");
        }
    }

    /**
     * Installs the shared exit wrapper on each channel just before that channel exits, and still
     * passes the game's own exitCallBack to the channel call.
     */
    @Override
    @Deprecated
    public void exit(final Activity activity, final ExitCallBack exitCallBack, String channelParams) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to exit. activity={0}, exitCallBack={1}," +
                        " customParams={2}", activity, channelParams));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.setExitCallback(mExitCallbackWrapper);
                channel.exit(activity, exitCallBack, channelParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "exit", e.toString());
        }
    }

    /**
     * Asks every channel to release its resources; an exception stops the remaining channels.
     */
    @Override
    public void releaseResource(Activity activity, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to releaseResource. activity={0}, customParams={1}",
                        activity, customParams));
        try {
            for (SdkChannel channel : getChannels()) {
                channel.releaseResource(activity, customParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "releaseResource", e.toString());
        }
    }

    /**
     * Real-name query through the login channel; without one, the callback is never called.
     */
    @Override
    public void getChannelRealNameInfo(RealNameCallback mCallback) {
        SdkLogger.infoJoined(TAG, " begin to getSDKRealNameInfo");
        try {
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                channel.getChannelRealNameInfo(mCallback);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getChannelRealNameInfo", e.toString());
        }
    }

    /**
     * requestChallengeInfo must be non-null, because its toString() runs in the log line before
     * the try block.
     */
    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo,
                                 RequestChallengeCallback requestChallengeCallback) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to requestChallenge. RequestChallengeInfo={0}, callback={1}",
                        requestChallengeInfo.toString(), requestChallengeCallback));
        try {
            SdkChannel channel = getLoginChannel();
            if (channel != null) {
                channel.requestChallenge(requestChallengeInfo, requestChallengeCallback);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "requestChallenge", e.toString());
        }
    }

    /**
     * Shows achievements through the login channel.
     */
    @Override
    public void showAchievement(ShowAchivementCallback callback, String extJsonParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}",
                        callback, extJsonParams));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().showAchievement(callback, extJsonParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "showAchievement", e.toString());
        }
    }

    /**
     * achivementInfo must be non-null for the same reason as in requestChallenge.
     */
    @Override
    public void updateAchievement(AchivementInfo achivementInfo,
                                  UpdateAchivementCallback updateAchivementCallback) {
        SdkLogger.infoJoined(TAG,
                MessageFormat.format(" begin to updateAchievement. AchievementInfo={0}, callback={1}",
                        achivementInfo.toString(), updateAchivementCallback));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().updateAchievement(achivementInfo, updateAchivementCallback);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "updateAchievement", e.toString());
        }
    }

    /**
     * Switches account through the login channel, then uninitializes chat, like logout.
     */
    @Override
    public void switchAccount(Activity activity, String channelExParams) {
        SdkLogger.infoJoined(TAG, MessageFormat
                .format(" begin to switchAccount. activity={0}, customParams={1}",
                        activity, channelExParams));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().switchAccount(activity, channelExParams);
            }
            IChat service = SdkLoader.getChatService();
            if (service != null) {
                service.unInit();
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "switchAccount", e.toString());
        }
    }

    /**
     * Offers the share to the channels in list order until one returns true. There is no try
     * block, so a channel exception ends the loop and reaches the caller. If no channel returns
     * true, shareCallBack is not called here.
     */
    @Override
    public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {

        for (SdkChannel channel : getChannels()) {
            boolean result = channel.share(activity, shareInfo, shareCallBack);
            if (result) {
                //if has found one channel can share, sharing finishes directly
                break;
            }
        }

    }

    /**
     * Overload without a callback, routed to the login channel.
     */
    @Override
    @Deprecated
    public void deleteAccount(Activity activity, String channelExParams) {
        SdkLogger.infoJoined(TAG, "deleteAccount...");
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().deleteAccount(activity, channelExParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "deleteAccount", e.toString());
        }
    }

    /**
     * Account deletion through the login channel, with a callback for the result.
     */
    @Override
    public void deleteAccount(Activity activity, String channelExParams, GenericCallBack back) {
        SdkLogger.infoJoined(TAG, "deleteAccount...");
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().deleteAccount(activity, channelExParams, back);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "deleteAccount", e.toString());
        }
    }

    /**
     * The token check is done by CommonService, not by a channel.
     */
    @Override
    public void checkTokenValid(Context context, GenericCallBack back) {
        try {
            SdkLogger.infoJoined(TAG, MessageFormat.format(" begin to checkTokenValid. context={0}",
                    context));
            if (mCommonService == null) {
                mCommonService = new CommonService();
            }
            mCommonService.checkUserToken(context, back);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "checkTokenValid", e.toString());
        }
    }

    /**
     * Queries SKU details from the first pay channel, the same one that pay uses, but without the
     * click throttle.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> skuIdList, String queryProductType,
                                String signature, SkuDetailCallback skuDetailCallback) {
        SdkLogger.infoJoined(TAG, MessageFormat.format(
                " begin to querySkuDetails. activity={0}, skuIdList={1}, skuDetailCallback={2}",
                activity, skuIdList, skuDetailCallback));
        try {
            List<SdkChannel> payChannels = getPayChannels();
            if (payChannels.size() == 0) {
                SdkLogger.error("未找到支付渠道的实现，请确保SDK成功初始化。");
                return;
            }
            payChannels.get(0).querySkuDetails(activity, skuIdList, queryProductType, signature, skuDetailCallback);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "querySkuDetails", e.toString());
        }
    }

    /**
     * Event with role context: sent to the monitors only, with the role turned into JSON text
     * first.
     */
    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, JSONObject jsonObject) {
        SdkLogger.debugJoined(TAG, MessageFormat.format(" begin to onEvent. eventId={0}", eventId));
        try {
            for (DataMonitor monitor : getDataMonitors()) {
                monitor.onEvent(
                        ReportJsonUtils.toJsonObject(roleInfo).toString(), eventId,
                        jsonObject);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onEvent", e.toString());
        }
    }

    /**
     * Login code screen through the login channel, with no try block.
     */
    @Override
    public void openLoginCode(final Activity activity, final GenericCallBack back, String customParams) {
        SdkLogger.infoJoined(TAG, MessageFormat.format("login code .activity={0}", activity));
        if (getLoginChannel() != null) {
            getLoginChannel().openLoginCode(activity, back, customParams);
        }
    }

    /**
     * Passes tag, count and interval to the shared LogUploadManager's logMessage, creating the
     * manager if needed.
     */
    @Override
    public void setUploadParam(String tag, int num, int timeInterval) {
        try {
            if (mUploadManager == null) {
                mUploadManager = new LogUploadManager();
            }
            mUploadManager.logMessage(tag, num, timeInterval);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "setUploadParam", e.toString());
        }
    }

    /**
     * Updates the shared exit wrapper only; no channel is called.
     */
    @Override
    public void setExitCallback(ExitCallBack exitCallBack) {
        try {
            mExitCallbackWrapper.setExitCallback(exitCallBack);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "setExitCallback", e.toString());
        }
    }

    /**
     * Sends the role info string to the chat service, then CommonService, then the push service,
     * with no try block. An exception stops the later targets and reaches the caller.
     */
    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            service.reportRoleInfo(context, roleInfo);
        }

        if (mCommonService == null) {
            mCommonService = new CommonService();
        }
        mCommonService.setRoleInfoReport(context, roleInfo);
        ITPNS itpns = SdkLoader.getTpnsService();
        if (itpns != null) {
            itpns.reportPushToken(context, roleInfo);
        }
    }

    /**
     * The answer comes from CommonService.isSwitchOn for this context and parameter string.
     */
    @Override
    public boolean isCanShowGiftExchange(Context context, String channelParams) {
        if (mCommonService == null) {
            mCommonService = new CommonService();
        }
        return mCommonService.isSwitchOn(context, channelParams);
    }

    /**
     * Schedules a local push through ITPNS if it is loaded; otherwise the message is ignored.
     */
    @Override
    public void localPush(Context applicationContext, LocalPushMessage localPushMessage) {
        ITPNS itpns = SdkLoader.getTpnsService();
        if (itpns != null) {
            itpns.localPush(applicationContext, localPushMessage);
        }
    }

    /**
     * Clears local pushes through ITPNS, if it is loaded.
     */
    @Override
    public void clearLocalPush(Context context) {
        ITPNS itpns = SdkLoader.getTpnsService();
        if (itpns != null) {
            itpns.clearLocalPush(context);
        }
    }

    /**
     * Returns CommonService.isInitialized for this context.
     */
    @Override
    public boolean userIsAllowPush(Context context) {
        if (mCommonService == null) {
            mCommonService = new CommonService();
        }
        return mCommonService.isInitialized(context);
    }

    /**
     * Delegates to CommonService.initUtils with this context.
     */
    @Override
    public void goToAppSystemSetting(Context context) {
        if (mCommonService == null) {
            mCommonService = new CommonService();
        }
        mCommonService.initUtils(context);
    }

    /**
     * Records voice through the chat service; without one, 0 is returned and the callback is never
     * called.
     */
    @Override
    public int startRecordVoice(boolean toTxt, String path,
                                ChatAudioRecordCallback callback) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.startRecordVoice(toTxt, path, callback);
        }
        return 0;
    }

    /**
     * Overload that takes an activity and a language; same fallback of 0.
     */
    @Override
    public int startRecordVoice(
            Activity activity,
            String path,
            String lang,
            ChatAudioRecordCallback callback) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.startRecordVoice(activity, path, lang, callback);
        }
        return 0;
    }

    /**
     * Stops recording through the chat service, or returns 0 without one.
     */
    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.stopRecordVoice(recordInfo);
        }
        return 0;
    }

    /**
     * Returns 0 when no chat service is loaded.
     */
    @Override
    public int cancelRecording() {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.cancelRecording();
        }
        return 0;
    }

    /**
     * false when no chat service is loaded.
     */
    @Override
    public boolean isRoomEntered() {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.isRoomEntered();
        }
        return false;
    }

    /**
     * Plays a recorded file through the chat service, or returns 0 without one.
     */
    @Override
    public int playRecordFile(String path) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.playRecordFile(path);
        }
        return 0;
    }

    /**
     * Returns 0 when no chat service is loaded.
     */
    @Override
    public int stopPlayFile() {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.stopPlayFile();
        }
        return 0;
    }

    /**
     * Microphone switch through the chat service; 0 without one.
     */
    @Override
    public int enableMicrophone(boolean enable) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.enableMicrophone(enable);
        }
        return 0;
    }

    /**
     * Returns 0 when no chat service is loaded.
     */
    @Override
    public int getVoiceMicrophoneVolume() {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.getVoiceMicrophoneVolume();
        }
        return 0;
    }

    /**
     * Volume is passed on unchanged; no range check is done here.
     */
    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.setVoiceMicrophoneVolume(volume);
        }
        return 0;
    }

    /**
     * Speaker switch through the chat service; 0 without one.
     */
    @Override
    public int enableSpeaker(boolean enable) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.enableSpeaker(enable);
        }
        return 0;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.getVoiceSpeakerVolume();
        }
        return 0;
    }

    /**
     * Volume is passed on unchanged, with 0 returned when no chat service is loaded.
     */
    @Override
    public int setVoiceSpeakerVolume(int volume) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.setVoiceSpeakerVolume(volume);
        }
        return 0;
    }

    /**
     * Joins a voice room through the chat service; 0 without one.
     */
    @Override
    public int enterVoiceRoom(String roomId) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.enterVoiceRoom(roomId);
        }
        return 0;
    }

    /**
     * The varargs array is passed on as is, so an empty call passes an empty array.
     */
    @Override
    public int exitVoiceRoom(String... exParam) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.exitVoiceRoom(exParam);
        }
        return 0;
    }

    /**
     * Stores the permission callback in the chat service; without one, it is dropped.
     */
    @Override
    public void setRequestPermissionCallback(
            RequestPermissionCallback requestPermissionCallback) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            service.setRequestPermissionCallback(requestPermissionCallback);
        }
    }

    /**
     * Returns 0 when no chat service is loaded.
     */
    @Override
    public int addAudioBlackList(String userId) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.addAudioBlackList(userId);
        }
        return 0;
    }

    @Override
    public int removeAudioBlackList(String userId) {
        IChat service = SdkLoader.getChatService();
        if (service != null) {
            return service.removeAudioBlackList(userId);
        }
        return 0;
    }

    /**
     * Does nothing without an ads service, so loadCallback is then never called.
     */
    @Override
    public void loadRewardAds(
            Activity activity,
            String adsCategory,
            IAdsLoadCallback loadCallback
    ) {
        IAds service = SdkLoader.getAdsService();
        if (service != null) {
            service.loadRewardAds(activity, adsCategory, loadCallback);
        }
    }

    /**
     * false when no ads service is loaded.
     */
    @Override
    public boolean isRewardAdsReady(
            Activity activity,
            String adsPosition
    ) {
        IAds service = SdkLoader.getAdsService();
        if (service != null) {
            return service.isRewardAdsReady(activity, adsPosition);
        }
        return false;
    }

    /**
     * Does nothing without an ads service; showRewardCallback is then never called.
     */
    @Override
    public void showRewardAds(
            Activity activity,
            String adsCategory,
            IAdsShowRewardCallback showRewardCallback
    ) {
        IAds service = SdkLoader.getAdsService();
        if (service != null) {
            service.showRewardAds(activity, adsCategory, showRewardCallback);
        }
    }

    /**
     * Passes the test-device settings to the ads service, if it is loaded.
     */
    @Override
    public void setEEATestDevice(
            Activity activity,
            boolean isTestDevice,
            String testDeviceId
    ) {
        IAds service = SdkLoader.getAdsService();
        if (service != null) {
            service.setEEATestDevice(activity, isTestDevice, testDeviceId);
        }
    }

    /**
     * Resets through the ads service, if it is loaded.
     */
    @Override
    public void resetEEA() {
        IAds service = SdkLoader.getAdsService();
        if (service != null) {
            service.resetEEA();
        }
    }

    /**
     * Routed to the login channel. The catch logs a fixed message without the exception text.
     */
    @Override
    public void showDoubleService(Activity activity, String extraJsonParams) {
        SdkLogger.infoJoined(TAG, MessageFormat.format("show double service.activity={0}", activity));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().showDoubleService(activity, extraJsonParams);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "show double service exception.");
        }
    }

    /**
     * Looks up the monitor under the key bdc through ChannelUtils rather than scanning SdkLoader's
     * list; without it, the callback is dropped.
     */
    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
        DataMonitor bdcDataMonitor = ChannelUtils.getDataMonitor("bdc");
        if (bdcDataMonitor != null) {
            SdkLogger.infoJoined(TAG, "setBdcServerBeanCallback:There has bdc data channel!");
            bdcDataMonitor.setBdcServerBeanCallback(bdcServerBeanCallback);
        }
    }

    /**
     * Returns an empty string, not null, when that monitor is absent.
     */
    @Override
    public String getHeroAdJson() {
        DataMonitor bdcDataMonitor = ChannelUtils.getDataMonitor("bdc");
        if (bdcDataMonitor != null) {
            SdkLogger.infoJoined(TAG, "getHeroAdJson:There has bdc data channel!");
            return bdcDataMonitor.getHeroAdJson();
        }
        return "";
    }

    /**
     * Returns the first monitor's device id. The loop body returns on its first pass, so later
     * monitors are never asked. With no monitors, or if the first one throws, the result is null.
     */
    @Override
    public String getDeviceId() {
        SdkLogger.infoJoined(TAG, "getDeviceId");
        String deviceId = null;
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();
            for (DataMonitor dataMonitor : dataMonitors) {
                deviceId = dataMonitor.getDeviceId();
                return deviceId;
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getDeviceId", e.toString());
        }
        return deviceId;
    }

    /**
     * Same first-monitor rule as getDeviceId.
     */
    @Override
    public String getTEDistinctId() {
        String distinctId = null;
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();
            for (DataMonitor dataMonitor : dataMonitors) {
                distinctId = dataMonitor.getTEDistinctId();
                return distinctId;
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getTEDistinctId", e.toString());
        }
        return distinctId;
    }

    /**
     * Forwards to every monitor; the first exception stops the rest and is only logged.
     */
    @Override
    public void teEnableThirdPartySharing(String str) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();
            for (DataMonitor dataMonitor : dataMonitors) {
                dataMonitor.teEnableThirdPartySharing(str);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "teEnableThirdPartySharing", e.toString());
        }
    }
}
