/*
 * Runs network diagnostics and uploads the results as JSON reports. Each run builds a report,
 * pings a map of host-to-display-name entries on a coroutine scope, adds traceroute results, and
 * for manual CP checks may also time a CDN download, then passes the report to doFinish. doFinish
 * writes the report to a file and uploads any pending files. Atomic flags for SDK-auto, CP-auto
 * and manual runs block overlapping checks. ReportFileUtil.writing, taken under uploadLock, acts
 * as a single upload lock. Auto checks are limited by a click debounce and a counter kept through
 * SpUtil. Manual checks need a two-minute gap and show a progress dialog. netReport is replaced
 * whenever a check starts, and IP values from IpUtil arrive later through the IpCallback methods.
 */
package com.calvero.client.nettool

import android.app.Activity
import android.content.Context
import android.util.Log
import callback.IpCallback
import callback.WriteFinishCallback
import com.calvero.client.api.INetTool
import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.NetMonitorInfo
import com.calvero.client.api.utils.LogUtil
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.service.CommonService
import com.calvero.client.nettool.util.IpUtil
import com.calvero.client.nettool.util.PingResult
import com.calvero.client.nettool.util.PingUtil
import com.calvero.client.nettool.util.ProgressManager
import com.calvero.client.nettool.util.ReportFileUtil
import com.calvero.client.nettool.util.ReportJsonUtil
import com.calvero.client.nettool.util.TraceRoute
import com.calvero.client.nettool.util.TraceRouteCallback
import com.calvero.client.nettool.util.TraceRouteResult
import com.calvero.client.nettool.util.UploadModel
import com.calvero.common.cache.SpUtil
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.NetworkUtil
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.ThreadPoolUtil
import com.calvero.common.network.NetworkConfig
import calvero.platform.SessionState
import app.ui.ToastUtil
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A single shared instance holds all check state. startCheckNetwork registers it as IpUtil's
 * callback, so IP results always land in whichever netReport is current when they arrive.
 */
object NetToolManager : IpCallback, INetTool {
    const val LOG_TAG_NETTOOL = "[NetToolManager]"
    /**
     * Passed to PingUtil.ping with every host; how it is used is up to PingUtil.
     */
    const val SEPARATOR = "|$|"

    const val PING_COUNT = 1 //ping次数
    const val TIMEOUT_MS = 5000 //ping的超时时间

    /**
     * Compared with a strict greater-than in doAutoCheckNet, so a loss of exactly 60 does not
     * trigger a traceroute.
     */
    const val MAX_PACKET_LOSS = 60f // 最大丢包率(%)
    /**
     * The window used by isCanAutoCheck. Within 300000 ms of the stored window start, the counter
     * limit applies. After that, the counter is reset to 0.
     */
    const val CHECK_INTERVAL_MS = 300000L //每次检测的间隔 5分钟
    /**
     * Debounce for auto checks. lastClickTime is shared with manual checks, so any accepted click
     * in the last 10 s blocks an auto check.
     */
    val CHECK_MIN_INTERVAL_MS = 10000L   //10s 防快速点击
    /**
     * Used by checkManualTooClose. Auto checks also update lastClickTime, so a manual check within
     * two minutes of an accepted auto check is refused with a toast.
     */
    const val MANUAL_INTERVAL_MS = 120000L // 手动点击的间隔 2分钟

    /**
     * Each ping and each traceroute in a manual check passes 30 / urls.size, using integer
     * division, to updateProgress. For example, 4 hosts give 7 per step. More than 30 hosts give
     * 0.
     */
    const val PROGRESS_TOTAL = 30

    private var lastUploadTime = 0L //上次上传时间
    /**
     * The report being built. startCheckNetwork replaces it on every start. onGetIp,
     * onGetIpFailure and writeDeviceNetInfo write into whichever object is current at that moment.
     */
    private var netReport: JSONObject? = null
    /**
     * Set only by startCpAutoCheck. isSameCpDomains rebuilds its domain map to decide whether a
     * new CP auto request repeats the running one.
     */
    private var currentMonitorInfo: NetMonitorInfo? = null//只用于判断CP自动检测配置是否有变化

    var mIp: String? = null

    /**
     * Maps host to display name. LinkedHashMap keeps insertion order, so checks visit hosts in
     * that order. Entries are added by getPingDomains and never removed here.
     */
    private var pingDomains: MutableMap<String, String> = LinkedHashMap()
    /**
     * Holds the reference-domain entries that getCpUrls adds. They accumulate across calls and are
     * merged into every CP and manual domain set.
     */
    private var cpUrls: MutableMap<String, String> = LinkedHashMap()

    private val sdkAutoChecking = AtomicBoolean(false)
    private val cpAutoChecking = AtomicBoolean(false)
    private val manualChecking = AtomicBoolean(false)
    /**
     * Separate from ReportFileUtil.writing, which doFinish and uploadNextTime use as the upload
     * lock. This flag is read and set only through isWriting and setWriting.
     */
    private val writing = AtomicBoolean(false)

    /**
     * isCanAutoCheck refuses a check when the stored counter is greater than this value. The
     * counter starts at 0 and updateCheckTime raises it after each accepted check, so four auto
     * checks pass per window. The fifth sees 4 > 3.
     */
    private val checkLimit = AtomicLong(3)
    private val lastClickTime = AtomicLong(0)
    /**
     * Created on the first getProgressManager call. That one instance then serves the dialog and
     * progress of every run.
     */
    private val progressManagerHolder by lazy {
        ProgressManager()
    }
    /**
     * Set through setNetMonitorInfo and read by checkNetSdkManual. It stays null until a caller
     * supplies it.
     */
    private val monitorInfo = AtomicReference<NetMonitorInfo>()
    /**
     * Stored by checkNetSdkManual and sent by uploadReport after an SDK manual upload finishes. It
     * may still hold the id of an earlier request.
     */
    private val questionId = AtomicReference<String>()
    private val questionMessagesId = AtomicReference<String>()

    /**
     * stopCheckNet cancels this scope's children rather than the scope itself, so later launches
     * still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val uploadLock = Any()

    /**
     * Takes ReportFileUtil's upload lock if it is free. Returns false when an upload is already
     * in progress.
     */
    private fun tryStartUpload(): Boolean = synchronized(uploadLock) {
        // The read and the set happen under one lock, so two callers cannot both see false and
        // both upload. The release paths assign false directly, without the lock.
        if (ReportFileUtil.writing) false else { ReportFileUtil.writing = true; true }
    }

    /**
     * Sdk 自动检测
     */
    override fun checkNetSdkAuto(context: Context) {
        // Passing areaId "ALL" checks the network, the switch, the manual flag, the debounce and
        // the per-window limit. Passing the debounce records lastClickTime even when the later
        // limit check refuses the run.
        if (!isCanAutoCheck(context, "ALL")) {
            return
        }
        if (isSdkAutoChecking()) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "Sdk Auto checking...")
            return
        }
        // Set before any work starts. doFinish clears it, and so does the coroutine's catch in
        // doAutoCheckNet.
        setSdkAutoChecking(true)
        // Counts this run toward the per-window limit. For the first run of a window, it also
        // stores the window start.
        updateCheckTime(context)

        val type = NetToolConfig.getSdkAuto()
        // Starting a check replaces netReport with a new report. A check still running keeps
        // its own report, apart from an IP that arrives after the replacement.
        val infoJo = startCheckNetwork(type, context, null)
        // Pings the safe-API host entry collected by getPingDomains. Traceroute runs only for
        // lossy hosts, and no CDN step follows.
        doAutoCheckNet(context, type, null, getPingDomains(), infoJo)
    }

    /**
     * Sdk 手动检测
     */
    override fun checkNetSdkManual(
        context: Context,
        questionId: String,
        questionMessagesId: String
    ) {
        // Both ids are stored before any gate in startManualCheck, so they change even when the
        // check is then refused.
        setQuestionId(questionId)
        setQuestionMessagesId(questionMessagesId)
        // Uses whatever setNetMonitorInfo supplied last. If that is null, startManualCheck shows
        // the network toast or logs and returns, and nothing is checked.
        val monitorInfo = getMonitorInfo()
        val type = NetToolConfig.getSdkManual()
        startManualCheck(context, monitorInfo, type)
    }

    /**
     * CP 自动检测
     */
    fun startCpAutoCheck(context: Context, netMonitorInfo: NetMonitorInfo) {
        // Unlike SDK checks, the switch and limits are evaluated against the caller's areaId.
        if (!isCanAutoCheck(context, netMonitorInfo.areaId)) {
            LogUtil.i(LOG_TAG_NETTOOL, "startCheckNetCpAuto:it can NOT check net again in 5 min.")
            return
        }
        var cpDomains = netMonitorInfo.domains
        if (cpDomains == null) {
            LogUtil.w(LOG_TAG_NETTOOL, "CP Urls is Null!")
            cpDomains = LinkedHashMap()
        }
        // toMutableMap makes a copy, so the caller's domains map is not changed. Reference entries
        // are added last and overwrite a caller entry with the same host key.
        cpDomains = cpDomains.toMutableMap().apply { putAll(getCpUrls()) }

        // A request is rejected only while a CP auto run is active with an equal domain map. For
        // example, a running check on {a} blocks a new {a} but lets {a, b} start a second
        // concurrent run, which replaces netReport and currentMonitorInfo.
        if (isCpAutoChecking() && isSameCpDomains(cpDomains)) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "CP Auto is checking...")
            return
        }
        setCpAutoChecking(true)
        // Recorded only after the duplicate test, so the next request is compared with this run's
        // domains.
        currentMonitorInfo = netMonitorInfo
        updateCheckTime(context)

        val type = NetToolConfig.getCpAuto()
        val infoJo = startCheckNetwork(type, context, netMonitorInfo)
        doAutoCheckNet(context, type, netMonitorInfo, cpDomains, infoJo)
    }

    /**
     * Times a CDN download for manual CP checks. Progress updates arrive in the last lambda. The
     * result lambda stores the cdn entry in the run's report and then calls doFinish, so the
     * report is written only after the download ends.
     */
    private fun checkCdnDownload(context: Context, type: String, cdnUrl: String?, report: JSONObject?) {
        if (cdnUrl.isNullOrEmpty()) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "startCheckNetCp: cdn download url is null!")
            return
        }
        try {
            val info = JSONObject()
            val startTime = System.currentTimeMillis()
            // Two clocks are used. The local startTime measures durations, and
            // ReportFileUtil.currentTimeMillis gives the report timestamps.
            ReportJsonUtil.putValue(info, "startTime", ReportFileUtil.currentTimeMillis())
            ReportJsonUtil.putValue(info, "downloadUrl", cdnUrl)
            NetworkClient.downloadFile<Any>(context, cdnUrl, null, { apiResult ->
                try {
                    ReportJsonUtil.putValue(info, "endTime", ReportFileUtil.currentTimeMillis())
                    if (apiResult is ApiResult.Success) {
                        // Whole seconds, truncated. A 2500 ms download is recorded as "2s".
                        val duration = (System.currentTimeMillis() - startTime) / 1000
                        ReportJsonUtil.putValue(info, "downLoadDuration", "${duration}s")
                        ReportJsonUtil.putJsonObject(report, NetToolConfig.getCdn(), info)
                        getProgressManager().updateProgress(
                            context,
                            30,
                            RUtil.getString(context, "net_monitor_dialog_cdn")
                        )
                    } else if (apiResult is ApiResult.Failure) {
                        // On failure, the error message goes into averageSpeed, and progress is
                        // still moved to 30 so the dialog keeps advancing.
                        ReportJsonUtil.putValue(
                            info,
                            "averageSpeed",
                            "0KB/s download failed:${apiResult.errorMessage}"
                        )
                        getProgressManager().updateProgress(
                            context,
                            30,
                            RUtil.getString(context, "net_monitor_dialog_cdn")
                        )
                    }
                    // Runs on every outcome, including results that are neither Success nor
                    // Failure. The report therefore always has a cdn entry before doFinish.
                    ReportJsonUtil.putJsonObject(report, NetToolConfig.getCdn(), info)
                    doFinish(context, type, report)
                } catch (ex: Exception) {
                    NtsLog.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
                    ex.printStackTrace()
                }
            }, false, true, { progress, countLength, readLength ->
                try {
                    ReportJsonUtil.putValue(info, "progress", progress.toString())
                    getProgressManager().updateProgress(
                        context,
                        progress,
                        RUtil.getString(context, "net_monitor_dialog_cdn")
                    )
                    // The speed is computed once, at 100 percent. Durations under one second are
                    // raised to 1 so the division cannot be by zero. For example, 5242880 bytes
                    // over 2 s gives 5120 / 2 = 2560KB/s.
                    if (progress == 100) {
                        var duration = (System.currentTimeMillis() - startTime) / 1000
                        if (0L >= duration) {
                            duration = 1L
                        }
                        ReportJsonUtil.putValue(
                            info,
                            "averageSpeed",
                            "${readLength / 1024 / duration}KB/s"
                        )
                    }
                } catch (ex: Exception) {
                    NtsLog.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
                    ex.printStackTrace()
                }
            })
        } catch (ex: Exception) {
            // Covers only errors thrown while starting the download, not those inside the
            // callbacks. All three check flags are cleared so new checks can start.
            ex.printStackTrace()
            setManualChecking(false)
            setCpAutoChecking(false)
            setSdkAutoChecking(false)
        }
    }

    /**
     * CP 检测
     */
    override fun startNetTool(context: Context, netMonitorInfo: NetMonitorInfo?) {
        if (netMonitorInfo == null) {
            NtsLog.errorWithTag(LOG_TAG_NETTOOL, "startNetTool:netMonitorInfo is null!")
            return
        }
        // The isAuto flag on the request chooses between the rate-limited auto path and the manual
        // path with its dialog.
        if (netMonitorInfo.isAuto) {
            startCpAutoCheck(context, netMonitorInfo)
        } else {
            startManualCheck(context, netMonitorInfo, NetToolConfig.getCpManual())
        }
    }

    override fun setNetMonitorInfo(monitorInfo: NetMonitorInfo?) {
        setMonitorInfo(monitorInfo)
    }

    fun stopCheckNet() {
        // cancelChildren cancels every coroutine launched on scope, including auto runs in
        // progress at that moment, not only the manual one.
        if (isManualChecking()) {
            // cancel only the running checks so that the scope stays usable
            scope.coroutineContext.cancelChildren()
        }
        setManualChecking(false)
    }

    override fun uploadNextTime(context: Context) {
        // The pools stay up: this runs before every request, and shutting them down here drops
        // the report writes and uploads that follow.
        ThreadPoolUtil.getExecutor()
        if (!isNetMonitorEnabled(context, "ALL")) {
            return
        }
        // With no files left, the upload lock is released unconditionally, which frees a lock left
        // set earlier.
        if (!ReportFileUtil.hasReportFiles(context)) {
            ReportFileUtil.writing = false
            return
        }
        if (!tryStartUpload()) {
            NtsLog.warnWithTag(
                LOG_TAG_NETTOOL,
                "uploadNextTime：net report is uploading."
            )
            return
        }
        NtsLog.infoWithTag(LOG_TAG_NETTOOL, "uploadNextTime:start upload report.")
        // Both result branches release the lock. Only a success deletes the files, so a failed
        // upload leaves them for the next call.
        UploadModel().uploadLogFiles(context, { apiResult ->
            if (apiResult is ApiResult.Success) {
                NtsLog.infoWithTag(LOG_TAG_NETTOOL, "requestNetReport:onSuccess")
                ReportFileUtil.deleteReportFilesAsync(context)
                ReportFileUtil.writing = false
            } else if (apiResult is ApiResult.Failure) {
                NtsLog.errorWithTag(
                    LOG_TAG_NETTOOL,
                    "uploadNextTime：Report file upload failed."
                )
                ReportFileUtil.writing = false
            }
        })
    }

    /**
     * Does two passes: first a ping of every host, then a traceroute of every host. Each
     * traceroute is merged into the per-name object from the first pass. The report is captured
     * before launching, so the coroutine writes into this run's report.
     */
    private fun doManualCheckNet(
        context: Context,
        type: String,
        netMonitorInfo: NetMonitorInfo?,
        urls: Map<String, String>?,
        infoJo: JSONObject
    ) {
        NtsLog.infoAll(LOG_TAG_NETTOOL, "start to doCheckNet :", type)
        if (urls.isNullOrEmpty()) {
            NtsLog.errorWithTag(LOG_TAG_NETTOOL, "doCheckNet: url can NOT be null!")
            return
        }
        // This run's own report: a check started meanwhile replaces netReport, not this one.
        val report = netReport
        scope.launch {
            try {
                // The map key is the host and the value is the display name. infoJo is keyed by
                // display name, so two hosts sharing a name overwrite each other's entry.
                for ((key, value) in urls) {
                    val name = value
                    val url = key
                    val infoJson = JSONObject()
                    val pingResult = PingUtil.ping(url, SEPARATOR)
                    getProgressManager().updateProgress(
                        context,
                        PROGRESS_TOTAL / urls.size,
                        RUtil.getString(context, "net_monitor_dialog_ping")
                    )
                    val pingJson = buildPingResultJson(name, url, pingResult)
                    ReportJsonUtil.putJsonObject(infoJson, NetToolConfig.getPing(), pingJson)
                    ReportJsonUtil.putJsonObject(infoJo, name, infoJson)
                }

                for ((key, value) in urls) {
                    val name = value
                    val url = key
                    val traceRouteJson = startTraceRoute(name, url)
                    getProgressManager().updateProgress(
                        context,
                        PROGRESS_TOTAL / urls.size,
                        RUtil.getString(context, "net_monitor_dialog_traceroute")
                    )
                    // Reuses the object stored under the same name in the ping pass, so the ping
                    // and traceroute results sit side by side.
                    val jsonObjectItem: JSONObject =
                        infoJo.getJSONObject(name) ?: JSONObject()
                    ReportJsonUtil.putJsonObject(
                        jsonObjectItem,
                        NetToolConfig.getTraceroute(),
                        traceRouteJson
                    )
                }

                // The info block is attached to the report only after both passes have finished.
                ReportJsonUtil.putJsonObject(report, "info", infoJo)

                // Only a manual run whose request carries a non-empty cdnUrl goes on to the
                // download. doFinish is then called from the download callback instead of here.
                if (hasCdnUrl(netMonitorInfo)) {
                    checkCdnDownload(context, type, netMonitorInfo?.cdnUrl, report)
                } else {
                    doFinish(context, type, report)
                }

            } catch (ex: Exception) {
                // A failure in any step aborts the whole run without writing a report. The flags
                // are cleared and the dialog is closed so the user can retry.
                ex.printStackTrace()
                setManualChecking(false)
                setCpAutoChecking(false)
                setCpAutoChecking(false)
                getProgressManager().dismissDialog()
            }
        }
    }

    /**
     * Does a single pass over the hosts: each is pinged, and it gets a traceroute only when its
     * packet loss is bad. There is no CDN step.
     */
    private fun doAutoCheckNet(
        context: Context,
        type: String,
        netMonitorInfo: NetMonitorInfo?,
        urls: Map<String, String>?,
        infoJo: JSONObject
    ) {
        NtsLog.infoAll(LOG_TAG_NETTOOL, "start to doCheckNet :", type)
        if (urls.isNullOrEmpty()) {
            NtsLog.errorWithTag(LOG_TAG_NETTOOL, "doCheckNet: url can NOT be null!")
            return
        }
        // This run's own report: a check started meanwhile replaces netReport, not this one.
        val report = netReport
        scope.launch {
            try {
                for ((key, value) in urls) {
                    val name = value
                    val url = key
                    val infoJson = JSONObject()
                    val pingResult = PingUtil.ping(url, SEPARATOR)
                    val pingJson = buildPingResultJson(name, url, pingResult)
                    ReportJsonUtil.putJsonObject(infoJson, NetToolConfig.getPing(), pingJson)
                    // A loss of -1, or one above MAX_PACKET_LOSS such as 75, triggers a traceroute
                    // for that host. A loss of 40 does not.
                    if (pingResult.packetLossValue == -1f
                        || pingResult.packetLossValue > MAX_PACKET_LOSS
                    ) {
                        NtsLog.infoWithTag(
                            LOG_TAG_NETTOOL,
                            "pingResult.packetLoss :${pingResult.packetLossValue}"
                        )
                        val traceRouteJson = startTraceRoute(name, url)
                        ReportJsonUtil.putJsonObject(
                            infoJson,
                            NetToolConfig.getTraceroute(),
                            traceRouteJson
                        )
                    }
                    ReportJsonUtil.putJsonObject(infoJo, name, infoJson)
                }
                ReportJsonUtil.putJsonObject(report, "info", infoJo)
                NtsLog.infoWithTag(LOG_TAG_NETTOOL, "doFinish :$infoJo")
                // doFinish clears both auto flags and then writes and uploads the report.
                doFinish(context, type, report)
            } catch (ex: Exception) {
                // Any failure, including one from startTraceRoute, ends the run without a report
                // and clears all three flags.
                ex.printStackTrace()
                setManualChecking(false)
                setCpAutoChecking(false)
                setSdkAutoChecking(false)
            }
        }
    }

    /**
     * Turns the callback-based TraceRoute into a suspend call. The coroutine resumes with trInfo
     * on failure and on success alike, so a failed traceroute still produces an entry with its
     * error text. Only a synchronous throw resumes with an exception, which then aborts the
     * caller's loop. If neither callback fires, the caller stays suspended.
     */
    private suspend fun startTraceRoute(urlName: String, url: String): JSONObject {
        NtsLog.infoWithTag(LOG_TAG_NETTOOL, "startTraceRoute...")
        NtsLog.debugAll(LOG_TAG_NETTOOL, "Traceroute url:", url)
        return suspendCoroutine { continuation ->
            try {
                val trInfo = JSONObject()
                ReportJsonUtil.putValue(trInfo, "startTime", ReportFileUtil.currentTimeMillis())
                ReportJsonUtil.putValue(trInfo, "domainName", urlName)
                ReportJsonUtil.putValue(trInfo, "domain", url)
                TraceRoute.traceRoute(url, true, object : TraceRouteCallback {
                    override fun onFailed(errCode: Int, errMsg: String) {
                        NtsLog.errorAll(LOG_TAG_NETTOOL, "TR onFailed:$errCode", errMsg)
                        ReportJsonUtil.putValue(
                            trInfo,
                            "result",
                            "traceroute failed:$errCode" + "reason:$errMsg"
                        )
                        ReportJsonUtil.putValue(
                            trInfo,
                            "endTime",
                            ReportFileUtil.currentTimeMillis()
                        )
                        continuation.resume(trInfo)
                    }

                    override fun onSuccess(result: TraceRouteResult) {
                        NtsLog.debugWithTag(LOG_TAG_NETTOOL, "TR onSuccess:")
                        ReportJsonUtil.putValue(trInfo, "result", result.messageText)
                        ReportJsonUtil.putValue(
                            trInfo,
                            "endTime",
                            ReportFileUtil.currentTimeMillis()
                        )
                        continuation.resume(trInfo)
                    }

                    // Intermediate output is only logged and never added to trInfo.
                    override fun onUpdate(text: String) {
                        NtsLog.infoAll(LOG_TAG_NETTOOL, "onUpdate:", text)
                    }
                })
            } catch (ex: Exception) {
                NtsLog.errorAll(LOG_TAG_NETTOOL, "startTraceRoute error.", ex.toString())
                ex.printStackTrace()
                continuation.resumeWithException(ex)
            }
        }
    }

    /**
     * Prepares a run. It replaces netReport, registers this object as the IP callback, and calls
     * ReportFileUtil.init. It then asks IpUtil for the IP, whose answer arrives later through
     * onGetIp, and writes the base and device fields. The returned info object is empty, and the
     * caller fills it with per-host results.
     */
    private fun startCheckNetwork(
        type: String,
        context: Context,
        netMonitorInfo: NetMonitorInfo?
    ): JSONObject {
        NtsLog.infoAll(LOG_TAG_NETTOOL, "Start check network.", type)
        netReport = JSONObject()
        val infoJo = JSONObject()
        IpUtil.ipCallback = this
        ReportFileUtil.init(context)
        IpUtil.requestPlatIp(context)
        // netReport was assigned a few lines above. writeDeviceNetInfo on the next line also
        // writes into netReport, not into a parameter.
        writeBaseInfo(context, type, netMonitorInfo, netReport!!)
        writeDeviceNetInfo(context)
        return infoJo
    }

    /**
     * Adds one of two reference domains depending on PlatInfo.isCn. The entry stays in cpUrls
     * for later calls.
     */
    private fun getCpUrls(): MutableMap<String, String> {

        if (PlatInfo.isCn) {
            cpUrls[NetToolConfig.getBaiduDomain()] = NetToolConfig.getBaiduName()
        } else {
            cpUrls[NetToolConfig.getFacebookDomain()] = NetToolConfig.getFacebookName()
        }
        return cpUrls
    }

    private fun getPingDomains(): MutableMap<String, String> {
        // If the safe-API base URL yields no host, nothing is added and the map is returned as it
        // stands.
        val host = PingUtil.getHost(NetworkConfig.BaseUrlType.BASE_URL_SAFE_API.baseUrl())
        if (!host.isNullOrEmpty()) {
            pingDomains[host] = NetToolConfig.getSdkSafeApi()
        }
        return pingDomains
    }

    private fun setSdkAutoChecking(checking: Boolean) {
        sdkAutoChecking.set(checking)
    }

    fun setCpAutoChecking(checking: Boolean) {
        cpAutoChecking.set(checking)
    }

    fun setManualChecking(checking: Boolean) {
        manualChecking.set(checking)
    }

    fun setWriting(writing: Boolean) {
        this.writing.set(writing)
    }

    private fun setLastClickTime(lastClickTime: Long) {
        this.lastClickTime.set(lastClickTime)
    }

    private fun setCheckLimit(checkLimit: Long) {
        this.checkLimit.set(checkLimit)
    }

    private fun setMonitorInfo(monitorInfo: NetMonitorInfo?) {
        this.monitorInfo.set(monitorInfo)
    }

    private fun setQuestionId(questionId: String) {
        this.questionId.set(questionId)
    }

    private fun setQuestionMessagesId(questionMessagesId: String?) {
        this.questionMessagesId.set(questionMessagesId)
    }

    private fun isSdkAutoChecking(): Boolean {
        return sdkAutoChecking.get()
    }

    fun isCpAutoChecking(): Boolean {
        return cpAutoChecking.get()

    }

    fun isManualChecking(): Boolean {
        return manualChecking.get()
    }

    fun isWriting(): Boolean {
        return writing.get()
    }

    private fun getLastClickTime(): Long {
        return lastClickTime.get()
    }

    private fun getCheckLimit(): Long {
        return checkLimit.get()
    }

    private fun getMonitorInfo(): NetMonitorInfo? {
        return monitorInfo.get()
    }

    private fun getQuestionId(): String? {
        return questionId.get()
    }

    private fun getQuestionMessagesId(): String? {
        return questionMessagesId.get()
    }

    private fun getProgressManager(): ProgressManager {
        return progressManagerHolder
    }

    /**
     * 判断CP自动检测参数是否发生变化
     */
    private fun isSameCpDomains(cpUrls: Map<String, String>): Boolean {
        // Rebuilds the previous run's map the same way startCpAutoCheck builds a new one, using +
        // so later entries win. Map equality ignores order, so {a, b} equals {b, a}. If the
        // previous request had null domains, the result is false even when the new one is also
        // empty.
        var result = false

        if (currentMonitorInfo?.domains != null &&
            (currentMonitorInfo!!.domains!! + getCpUrls()) == cpUrls
        ) {
            result = true
        }
        return result
    }

    private fun hasCdnUrl(netMonitorInfo: NetMonitorInfo?): Boolean {
        // Both a null request and an empty cdnUrl send the manual run straight to doFinish.
        if (netMonitorInfo == null || netMonitorInfo.cdnUrl.isNullOrEmpty()) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "startCheckNetCp: cdn download url is null!")
            return false
        }
        return true
    }

    /**
     * Clears both auto flags before the report is written. If an upload is already in progress,
     * this report is written to a file and left for a later upload.
     */
    private fun doFinish(context: Context, type: String, report: JSONObject?) {
        // Stamped before writing, so the endTime for runs with a CDN step is the end of the
        // download callback.
        ReportJsonUtil.putValue(report, "endTime", ReportFileUtil.currentTimeMillis())

        setCpAutoChecking(false)
        setSdkAutoChecking(false)
        NtsLog.debugAll(LOG_TAG_NETTOOL, "result = ", report.toString())
        // This is only a progress hint for manual runs. The write below still happens, and the
        // upload decision is made again after the write.
        if (ReportFileUtil.writing) {
            Log.w(LOG_TAG_NETTOOL, "Report is uploading")
            if (NetToolConfig.getSdkManual() == type || NetToolConfig.getCpManual() == type) {
                getProgressManager().updateProgress(
                    context,
                    100,
                    RUtil.getString(context, "net_monitor_dialog_upload_report")
                )
            }
        }
        // The report text plus a line separator is written asynchronously. The upload is attempted
        // only in onWriteFinish, once the file holds this report.
        ReportFileUtil.writeReportAsync(
            report.toString() + ReportFileUtil.getLineSeparator(),
            object : WriteFinishCallback {
                override fun onWriteFinish() {
                    // The lock is taken only once the write has finished, just before the upload.
                    // Both result branches release it. If it is held, the file waits for a later
                    // upload.
                    if (!tryStartUpload()) {
                        if (NetToolConfig.getSdkManual() == type || NetToolConfig.getCpManual() == type) {
                            getProgressManager().dismissDialog()
                            setManualChecking(false)
                        }
                        return
                    }
                    // Uploads the pending report files. A success deletes them. A failure keeps
                    // them for a later uploadNextTime. In both branches the dialog is closed for
                    // manual types, the lock and manual flag are cleared, and uploadReport is
                    // called.
                    UploadModel().uploadLogFiles(context, { apiResult ->
                        if (apiResult is ApiResult.Success) {
                            ReportFileUtil.deleteReportFilesAsync(context)
                            if (NetToolConfig.getSdkManual() == type || NetToolConfig.getCpManual() == type) {
                                getProgressManager().updateProgress(
                                    context,
                                    100,
                                    RUtil.getString(context, "net_monitor_dialog_upload_report")
                                )
                                getProgressManager().dismissDialog()
                            }
                            ReportFileUtil.writing = false
                            setManualChecking(false)
                            setCpAutoChecking(false)
                            setCpAutoChecking(false)
                            // Runs after the lock is released. uploadReport sends state only for
                            // the SDK manual type.
                            uploadReport(context, type)
                        } else if (apiResult is ApiResult.Failure) {
                            NtsLog.errorWithTag(
                                LOG_TAG_NETTOOL,
                                "Report file upload failed."
                            )
                            if (NetToolConfig.getSdkManual() == type || NetToolConfig.getCpManual() == type) {
                                getProgressManager().updateProgress(
                                    context,
                                    100,
                                    RUtil.getString(context, "net_monitor_dialog_upload_report")
                                )

                                getProgressManager().dismissDialog()
                            }
                            ReportFileUtil.writing = false
                            setManualChecking(false)
                            setCpAutoChecking(false)
                            setCpAutoChecking(false)
                            uploadReport(context, type)
                            // The context must be an Activity here, because the cast throws
                            // otherwise. This toast is shown for auto types as well.
                            ToastUtil.showNormalToast(
                                context as Activity,
                                RUtil.getString(context, "net_monitor_dialog_upload_report_failed")
                            )
                        }
                    })
                }
            })
    }

    /**
     * Sends the stored question ids for SDK manual runs only. Either id may be null if it was
     * never set.
     */
    private fun uploadReport(context: Context, type: String) {
        if (NetToolConfig.getSdkManual() == type) {
            UploadModel().requestUploadReportState(
                context,
                getQuestionId(),
                getQuestionMessagesId()
            )
        }
    }

    private fun isNetMonitorEnabled(context: Context, areaId: String?): Boolean {
        // A new CommonService is created for each call, and the switch is read for the given
        // areaId.
        if (!CommonService().isPayLoginSwitchEnabled(context, areaId)) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "open net monitor is off.")
            return false
        }
        return true
    }

    private fun startManualCheck(context: Context, netMonitorInfo: NetMonitorInfo?, type: String) {
        // The network test comes before the null test, so a null request on a dead network still
        // shows the toast.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showNormalToast(
                context as Activity,
                RUtil.getString(context, "string_network_error_toast")
            )
            return
        }
        if (netMonitorInfo == null) {
            NtsLog.errorWithTag(LOG_TAG_NETTOOL, "startCheckNetManual is null!")
            return
        }
        if (!isNetMonitorEnabled(context, netMonitorInfo.areaId)) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "startCheckNetManual switch is off.")
            return
        }
        if (isManualChecking()) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "manual is checking...")
            return
        }
        // Passing this gate records lastClickTime, so the two-minute gap starts from this accepted
        // check.
        if (checkManualTooClose(context)) {
            return
        }
        setManualChecking(true)
        // The dialog is shown before the report is created, and doFinish or a failure path closes
        // it.
        getProgressManager().showProgressDialog(context)
        // Merge order: caller domains, then the safe-API host, then the reference domain. A later
        // put replaces an earlier name for the same host.
        val myDomains: MutableMap<String, String> = (netMonitorInfo.domains ?: LinkedHashMap()).toMutableMap()
        val pingDomains = getPingDomains()
        myDomains.putAll(pingDomains)
        myDomains.putAll(getCpUrls())
        val infoJo = startCheckNetwork(type, context, netMonitorInfo)

        doManualCheckNet(context, type, netMonitorInfo, myDomains, infoJo)
    }

    private fun checkManualTooClose(context: Context): Boolean {
        // Example: with the last accepted click at t, a click at t+90 s gives 90000 < 120000 and
        // is refused. The stored time is not changed, so a click at t+120 s passes.
        return if (System.currentTimeMillis() - getLastClickTime() < MANUAL_INTERVAL_MS) {
            ToastUtil.showNormalToast(
                context as Activity,
                RUtil.getString(context, "net_monitor_manual_too_close")
            )
            true
        } else {
            setLastClickTime(System.currentTimeMillis())
            false
        }
    }

    /**
     * Both timestamps are taken while this object is built, after PingUtil.ping has already
     * returned. pingResultValue is stored as the result text.
     */
    private fun buildPingResultJson(
        name: String,
        domain: String,
        pingResult: PingResult
    ): JSONObject {
        val pingJson = JSONObject()
        ReportJsonUtil.putValue(pingJson, "startTime", ReportFileUtil.currentTimeMillis())
        ReportJsonUtil.putValue(pingJson, "domainName", name)
        ReportJsonUtil.putValue(pingJson, "domain", domain)
        ReportJsonUtil.putValue(pingJson, "result", pingResult.pingResultValue)
        ReportJsonUtil.putValue(pingJson, "endTime", ReportFileUtil.currentTimeMillis())
        return pingJson
    }

    /**
     * Increments the stored counter. Only when the old value is 0 does it also store the current
     * time as the start of the rate window. For example, counts 0 to 1 set the window start, and 1
     * to 2 leave it unchanged.
     */
    private fun updateCheckTime(context: Context) {
        val mls = SpUtil.getLong(
            context,
            NetToolConfig.getNetMonitorTimes(), 0L,
            NetToolConfig.getNetMonitor()
        )
        SpUtil.putLong(
            context,
            NetToolConfig.getNetMonitorTimes(), mls + 1,
            NetToolConfig.getNetMonitor()
        )
        if (mls == 0L) {
            SpUtil.putLong(
                context,
                NetToolConfig.getNetMonitorLastTime(), System.currentTimeMillis(),
                NetToolConfig.getNetMonitor()
            )
        }
    }

    /**
     * The gates run in a fixed order: network, switch, manual flag, then debounce, which records
     * the click time once passed. The window check comes last. With the window start never set, it
     * reads 0, so the elapsed time exceeds the window and the counter is reset.
     */
    private fun isCanAutoCheck(context: Context, areaId: String?): Boolean {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false
        }
        if (!isNetMonitorEnabled(context, areaId)) {
            return false
        }
        if (isManualChecking()) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "manual checking...")
            return false
        }

        //防快速点击
        if (System.currentTimeMillis() - getLastClickTime() < CHECK_MIN_INTERVAL_MS) {
            NtsLog.warnWithTag(LOG_TAG_NETTOOL, "isCanAutoCheck: you click too fast.")
            return false
        } else {
            setLastClickTime(System.currentTimeMillis())
        }

        val lastDetectionTime = SpUtil.getLong(
            context,
            NetToolConfig.getNetMonitorLastTime(), 0L,
            NetToolConfig.getNetMonitor()
        )

        //上次自动检测时间小于CHECK_INTERVAL_MS
        if (System.currentTimeMillis() - lastDetectionTime < CHECK_INTERVAL_MS) {
            //超出5分钟检测集次数限制
            if (SpUtil.getLong(
                    context,
                    NetToolConfig.getNetMonitorTimes(), 0L,
                    NetToolConfig.getNetMonitor()
                )
                > getCheckLimit()
            ) {
                LogUtil.i(
                    LOG_TAG_NETTOOL,
                    "checkNetSdkAuto:it can NOT check net again in 5 min."
                )
                return false
            }
        } else {
            // Past the window, the SDK auto flag and the counter are both reset. A run still
            // flagged from earlier therefore no longer blocks checkNetSdkAuto.
            setSdkAutoChecking(false)
            SpUtil.putLong(
                context,
                NetToolConfig.getNetMonitorTimes(), 0L,
                NetToolConfig.getNetMonitor()
            )
        }
        return true
    }

    override fun onGetIp(ip: String?) {
        // Writes into the current netReport. A reply arriving after a newer run has started goes
        // into the newer report.
        ReportJsonUtil.putValue(netReport, "IP", ip)
    }

    override fun onGetIpFailure() {
        // On failure an empty string is stored, so the report still carries the IP key.
        ReportJsonUtil.putValue(netReport, "IP", "")
    }

    /**
     * Fills identity fields into the given object. The request-specific fields are added only when
     * netMonitorInfo is present. The two channel values come from CALVERO.instance.callMethod by
     * name and are added as strings only when non-null.
     */
    fun writeBaseInfo(
        context: Context,
        reportFromType: String,
        netMonitorInfo: NetMonitorInfo?,
        jsonObject: JSONObject
    ) {
        NtsLog.infoAll(
            LOG_TAG_NETTOOL, "writeBaseInfo:Start write base info.",
            reportFromType
        )
        ReportJsonUtil.putValue(jsonObject, "appId", PlatInfo.appId)
        ReportJsonUtil.putValue(jsonObject, "channelId", PlatInfo.channelId)
        ReportJsonUtil.putValue(jsonObject, "deviceId", DeviceUtils.getDeviceId(context))
        ReportJsonUtil.putValue(jsonObject, "phoneModel", DeviceUtils.getModelAndVersion())
        ReportJsonUtil.putValue(jsonObject, "clientPlat", DeviceUtils.getOsName())
        ReportJsonUtil.putValue(jsonObject, "reportFromType", reportFromType)
        ReportJsonUtil.putValue(jsonObject, "startTime", ReportFileUtil.currentTimeMillis())
        ReportJsonUtil.putValue(jsonObject, "cpUid", SessionState.userId)
        ReportJsonUtil.putValue(jsonObject, "uid", SessionState.deviceId)

        if (netMonitorInfo != null) {
            ReportJsonUtil.putValue(jsonObject, "roleId", netMonitorInfo.roleId)
            ReportJsonUtil.putValue(jsonObject, "roleName", netMonitorInfo.roleName)
            ReportJsonUtil.putValue(jsonObject, "serverId", netMonitorInfo.serverId)
            ReportJsonUtil.putValue(jsonObject, "serverName", netMonitorInfo.serverName)
            ReportJsonUtil.putValue(jsonObject, "areaId", netMonitorInfo.areaId)
            ReportJsonUtil.putValue(jsonObject, "uniqueId", netMonitorInfo.uniqueId)
            ReportJsonUtil.putValue(jsonObject, "customInfo", netMonitorInfo.customInfo)
        }

        var thirdChannelId = CALVERO.instance.callMethod("getHeroChannelId", null, null, null )
        if (thirdChannelId != null) {
            ReportJsonUtil.putValue(jsonObject, "thirdChannelId", thirdChannelId.toString())
        }

        var thirdChannelName = CALVERO.instance.callMethod("getHeroChannelName",null,null,null)
        if (thirdChannelName != null) {
            ReportJsonUtil.putValue(jsonObject, "thirdChannelName", thirdChannelName.toString())
        }
    }

    /**
     * Writes into netReport, so startCheckNetwork must assign it first. The operator fields are
     * added only when the device is on a mobile network.
     */
    fun writeDeviceNetInfo(context: Context) {
        NtsLog.infoWithTag(LOG_TAG_NETTOOL, "writeDeviceNetInfo:Start write device net info.")
        ReportJsonUtil.putValue(netReport, "requestUUID", DeviceUtils.uuid)
        ReportJsonUtil.putValue(netReport, "isNetworkAvailable", NetworkUtil.isNetworkAvailable(context).toString())
        ReportJsonUtil.putValue(netReport, "networkType", NetworkUtil.getNetworkType(context))
        if (NetworkUtil.isMobileNetwork(context)) {
            ReportJsonUtil.putValue(netReport, "networkOperator", NetworkUtil.getNetworkOperator(context))
            ReportJsonUtil.putValue(netReport, "netOperatorName", NetworkUtil.getNetworkOperatorName(context))
            ReportJsonUtil.putValue(netReport, "netOperatorCountry", NetworkUtil.getNetworkOperatorCountry(context))
        }
    }
}
