/*
 * Runs network diagnostics over a map of domain to display name and collects the results into one
 * JSON report. For each domain it runs a blocking hop trace, then a traceroute that can be
 * skipped, and for manual checks it may also time a CDN download before the report is queued and
 * uploaded. The single shared instance comes from getInstance. The static flags sdkChecking,
 * cpChecking and manualChecking stop overlapping runs. The entry points startNetTool,
 * checkNetSdkAuto and checkNetSdkManual lead to startCheck, then doCheckNet, then
 * TraceRouteCallback.reportResult, then startCdnDownload or finishCheck, and finally uploadReport.
 * Each phase calls publishProgress, which drives the dialog's progress bar in onProgressUpdate.
 */
package com.calvero.client.nettool;

import a4.SharedPrefs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.nettool.TraceRoute;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.okhttp.ProgressCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.ThreadPoolManager;

import ui.CustomDialog;
import ui.ToastUtil;

import app.service.CommonService;

import platform.ChannelHolder;
import platform.PlatUtil;
import platform.PlatformConst;

import p2.NetCheckKeys;
import q2.JsonHelper;
import q2.NetCheckHelper;
import q2.ReportHelper;
import q2.ReportUploader;
import q2.TraceUtils;

import r2.NetIpListener;

import c4.TraceResult;
import c4.TraceRouteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 网络检测工具
 */
public class NetToolManager extends LDNetAsyncTaskEx<String, String, String> implements NetIpListener, INetTool {
    public static final String LOG_TAG = "[NetToolManager]";
    /**
     * Key in resultJson under which the per-domain results object is stored once the last domain
     * finishes.
     */
    private static final String RESULT_INFO = "info";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile NetToolManager instance = null;
    /**
     * Report for the current run. startCheck replaces it, and finishCheck, writeDeviceNetInfo,
     * onIpResolved and onCdnDownloadDone write into whichever object is current.
     */
    public JSONObject resultJson = null;
    /**
     * Used both as the per-hop timeout in buildTraceInfo and as the longest wait of the manual
     * ping barrier in doCheckNet.
     */
    public static int traceTimeoutMs = 5000;//traceroute 超时时间(ms)
    /**
     * Passed as the first argument to TraceUtils.traceHops for every domain.
     */
    public static int traceCount = 1;
    /**
     * Joins the hop results into the single "result" string, so hops "a" and "b" become "a|$|b".
     */
    public static String resultSeparator = "|$|";
    public String checkId;
    /**
     * Both are null until showNetMonitorDialog runs, so onProgressUpdate updates the UI only when
     * a dialog has been shown.
     */
    public TextView pingText;
    public ProgressBar progressBar;
    public Context appContext;
    public volatile String appId;
    public volatile String appSecret;
    /**
     * Configuration of the last CP auto run that got past the busy check; isSameDomains compares
     * new domain maps against it.
     */
    public NetMonitorInfo monitorInfo;
    /**
     * Set by setNetMonitorInfo and read by checkNetSdkManual; if it was never set, the manual
     * check logs an error and stops.
     */
    public volatile NetMonitorInfo pendingInfo;
    public CustomDialog monitorDialog;
    public volatile static boolean sdkChecking = false; //用于判断sdk level的检测是否正在执行中
    public volatile static boolean cpChecking = false; //用于判断cp level的检测是否正在执行中
    public volatile static boolean manualChecking = false; //用于判断sdk手动的检测是否正在执行中
    /**
     * On auto paths, a domain whose parsed hop result is above this value, or -1, also gets a
     * traceroute.
     */
    public static float cdnSpeedThreshold = 60;
    /**
     * Progress share given to each of the ping and traceroute phases, split evenly by integer
     * division across domains. With 4 domains each step is 30 / 4 = 7, so a phase adds 28.
     */
    public int progressTotal = 30;
    public static volatile boolean reportPending = false;

    /**
     * Futures scheduled by doCheckNet; cancelTasks interrupts them and clears the list.
     */
    public List<FutureTask> pendingTasks = new ArrayList<>();
    public static volatile long SDK_CHECK_KEEP_ALIVE_MAX_COUNT = 3; //自动检测的Sdk保活最多次数
    public static volatile long SDK_CHECK_KEEP_ALIVE_TIME = 5 * 60 * 1000; //自动检测的Sdk保活间隔时间
    public static volatile long MANUAL_NEXT_TIME = 2 * 60 * 1000; //手动检测，两次检测之间的间隔两分钟
    public volatile long lastManualCheckTime = 0; // 最新一次手动点击检测的时间
    public long lastAutoCheckTime = 0; //自动检测的最新一次执行时间
    public long AUTO_CHECK_WAIT_TIME_MS = 10 * 1000; //10秒内不允许反复调用

    // Domain/URL mapping tables
    public static Map<String, String> networkDomains;    // domain -> traceName
    public static Map<String, String> platformDomains;   // domain -> traceName

    /**
     * Private so every caller goes through getInstance.
     */
    private NetToolManager() {
    }

    public static NetToolManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the class
        // lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (NetToolManager.class) {
                if (instance == null) {
                    instance = new NetToolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行检测网络
     */
    public final void doCheckNet(final String fromType, final NetMonitorInfo taskMonitorInfo, final Map<String, String> urlsParam, final JSONObject objResult) {
        // Schedules one pool task per domain key; the value is passed as the display name. Each
        // task runs a blocking hop trace. On auto types, the domain moves on to traceroute only
        // when its hop result looks slow or unreadable; otherwise it counts itself finished. On
        // manual types, every domain waits at a shared ping barrier and then always runs
        // traceroute. Results land in objResult keyed by domain, and whichever thread brings
        // latchTraceRoute to zero moves the run on.
        SdkLogger.infoJoined(LOG_TAG, "start to doCheckNet :", fromType);
        // Returns before any task is created. An empty map also creates no tasks, so nothing
        // reaches finishCheck from here.
        if (urlsParam == null) {
            SdkLogger.errorJoined(LOG_TAG, "doCheckNet: url can NOT be null!");
            return;
        }

        try {
            Set<String> urlSets = urlsParam.keySet();
            final int size = urlSets.size();
            // Only the manual branch increments this, so on auto paths the pos passed on is 0. The
            // callback divides by pos only for manual types, which are given size instead.
            final AtomicInteger count = new AtomicInteger();
            // One count per domain: it is decremented either when an auto domain skips traceroute
            // or by TraceRouteCallback.reportResult, and reaching zero marks the last domain of
            // the run.
            final CountDownLatch latchTraceRoute = new CountDownLatch(size);
            // Used only on manual paths, as a barrier so traceroutes start after every domain's
            // hop trace or after the timeout.
            final CountDownLatch latchPing = new CountDownLatch(size);

            Iterator it = urlSets.iterator();
            while (it.hasNext()) {
                final String url = (String) it.next();
                Callable<Object> callable = new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        try {
                            JSONObject domainResultJson = new JSONObject();
                            JSONObject urlResultJson = buildTraceInfo(urlsParam.get(url), url);
                            JsonHelper.putObject(domainResultJson, NetCheckKeys.TD_PING, urlResultJson);

                            //若是自动检测，且路由很快，则不用测试路由
                            if (NetCheckKeys.TYPE_CHECK_AUTO.equals(fromType)
                                    || NetCheckKeys.TYPE_CHECK_CP_AUTO.equals(fromType)) {
                                // The hop trace's joined "result" string is parsed into a number
                                // that is compared with the speed threshold.
                                String cdnTime = JsonUtils.getStringSafe(urlResultJson, "result");
                                float cdnResult = TraceUtils.parseSpeed(cdnTime);

                                // A value of -1 or one above the threshold sends the domain to
                                // traceroute; anything else keeps only the hop result for it.
                                if (cdnResult == -1 || cdnResult > getCdnSpeedThreshold()) {
                                    startTraceRouteOf(NetToolManager.this, fromType, urlsParam.get(url), url, domainResultJson, count.get(), latchTraceRoute, taskMonitorInfo, objResult);
                                } else {
                                    //ping任务完成
                                    long remaining;
                                    // Decrementing and reading the count under the latch's lock,
                                    // which reportResult also takes, means exactly one thread sees
                                    // zero and finishes the run.
                                    synchronized (latchTraceRoute) {
                                        latchTraceRoute.countDown();
                                        remaining = latchTraceRoute.getCount();
                                    }
                                    JsonHelper.putObject(objResult, url, domainResultJson);

                                    if (remaining == 0) {
                                        SdkLogger.infoJoined(LOG_TAG, "ping finish.", fromType);
                                        ThreadPoolManager.getInstance().shutdownCachedPool();
                                        // The per-domain results are attached to the report before
                                        // finishCheck stamps the end time and queues the upload.
                                        JsonHelper.putObject(getResultJson(NetToolManager.this), RESULT_INFO, objResult);
                                        finishCheckOf(NetToolManager.this, fromType);
                                    }
                                }
                            } else {
                                // Manual path: this domain's hop trace is done. It publishes its
                                // share of the bar and how many remain; with 3 domains and
                                // progressTotal 30, each publishes "10", and the one that
                                // publishes "0" remaining switches the dialog label to traceroute.
                                latchPing.countDown();
                                SdkLogger.infoJoined(LOG_TAG, "count = " + latchPing.getCount());
                                count.getAndIncrement();
                                publishProgress(NetCheckKeys.TD_PING, getProgressTotal(NetToolManager.this) / size + "", latchPing.getCount() + "");

                                // Waits at most traceTimeoutMs for the other domains; the result
                                // of await is ignored, so traceroute starts whether or not all
                                // pings finished.
                                latchPing.await(getTraceTimeoutMs(), TimeUnit.MILLISECONDS);
                                ThreadPoolManager.getInstance().shutdownCachedPool();
                                // Passes size as pos so the callback splits the traceroute share
                                // of the bar across all domains.
                                startTraceRouteOf(NetToolManager.this, fromType, urlsParam.get(url), url, domainResultJson, size, latchTraceRoute, taskMonitorInfo, objResult);
                            }
                        } catch (InterruptedException e) {

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };

                FutureTask futureTask = new FutureTask<Object>(callable);
                // Added before execution so cancelTasks can reach every scheduled future.
                pendingTasks.add(futureTask);
                ThreadPoolManager.getInstance().executeFuture(futureTask);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消线程池的任务
     */
    public final void cancelTasks() {
        // Acts only during a manual check: it cancels this async task, interrupts every pending
        // future, empties the list and shuts down the pools. manualChecking is cleared in every
        // case.
        if (manualChecking) {
            this.cancel(true);
            if (this.pendingTasks != null) {
                for (FutureTask task : this.pendingTasks) {
                    task.cancel(true);
                }
                this.pendingTasks.clear();
            }

            ThreadPoolManager.getInstance().shutdownAll();
        }
        manualChecking = false;
    }

    /**
     * 结束检测
     */
    public final void finishCheck(final String checkType) {
        // Ends a run: it stamps the end time and clears the CP and SDK busy flags. manualChecking
        // is left for onProgressUpdate or cancelTasks to clear.
        JsonHelper.put(resultJson, "endTime", ReportHelper.nowTimeString());
        cpChecking = false;
        sdkChecking = false;

        SdkLogger.debugJoined(LOG_TAG, "result = ", resultJson.toString());

        // When an upload is already running, this run's report is not queued; manual types are
        // told the result is 300 so the dialog closes with the failure toast.
        if (ReportHelper.isUploading) {
            Log.w(LOG_TAG, "Report is uploading");
            //进度条为上报框进度
            if (NetCheckKeys.TYPE_CHECK_MANUAL.equals(checkType)
                    || NetCheckKeys.TYPE_CHECK_CP_MANUAL.equals(checkType)) {
                publishProgress(NetCheckKeys.TD_REPORT, "100", "300");
            }
            return;
        }

        // Appends the cached report text to this run's JSON text and queues the combined string;
        // the runnable then starts the upload.
        String localReport = resultJson.toString() + ReportHelper.readCachedReport();
        ReportHelper.queueReport(localReport, new Runnable() {
            @Override
            public void run() {
                uploadReport(checkType);
            }
        });
    }

    private void uploadReport(final String checkType) {
        // Set before the request starts, and reset in both callbacks so a later finishCheck or
        // uploadNextTime can upload again.
        ReportHelper.isUploading = true;
        ReportUploader.upload(appContext, new BaseCallback(appContext, false) {
            @Override
            public void onSuccess(JSONObject result) {
                // Only a successful upload clears the cached report; after a failure it stays
                // cached.
                ReportHelper.clearReportCache(appContext);

                //进度条
                if (NetCheckKeys.TYPE_CHECK_MANUAL.equals(checkType)
                        || NetCheckKeys.TYPE_CHECK_CP_MANUAL.equals(checkType)) {
                    // Code 200 makes onProgressUpdate show the success toast and close the manual
                    // dialog; 300 shows the failure toast.
                    publishProgress(NetCheckKeys.TD_REPORT, "100", "200");
                }

                ReportHelper.isUploading = false;
                cancelReportUploadOf(NetToolManager.this,checkType);
            }

            @Override
            public void onFail(int errCode, String msg) {
                super.onFail(errCode, msg);
                SdkLogger.errorJoined(LOG_TAG, "Report file upload failed.");
                //进度条
                if (NetCheckKeys.TYPE_CHECK_MANUAL.equals(checkType)
                        || NetCheckKeys.TYPE_CHECK_CP_MANUAL.equals(checkType)) {
                    publishProgress(NetCheckKeys.TD_REPORT, "100", "300");
                }

                ReportHelper.isUploading = false;
                cancelReportUploadOf(NetToolManager.this,checkType);
            }
        });
    }

    /**
     * Acts only for the SDK manual type, using the appId and appSecret stored by
     * checkNetSdkManual; CP manual runs are not cancelled here.
     */
    public final void cancelReportUpload(String checkType) {
        //取消上报请求
        if (NetCheckKeys.TYPE_CHECK_MANUAL.equals(checkType)) {
            ReportUploader.cancelUpload(appId, appSecret);
        }
    }

    /**
     * Runs the hop trace synchronously on the calling pool thread and returns one JSON entry with
     * start and end times around it. doCheckNet stores it under the ping key.
     */
    public final JSONObject buildTraceInfo(String domainName, String domain) {
        JSONObject objTraceResult = new JSONObject();
        JsonHelper.put(objTraceResult, "startTime", ReportHelper.nowTimeString());
        JsonHelper.put(objTraceResult, "domainName", domainName);
        JsonHelper.put(objTraceResult, "domain", domain);

        // Blocks for up to traceCount runs with traceTimeoutMs per hop, so slow hosts keep the
        // worker busy.
        List<String> hopResults = TraceUtils.traceHops(traceCount, traceTimeoutMs, domain);
        String result = TraceUtils.joinResults(hopResults, resultSeparator);
        JsonHelper.put(objTraceResult, "result", result);

        JsonHelper.put(objTraceResult, "endTime", ReportHelper.nowTimeString());
        return objTraceResult;
    }

    /**
     * 对指定域名进行路由探测
     *
     * @param url
     */
    public final void startTraceRoute(final String fromType, final String domainName, final String url, final JSONObject urlResultJson, final int pos, final CountDownLatch latch, final NetMonitorInfo taskMonitorInfo, final JSONObject objResult) {
        //调用路由探测的方法进行路由探测
        SdkLogger.infoJoined(LOG_TAG, "startTraceRoute...");
        // Starts an asynchronous traceroute; this method returns at once, and the callback
        // finishes the entry and counts down the latch.
        SdkLogger.debugJoined(LOG_TAG, "Traceroute url:", url);

        try {
            JSONObject objTraceResult = new JSONObject();
            JsonHelper.put(objTraceResult, "startTime", ReportHelper.nowTimeString());
            JsonHelper.put(objTraceResult, "domainName", domainName);
            JsonHelper.put(objTraceResult, "domain", url);

            // The callback carries the latch and the shared result objects, so whichever domain's
            // traceroute ends last moves the run on.
            TraceRoute.INSTANCE.traceRoute(url, true, new TraceRouteCallback(fromType, url, objTraceResult, urlResultJson, pos, latch, taskMonitorInfo, objResult));
        } catch (Exception e) {
            SdkLogger.errorJoined(LOG_TAG, "startTraceRoute error.", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fills the report header with app, channel and device identity. The monitor fields are copied
     * only when netMonitorInfo is non-null, which it is not on the SDK auto path.
     */
    public final void writeBaseInfo(Context context, String checkType, final NetMonitorInfo netMonitorInfo, JSONObject jsonObject) {
        SdkLogger.infoJoined(LOG_TAG, "writeBaseInfo:Start write base info.", checkType);
        JsonHelper.put(jsonObject, "appId", PlatInfo.getAppId());
        JsonHelper.put(jsonObject, "channelId", PlatInfo.getChannelId());
        JsonHelper.put(jsonObject, "deviceId", DeviceUtils.getDeviceId(context));
        JsonHelper.put(jsonObject, "phoneModel", DeviceUtils.getDeviceInfo());
        JsonHelper.put(jsonObject, "clientPlat", DeviceUtils.getOsName());
        JsonHelper.put(jsonObject, "reportFromType", checkType);

        JsonHelper.put(jsonObject, "startTime", ReportHelper.nowTimeString());

        JsonHelper.put(jsonObject, "cpUid", ChannelHolder.getSubChannel());
        JsonHelper.put(jsonObject, "uid", ChannelHolder.getRegion());
        //网监信息透传
        if (netMonitorInfo != null) {
            JsonHelper.put(jsonObject, "roleId", netMonitorInfo.getRoleId());//角色ID
            JsonHelper.put(jsonObject, "roleName", netMonitorInfo.getRoleName());//角色名
            JsonHelper.put(jsonObject, "serverId", netMonitorInfo.getServerId());//服务器id
            JsonHelper.put(jsonObject, "serverName", netMonitorInfo.getServerName()); //服务器名
            JsonHelper.put(jsonObject, "areaId", netMonitorInfo.getAreaId());//分区标识
            JsonHelper.put(jsonObject, "uniqueId", netMonitorInfo.getUniqueId());//唯一码
            JsonHelper.put(jsonObject, "customInfo", netMonitorInfo.getCustomInfo());//自定义信息
        }
        //获取渠道信息
        Object channelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (channelId != null) {
            JsonHelper.put(jsonObject, "thirdChannelId", String.valueOf(channelId));
        }
        Object channelName = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null);
        if (channelName != null) {
            JsonHelper.put(jsonObject, "thirdChannelName", String.valueOf(channelName));
        }
    }

    public final void writeDeviceNetInfo(Context context) {
        SdkLogger.infoJoined(LOG_TAG, "writeDeviceNetInfo:Start write device net info.");
        // Writes into the resultJson field, so this must run after startCheck has created the
        // run's report.
        JsonHelper.put(resultJson, "requestUUID", DeviceUtils.getSessionId());
        JsonHelper.put(resultJson, "isNetworkAvailable", NetworkUtils.hasConnectedNetwork(context) + "");
        JsonHelper.put(resultJson, "networkType", NetworkUtils.getNetworkGeneration(context));
        boolean isHasSim = NetworkUtils.isConnectedActive(context);
        NetworkUtils.isSimReady(context);
        // Operator name, code and country are recorded only when isConnectedActive reports true.
        if (isHasSim) {
            JsonHelper.put(resultJson, "networkOperator", NetworkUtils.getNetworkOperator(context));
            JsonHelper.put(resultJson, "netOperatorName", NetworkUtils.getNetworkOperatorName(context));
            JsonHelper.put(resultJson, "netOperatorCountry", NetworkUtils.getNetworkCountryIso(context));
        }
    }

    /**
     * init网络域名映射表
     *
     * @return
     */
    public final Map<String, String> buildNetworkDomains() {
        // Maps the host of the platform API URL to the network API trace key; if no host can be
        // extracted, the map is returned empty.
        networkDomains = new HashMap<>();

        // 提取API域名
        String apiUrl = PlatUtil.getSafeApiUrl();
        String apiHost = TraceUtils.extractHost(apiUrl);
        if (!TextUtils.isEmpty(apiHost)) {
            networkDomains.put(apiHost, NetCheckKeys.TD_NETWORK_API);
        }

        return networkDomains;
    }

    public final Map<String, String> buildPlatformDomains() {
        // Holds exactly one log host, chosen by whether the platform reports the CN region.
        platformDomains = new HashMap<>();
        if (PlatInfo.isCn()) {
            platformDomains.put(NetCheckKeys.PLATFORM_LOG_HOST_CN, NetCheckKeys.TD_PLATFORM_LOG_CN);
        } else {
            platformDomains.put(NetCheckKeys.PLATFORM_LOG_HOST_GL, NetCheckKeys.TD_PLATFORM_LOG_GL);
        }
        return platformDomains;
    }

    /**
     * 是否能自动检测
     *
     * @return 是否能自动检测
     */
    public final boolean canAutoCheck(Context context, String areaId) {
        // Gates run in order: network, monitor switch, running manual check, 10-second debounce,
        // then the keep-alive quota. The debounce time is stamped only after the first three pass,
        // and it is stamped even if the quota then rejects the call.
        if (!NetworkUtils.hasConnectedNetwork(context)) {
            return false;
        }

        if (!isNetMonitorOn(context, areaId)) {
            return false;
        }

        if (manualChecking) {
            SdkLogger.warnJoined(LOG_TAG, "manual checking...");
            return false;
        }

        if (System.currentTimeMillis() - lastAutoCheckTime < AUTO_CHECK_WAIT_TIME_MS) {
            SdkLogger.warnJoined(LOG_TAG, "isCanAutoCheck: you click too fast.");
            return false;
        }

        lastAutoCheckTime = System.currentTimeMillis();

        // The default of 0 makes the first call ever fall into the else branch, because the time
        // since 0 is far past the window.
        long autoCheckStartTime = SharedPrefs.getLong(context, NetCheckKeys.KEY_AUTO_CHECK_START_TIME, 0, NetCheckKeys.FILE_RETRY_IP_RECORD);

        if (System.currentTimeMillis() - autoCheckStartTime < SDK_CHECK_KEEP_ALIVE_TIME) {
            long countHasCheck = SharedPrefs.getLong(context, NetCheckKeys.KEY_HAS_AUTO_CHECK_COUNT, 0, NetCheckKeys.FILE_RETRY_IP_RECORD);
            // Compared with a strict greater-than. Counts 0, 1, 2 and 3 pass and recordCheckCount
            // raises them to 4, so four auto checks fit in one window and the fifth is refused.
            if (countHasCheck > SDK_CHECK_KEEP_ALIVE_MAX_COUNT) {
                LogUtil.i(LOG_TAG, "checkNetSdkAuto:it can NOT check net again in 5 min.");
                return false;
            }
        } else {
            // The window has expired: the SDK lock and the counter are reset, so the next
            // recordCheckCount starts a new window at count 1.
            sdkChecking = false;//超过保活的时间，则初始化锁，允许再次触发检测
            SharedPrefs.putLong(context, NetCheckKeys.KEY_HAS_AUTO_CHECK_COUNT, 0, NetCheckKeys.FILE_RETRY_IP_RECORD);
        }

        return true;
    }

    /**
     * 希望检测时，是否有CDN下载链接
     *
     * @return 是否有CDN下载链接
     */
    public final boolean hasCdnUrl(NetMonitorInfo monitorInfo) {
        // A null info counts as having no CDN URL, which is why SDK auto runs, whose info is null,
        // skip the download.
        if (monitorInfo == null || TextUtils.isEmpty(monitorInfo.getCdnUrl())) {
            SdkLogger.warnJoined(LOG_TAG, "startCheckNetCp: cdn download url is null!");
            return false;
        }

        return true;
    }

    /**
     * cp 自动检测
     *
     * @param netMonitorInfo
     */
    public void startAutoCpCheck(final Context context, final NetMonitorInfo netMonitorInfo) {
        // netMonitorInfo must be non-null here; startNetTool checks this before calling.
        if (!canAutoCheck(context, netMonitorInfo.getAreaId())) {
            LogUtil.i(LOG_TAG, "startCheckNetCpAuto:it can NOT check net again in 5 min.");
            return;
        }

        Map<String, String> urls = netMonitorInfo.getDomains();
        if (urls == null) {
            LogUtil.w(LOG_TAG, "CP Urls is Null!");
            urls = new HashMap<>();
        }

        // The platform log host is always added to the CP domains before they are compared and
        // checked.
        urls.putAll(buildPlatformDomains());

        // A CP run in progress blocks only a request with the same domain map; a different map
        // starts a new run alongside it.
        if (cpChecking && isSameDomains(urls)) {
            SdkLogger.warnJoined(LOG_TAG, "CP Auto is checking...");
            return;
        } else {
            // Cleared again by finishCheck or by the exception path in reportResult.
            cpChecking = true;
        }

        this.monitorInfo = netMonitorInfo;
        recordCheckCount(context);
        startCheck(context, NetCheckKeys.TYPE_CHECK_CP_AUTO, netMonitorInfo, urls);
    }

    /**
     * 判断配置是否相同
     *
     * @param newUrls
     * @return
     */
    public final boolean isSameDomains(Map<String, String> newUrls) {
        if (this.monitorInfo != null) {
            Map<String, String> oldDomains = this.monitorInfo.getDomains();
            if (oldDomains != null) {
                // Map.equals compares key–value pairs, so the same domains with different display
                // names count as different.
                if (oldDomains.equals(newUrls)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 开始检测
     *
     * @param context
     * @param type
     * @param netMonitorInfo
     * @param urls
     */
    public void startCheck(Context context, String type, NetMonitorInfo netMonitorInfo, Map<String, String> urls) {
        SdkLogger.infoJoined(LOG_TAG, "Start check network.", type);
        // Each run gets a fresh report object. The setup calls come before writeBaseInfo and
        // writeDeviceNetInfo, which write into it, and doCheckNet goes last because it hands work
        // to pool threads.
        resultJson = new JSONObject();
        JSONObject resultInfoJson = new JSONObject();

        initFuture();
        NetCheckHelper.startSession(this);
        ReportHelper.prepareReport(context);
        NetCheckHelper.resetSession();

        writeBaseInfo(context, type, netMonitorInfo, resultJson);
        writeDeviceNetInfo(context);
        doCheckNet(type, netMonitorInfo, urls, resultInfoJson);
    }

    /**
     * 是否打开网络监控
     *
     * @param context 上下文
     * @return 是否打开
     */
    public final boolean isNetMonitorOn(Context context, String areaId) {
        // The switch is checked per area id; the SDK paths pass the platform's SDK check constant
        // instead of a real area.
        if (!new CommonService().isSecondarySwitchOn(context, areaId)) {
            SdkLogger.warnJoined(LOG_TAG, "open net monitor is off.");
            return false;
        }

        return true;
    }

    /**
     * 保存网络检测次数
     *
     * @param context
     */
    public final void recordCheckCount(Context context) {
        // Adds one to the stored count; when the new count is 1, this check opens a keep-alive
        // window, so the current time is stored as its start.
        long countHasCheck = SharedPrefs.getLong(context, NetCheckKeys.KEY_HAS_AUTO_CHECK_COUNT, 0, NetCheckKeys.FILE_RETRY_IP_RECORD) + 1;
        SharedPrefs.putLong(context, NetCheckKeys.KEY_HAS_AUTO_CHECK_COUNT, countHasCheck, NetCheckKeys.FILE_RETRY_IP_RECORD);
        if (countHasCheck == 1) {
            SharedPrefs.putLong(context, NetCheckKeys.KEY_AUTO_CHECK_START_TIME, System.currentTimeMillis(), NetCheckKeys.FILE_RETRY_IP_RECORD);
        }
    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
        // A null info stops here, before appContext is set.
        if (netMonitorInfo == null) {
            SdkLogger.errorJoined(LOG_TAG, "startNetTool:netMonitorInfo is null!");
            return;
        }
        appContext = context;

        //当前是自动检测
        if (netMonitorInfo.isAuto()) {
            startAutoCpCheck(context, netMonitorInfo);
        } else {
            //当前是手动检测
            startManualCheck(context, netMonitorInfo, NetCheckKeys.TYPE_CHECK_CP_MANUAL);
        }
    }

    /**
     * SDK level Auto监测
     */
    @Override
    public void checkNetSdkAuto(Context context) {
        // canAutoCheck runs before the lock check because it may reset sdkChecking once the
        // keep-alive window has expired.
        appContext = context;

        if (!canAutoCheck(context, PlatformConst.NET_SDK_CHECK)) {//网络检测公共逻辑
            return;
        }

        //lock
        if (sdkChecking) {
            SdkLogger.warnJoined(LOG_TAG, "Sdk Auto checking...");
            return;
        } else {
            sdkChecking = true;
        }

        recordCheckCount(context);
        // SDK auto runs trace only the platform API host, and pass no monitor info.
        startCheck(context, NetCheckKeys.TYPE_CHECK_AUTO, null, buildNetworkDomains());
    }

    /**
     * SDK level Manual监测
     */
    @Override
    public void checkNetSdkManual(Context context, @NonNull String appId, @NonNull String secret) {
        appContext = context;
        // Stored for cancelReportUpload, which sends them when the SDK manual upload is cancelled.
        this.appId = appId;
        this.appSecret = secret;
        startManualCheck(context, pendingInfo, NetCheckKeys.TYPE_CHECK_MANUAL);
    }

    /**
     * 开始手动网络检测
     *
     * @param context
     * @param netMonitorInfo
     */
    public final void startManualCheck(final Context context, final NetMonitorInfo netMonitorInfo, final String type) {
        // context is cast to Activity for the toast, so manual checks need an Activity context.
        if (!NetworkUtils.hasConnectedNetwork(context)) {
            ToastUtil.showToastText((Activity) context, RUtil.getString(context, "string_network_error_toast"));
            return;
        }
        if (netMonitorInfo == null) {
            SdkLogger.errorJoined(LOG_TAG, "startCheckNetManual is null!");
            return;
        }
        if (!isNetMonitorOn(context, netMonitorInfo.getAreaId())) {
            SdkLogger.warnJoined(LOG_TAG, "startCheckNetManual switch is off.");
            return;
        }

        if (manualChecking) {
            SdkLogger.warnJoined(LOG_TAG, "manual is checking...");
            return;
        } else {
            // isManualTooClose stamps the time only when it allows the check, so a refused attempt
            // does not push the next allowed time back.
            if (isManualTooClose(context)) {
                return;
            }
            manualChecking = true;
        }

        // The dialog is requested before the checks start so the progress updates have a bar to
        // move.
        showDialogOnUiThread(context);

        Map<String, String> urls = netMonitorInfo.getDomains();
        if (urls == null) {
            urls = new HashMap<>();
        }
        // The API host and the platform log host are added after the caller's domains, so on a
        // duplicate key the platform's display name wins.
        urls.putAll(buildNetworkDomains());
        urls.putAll(buildPlatformDomains());
        startCheck(context, type, netMonitorInfo, urls);
    }

    public final boolean isManualTooClose(final Context context) {
        // Two-minute gap: a check at t allows the next at t+120 s; an attempt at t+90 s shows the
        // toast and changes nothing.
        if (System.currentTimeMillis() - lastManualCheckTime < MANUAL_NEXT_TIME) {
            ToastUtil.showToastText((Activity) context, RUtil.getString(context, "net_monitor_manual_too_close"));
            return true;
        }
        lastManualCheckTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 在UI线程中显示弹框
     *
     * @param context
     */
    public void showDialogOnUiThread(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    showNetMonitorDialog(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show dialog
     */
    private void showNetMonitorDialog(final Context context) {
        // The locale is refreshed before inflating so the dialog strings match the app language.
        LanguageUtil.updateApplicationLocale(context);
        // Not cancelable, so only the close button, which runs cancelTasks, dismisses the dialog
        // before the report phase does.
        monitorDialog = new CustomDialog.Builder(context).setCancelable(false).setLayout(RUtil.getLayoutId(context, "dialog_net_monitor"))
                .setHeightRes(RUtil.getDimenId(context, "net_monitor_dialog_height")).setWidthRes(RUtil.getDimenId(context, "net_monitor_dialog_width"))
                .setThemeResId(RUtil.getStyleId(context, "NTThemeDialog")).create();
        monitorDialog.show();
        TextView descTextview = monitorDialog.findViewById(RUtil.getViewId(context, "net_desc_tv"));
        // The format string gets a fixed duration text as its argument.
        descTextview.setText(String.format(RUtil.getString(context, "net_monitor_dialog_desc"), "1~2min"));
        pingText = monitorDialog.findViewById(RUtil.getViewId(context, "net_ping_tv"));
        progressBar = monitorDialog.findViewById(RUtil.getViewId(context, "net_ping_pb"));
        RelativeLayout closeButton = monitorDialog.findViewById(RUtil.getViewId(context, "header_close_rl"));
        closeButton.setOnClickListener(v -> dismissDialog(v));
    }

    /**
     * 隐藏弹框
     *
     * @param dialogView
     */
    private void dismissDialog(View dialogView) {
        // Cancels the running manual check before closing, so closing the dialog also stops the
        // checks.
        cancelTasks();
        if (monitorDialog != null) {
            monitorDialog.dismiss();
            monitorDialog = null;
        }
    }

    /**
     * cdn文件下载
     */
    public final void startCdnDownload(final String checkType, String url) {
        // Times a CDN file download. Success and failure both go to onCdnDownloadDone with the
        // length reported, so a failed download still ends the run.
        if (TextUtils.isEmpty(url)) {
            SdkLogger.warnJoined(LOG_TAG, "startCheckNetCp: cdn download url is null!");
            return;
        }

        final JSONObject cdnJson = new JSONObject();
        // Wall-clock start in milliseconds, captured by the callbacks to compute the duration.
        long startTime = System.currentTimeMillis();
        JsonHelper.put(cdnJson, "startTime", ReportHelper.nowTimeString());
        JsonHelper.put(cdnJson, "downloadUrl", url);

        OkHttpManager.getInstance().downloadFileToPath(url, "", "", "CDN", System.currentTimeMillis(), new ProgressCallback() {
            @Override
            public void onSuccess(File file, String path, long fileLength) {
                SdkLogger.infoJoined(LOG_TAG, "onDownloadSuccess:" + fileLength);
                onCdnResultOf(NetToolManager.this, cdnJson, startTime, fileLength, checkType);
            }

            @Override
            public void onFailure(long fileLength) {
                SdkLogger.errorJoined(LOG_TAG, "onDownloadFailed:" + fileLength);
                onCdnResultOf(NetToolManager.this, cdnJson, startTime, fileLength, checkType);
            }

            @Override
            public void onProgress(int progress) {
                // The last progress value is kept in the CDN entry, and each step moves the bar to
                // 60 plus that value.
                JsonHelper.put(cdnJson, "progress", "" + progress);
                publishProgress(NetCheckKeys.TD_CDN, "" + progress);
            }
        });
    }

    @Override
    public String doInBackground2(String... strings) {
        // Returns an empty string on both branches; the checks run on the pool futures, not in
        // this background step.
        if (isCancelled()) {
            return "";
        }
        return "";
    }

    @Override
    public void onProgressUpdate(String... values) {
        if (isCancelled()) {
            return;
        }

        super.onProgressUpdate(values);
        if (NetCheckKeys.TD_PING.equals(values[0])) {
            SdkLogger.infoJoined(LOG_TAG, "onProgressUpdate values :" + Integer.parseInt(values[1]));
            if (progressBar != null) {
                // Adds to the current value rather than setting it, so with 3 domains at 10 each
                // the ping phase ends at 30 and traceroute at 60.
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[2]) == 0) {
                    pingText.setText(RUtil.getString(appContext, "net_monitor_dialog_traceroute"));
                }
            }

        } else if (NetCheckKeys.TD_TRACE_ROUTE.equals(values[0])) {
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[2]) == 0) {
                    pingText.setText(RUtil.getString(appContext, "net_monitor_dialog_cdn"));
                }
            }

        } else if (NetCheckKeys.TD_CDN.equals(values[0])) {
            if (progressBar != null) {
                // The final "30" from onCdnDownloadDone puts the bar at 90 and switches the label
                // to report upload; a download progress of 30 also triggers that switch.
                progressBar.setProgress(Integer.parseInt(values[1]) + 60);
                if (Integer.parseInt(values[1]) == 30) {
                    pingText.setText(RUtil.getString(appContext, "net_monitor_dialog_upload_report"));
                }
            }
        } else if (NetCheckKeys.TD_REPORT.equals(values[0])) {
            if (progressBar != null) {
                progressBar.setProgress(100);
                // Only the report phase sends a third value, either "200" or "300", so any other
                // text would fail in parseInt.
                if (!TextUtils.isEmpty(values[2])) {
                    int resultCode = Integer.parseInt(values[2]);
                    if (appContext != null && appContext instanceof Activity) {
                        if (resultCode == 200) {
                            ToastUtil.showToastText((Activity) appContext, RUtil.getString(appContext, "net_monitor_dialog_upload_report_success"));
                        } else if (resultCode == 300) {
                            ToastUtil.showToastText((Activity) appContext, RUtil.getString(appContext, "net_monitor_dialog_upload_report_failed"));
                        }
                    }
                }
            }

            // Where a manual run normally ends: the dialog closes and manualChecking is cleared,
            // allowing the next manual check.
            if (monitorDialog != null && manualChecking) {
                monitorDialog.dismiss();
                manualChecking = false;
                monitorDialog = null;
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (isCancelled()) {
            return;
        }
        super.onPostExecute(result);
        // cancelTasks does its full cancel only while a manual check runs, and clears
        // manualChecking in either case.
        cancelTasks();
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        // The async task uses the same pool as the check futures, so shutting that pool down in
        // cancelTasks affects both.
        return ThreadPoolManager.getInstance().getThreadPool();
    }

    @Override
    public void onCancelled() {
        cancelTasks();
    }

    /**
     * 获得用户自己的外网IP
     */
    @Override
    public void onIpResolved(String ipAddress) {
        // Written into whichever report is current; a failed lookup stores an empty string under
        // the same key.
        JsonHelper.put(resultJson, "IP", ipAddress);
    }

    @Override
    public void onIpFailed() {
        JsonHelper.put(resultJson, "IP", "");//获取IP失败
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
        // Held until the next checkNetSdkManual, which uses it as the manual check's
        // configuration.
        this.pendingInfo = netMonitorInfo;
    }

    @Override
    public void uploadNextTime() {
        ThreadPoolManager.getInstance().getThreadPool();
        // Uses the application context because this runs with no Activity passed in.
        final Context context = ApkUtils.getApplication().getApplicationContext();

        if (!isNetMonitorOn(context, PlatformConst.NET_SDK_CHECK)) {
            return;
        }

        if (ReportHelper.isNetAvailable(context)) {
            // Checking and setting isUploading inside one class lock stops two callers of this
            // method from both starting an upload.
            synchronized (NetToolManager.class) {
                if (ReportHelper.isUploading) {
                    SdkLogger.warnJoined(LOG_TAG, "uploadNextTime：net report is uploading.");
                    return;
                }
                ReportHelper.isUploading = true;
            }

            SdkLogger.infoJoined(LOG_TAG, "uploadNextTime:start upload report.");
            ReportUploader.upload(context, new BaseCallback(context, false) {
                @Override
                public void onSuccess(JSONObject result) {
                    SdkLogger.infoJoined(LOG_TAG, "requestNetReport:onSuccess");
                    ReportHelper.clearReportCache(context);
                    ReportHelper.isUploading = false;
                }

                @Override
                public void onFail(int errCode, String msg) {
                    super.onFail(errCode, msg);
                    SdkLogger.errorJoined(LOG_TAG, "uploadNextTime：Report file upload failed.");
                    ReportHelper.isUploading = false;
                }
            });
        } else {
            // With no network, the upload flag is reset and nothing is sent; the cached report
            // stays for a later call.
            ReportHelper.isUploading = false;
        }
    }
    /**
     * Receives one domain's traceroute result and writes it into the shared run objects. It
     * reaches the manager through getInstance, because this nested class is static.
     */
    public static class TraceRouteCallback implements TraceRouteListener{
        public String host;
        /**
         * pos from doCheckNet: the domain count on manual paths, where it divides progressTotal; 0
         * on auto paths, where it is not used.
         */
        public int count;
        public String type;
        public JSONObject traceJson;
        /**
         * domainJson is this domain's object holding the ping and traceroute entries; rootJson
         * holds all domains of the run, keyed by host.
         */
        public JSONObject domainJson;
        public JSONObject rootJson;
        public NetMonitorInfo info;
        public CountDownLatch latch;

        public TraceRouteCallback(String type, String host, JSONObject traceJson, JSONObject domainJson, final int count, final CountDownLatch latch, NetMonitorInfo info,JSONObject rootJson) {
            this.host = host;
            this.traceJson = traceJson;
            this.domainJson = domainJson;
            this.latch = latch;
            this.type = type;
            this.count = count;
            this.info = info;
            this.rootJson = rootJson;
        }

        @Override
        public void onUpdate(@NotNull String s) {
           SdkLogger.infoJoined(LOG_TAG, "onUpdate:",s);
        }

        @Override
        public void onSuccess(@NotNull TraceResult traceResult) {
            SdkLogger.infoJoined(LOG_TAG, "MyTraceRouteCallback onSuccess:", traceResult.getResult());
            // Success and failure both go through reportResult, so the latch is counted down
            // whatever the traceroute outcome.
            reportResult( traceResult.getResult() );
        }

        @Override
        public void onFailed(int errorCode, @NotNull String errorMsg) {
            SdkLogger.errorJoined(LOG_TAG, "MyTraceRouteCallback onFailed:" + errorCode, errorMsg);
            // The failure text is built without a separator, so code 2 with message "x" gives
            // "traceroute failed:2reason:x".
            reportResult("traceroute failed:" + errorCode + "reason:" + errorMsg);
        }

        public final void reportResult(String result){
            try {
                //Traceroute 结束
                long remaining;
                // Shares the lock taken in doCheckNet's skip path, so exactly one thread, from
                // either path, reads zero.
                synchronized (latch) {
                    latch.countDown();
                    remaining = latch.getCount();
                }
                JsonHelper.put(traceJson, "result", result);
                JsonHelper.put(traceJson, "endTime", ReportHelper.nowTimeString());
                JsonHelper.putObject(domainJson, NetCheckKeys.TD_TRACE_ROUTE, traceJson);
                JsonHelper.putObject(rootJson, host, domainJson);
                if(NetCheckKeys.TYPE_CHECK_CP_MANUAL.equals(type) || NetCheckKeys.TYPE_CHECK_MANUAL.equals(type)) {
                    // Manual types add progressTotal / count per domain; with 30 and 3 domains
                    // each adds 10, and the last one's "0" switches the label to CDN.
                    NetToolManager.getInstance().publishProgress(NetCheckKeys.TD_TRACE_ROUTE, "" + getProgressTotal(NetToolManager.getInstance()) / count, "" + latch.getCount());
                }

                if(remaining == 0){
                    ThreadPoolManager.getInstance().shutdownCachedPool();
                    JsonHelper.putObject(getResultJson(NetToolManager.getInstance()), RESULT_INFO, rootJson);

                    // Manual runs with a CDN URL go on to the download, which calls finishCheck
                    // later; auto runs and runs without a URL finish now.
                    if(hasCdnUrlOf(NetToolManager.getInstance(), info)
                            && (NetCheckKeys.TYPE_CHECK_CP_MANUAL.equals(type) || NetCheckKeys.TYPE_CHECK_MANUAL.equals(type))) {
                        startCdnDownloadOf(NetToolManager.getInstance(), type, info.getCdnUrl());
                    } else {
                        //无CDN下载链接 or 自动检测，则结束检测
                        finishCheckOf(NetToolManager.getInstance(), type);
                    }
                }
            } catch (Exception e) {
                // Any failure clears all three busy flags so later checks are not blocked by a run
                // that cannot finish.
                cpChecking = false;
                sdkChecking = false;
                manualChecking = false;
            }
        }

    }
    /**
     * These static accessors and forwarders let the anonymous callbacks and the nested class reach
     * instance state and methods through an explicit manager reference.
     */
    public static int getProgressTotal(NetToolManager netToolManager) {
        return netToolManager.progressTotal;
    }

    public static float getCdnSpeedThreshold() {
        return cdnSpeedThreshold;
    }

    public static int getTraceTimeoutMs() {
        return traceTimeoutMs;
    }

    public static JSONObject getResultJson(NetToolManager netToolManager) {
        return netToolManager.resultJson;
    }

    public static JSONObject buildTraceInfoOf(NetToolManager netToolManager, String domainName, String domain) {
        return netToolManager.buildTraceInfo(domainName, domain);
    }

    public static Context getAppContext(NetToolManager netToolManager) {
        return netToolManager.appContext;
    }

    public static void cancelReportUploadOf(NetToolManager netToolManager, String checkType) {
        netToolManager.cancelReportUpload(checkType);
    }

    public static boolean hasCdnUrlOf(NetToolManager netToolManager, NetMonitorInfo monitorInfo) {
        return netToolManager.hasCdnUrl(monitorInfo);
    }

    public static void startTraceRouteOf(NetToolManager netToolManager, String fromType, String domainName, String url, JSONObject urlResultJson, int pos, final CountDownLatch latch, NetMonitorInfo taskMonitorInfo, JSONObject objResult) {
        netToolManager.startTraceRoute(fromType, domainName, url, urlResultJson,pos,latch,taskMonitorInfo,objResult);
    }
    public static void startCdnDownloadOf(NetToolManager netToolManager,String checkType, String url) {
        netToolManager.startCdnDownload(checkType,url);
    }
    public static void finishCheckOf(NetToolManager netToolManager, String checkType) {
        netToolManager.finishCheck(checkType);
    }
    public static void onCdnResultOf(NetToolManager netToolManager, JSONObject cdnJson, long startTime, long fileLength,String type) {
        netToolManager.onCdnDownloadDone(cdnJson, startTime, fileLength,type);
    }
    /**
     * Finishes the CDN entry with duration and average speed, attaches it to the report, moves the
     * bar to 90 and ends the run through finishCheck.
     */
    public final void onCdnDownloadDone(JSONObject cdnJson, long startTime, long fileLength, String checkType) {
        try{
            long endTime = System.currentTimeMillis();
            JsonHelper.put(cdnJson, "endTime", ReportHelper.nowTimeString());
            // Integer division gives whole seconds: 2500 ms becomes 2 s, and 5,242,880 bytes,
            // which is 5120 KB, then gives 2560 KB/s.
            long downloadTime = (endTime - startTime) / 1000;
            JsonHelper.put(cdnJson, "downLoadDuration", downloadTime + "s");
            // A download under one second gives 0 s, so the total KB is reported as the per-second
            // speed instead of dividing by zero.
            if (downloadTime == 0) {
                JsonHelper.put(cdnJson, "averageSpeed", fileLength / 1024 + "KB/s");
            } else {
                JsonHelper.put(cdnJson, "averageSpeed", (fileLength / 1024) / downloadTime + "KB/s");
            }
            // Stored at the top level of the report under the CDN key, not inside the per-domain
            // "info" object.
            JsonHelper.putObject(resultJson, NetCheckKeys.TD_CDN, cdnJson);

            publishProgress(NetCheckKeys.TD_CDN, "30");
            finishCheck(checkType);
        } catch (Exception e){
            // Any failure clears all three busy flags so a later check can start.
            manualChecking = false;
            cpChecking = false;
            sdkChecking  = false;
            e.printStackTrace();
        }
    }
}
