/*
 * Keeps process-wide SDK state: switch flags, agreement text and app config, all fetched by
 * refreshSdkData and answered asynchronously. checkLogin and showService read the switch flags; if
 * they are called before the switch response has arrived, they park a waiter in switchCallback,
 * and the response handler runs it. showDoubleService waits the same way on agreementCallback for
 * the agreement data before it opens the agreement screen. Switch flags fall back from memory to a
 * shared-preferences copy to an empty SwitchInfo, and the cached ConfigEntity is read from and
 * written to the local token database.
 */
package com.calvero.client.website.sdk

import account.ConfigEntity
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.pay.PayManager
import app.ui.ToastUtil
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.client.core.service.AppInfoCallback
import com.calvero.client.core.service.CommonService
import com.calvero.client.core.service.SwitchCallback
import com.calvero.client.ui.activecode.LoginCodeManager
import com.calvero.client.ui.uploadlog.UploadFileModel
import com.calvero.client.website.sdk.activity.DoubleServiceActivity
import com.calvero.client.website.sdk.activity.JPDoubleServiceActivity
import com.calvero.client.website.sdk.entity.AgreementInfo
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.GameModel
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.SharedPrefsUtils
import config.parse.ConfigHelper
import config.parse.SwitchInfoParser
import java.lang.ref.WeakReference
import org.json.JSONObject
import calvero.platform.PlatConstants
import calvero.platform.PlatUtil

object SdkManager {
    private var switchInfo: SwitchInfo? = null
    /**
     * Set only by requestConfigInfo, and only when the response carries a non-null ConfigInfo, so
     * a failed refresh keeps the previous value.
     */
    var configInfo:ConfigInfo? =null

    /** What the FAQ submit page is built from: the app's config. */
    fun getFaqUrlParam(): ConfigInfo? = configInfo
    private var agreementInfo: AgreementInfo? = null
    private const val TAG = "[SdkManager]"
    /**
     * A weak reference, so this singleton never keeps a finished Activity alive; activity reads
     * null once the Activity is collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    val activity: Activity?
        get() = activityRef?.get()
    /**
     * Becomes true after the switch request answers, on success and on failure alike, so waiters
     * stop being queued even when the network call failed.
     */
    private var switchLoaded = false
    private var agreementLoaded = false

    /**
     * Starts three independent requests whose results arrive later through callbacks, then reports
     * the pending log-upload event under the guest device id.
     */
    fun refreshSdkData(context: Context) {
        requestSwitchInfo(context)
        requestDoubleServiceInfo(context)
        requestConfigInfo(context)
        UploadFileModel().getUserLogUploadToBeNotifiedEvent(context, LoginManager.getGuestDeviceId(context))
    }

    private fun requestSwitchInfo(context: Context) {
        NtsLog.infoWithFlush("$TAG req switch", true)
        CommonService().requestSwitchInfo(context, PlatConstants.getSupportedPayTypes()) { result ->
            when (result) {
                is ApiResult.Success -> {
                    switchLoaded = true
                    switchInfo = UserInfoParser.parseSwitchInfo(context, result.data)
                    switchCallback?.onSwitchInfo(0, switchInfo)
                }

                is ApiResult.Failure -> {
                    // On failure the shared-preferences copy replaces the in-memory flags only
                    // when one exists; otherwise the previous switchInfo, possibly null, is passed
                    // to the waiter together with the error code.
                    switchLoaded = true
                    val tmpSwitch =
                        SharedPrefsUtils.loadObject(context.applicationContext, "ntSwitchInfo", "sdkConfigParams") as SwitchInfo?
                    if (tmpSwitch != null) {
                        switchInfo = tmpSwitch
                    }
                    switchCallback?.onSwitchInfo(result.code, switchInfo)
                }
            }
        }
    }

    //开关信息未加载时,等待开关回调后再检查登录开关
    fun checkLogin(context: Context?, areaId: String, back: GenericCallBack?) {
        NtsLog.infoWithTag(TAG, "can|l|c,$switchLoaded")
        if (context != null) {
            if (switchLoaded) {
                // The cast throws if context is not an Activity, because checkLoginSwitch needs an
                // Activity for the whitelist check.
                checkLoginSwitch(context as Activity, areaId, back)
            } else {
                // Waiters are chained. A later checkLogin or showService made before the
                // switch response wraps this one, so every earlier callback still runs.
                val previous = switchCallback
                switchCallback = object : SwitchCallback {
                    override fun onSwitchInfo(code: Int, info: SwitchInfo?) {
                        previous?.onSwitchInfo(code, info)
                        checkLoginSwitch(context as Activity, areaId, back)
                    }
                }
            }
        }
    }

    /**
     * If the area's switch is on, the callback gets 200 at once; otherwise LoginCodeManager
     * decides through the whitelist check and answers the same callback.
     */
    private fun checkLoginSwitch(activity: Activity, areaId: String?, back: GenericCallBack?) {
        val switchRet = isSwitchEnabled(activity, areaId)
        NtsLog.infoWithTag(TAG, "can|l|c|switch,$switchRet")
        if (switchRet) {
            back?.onGenericCallBack(200, "", true)
        } else {
            val loginCodeManager = LoginCodeManager()
            loginCodeManager.checkWhitelistConfig(activity, back)
        }
    }

    fun initSdk(activity: Activity) {
        NtsLog.info("$TAG init sdk")
        // Must run before anything reads activity; PayManager is also set up here with the
        // launching Activity.
        activityRef = WeakReference(activity)
        PayManager.initPayInLaunch(activity)
    }

    ////显示服务条款
    fun showService(activity: Activity, areaId: String) {
        NtsLog.infoAll(TAG, "show service", areaId)
        if (switchLoaded) {
            val isDs = isDoubleServiceVisible(activity, areaId)
            NtsLog.infoWithTag(TAG, "show ds ,is switch info:$switchLoaded is show $isDs")
            if (isDs) {
                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise.
                activity.runOnUiThread { showDoubleService(activity, areaId) }
            }
        } else {
            val previous = switchCallback
            switchCallback = object : SwitchCallback {
                override fun onSwitchInfo(code: Int, info: SwitchInfo?) {
                    previous?.onSwitchInfo(code, info)
                    NtsLog.infoWithTag(TAG, "showDoubleService wait for switch,get the double service.")
                    val isDs = isDoubleServiceVisible(activity, areaId)
                    NtsLog.infoWithTag(TAG, "show ds :${switchLoaded}  $isDs")
                    if (isDs) {
                        activity.runOnUiThread { showDoubleService(activity, areaId) }
                    }
                }
            }
        }
    }

    fun showDoubleService(activity: Activity, areaId: String) {
        // When service content is enabled, the agreement screen is used and needs the agreement
        // data first; otherwise the plain double-service screen opens straight away.
        if (PlatUtil.isServiceContentEnabled()) {
            if (agreementLoaded) {
                startJpDoubleServiceActivity(activity, areaId)
            } else {
                NtsLog.errorWithTag(TAG, "show jp service ,data is null.")
                // Unlike switchCallback, this waiter is replaced, not chained, so only the most
                // recent showDoubleService call is run when requestDoubleServiceInfo delivers the
                // data.
                agreementCallback = object : AgreementCallback {
                    override fun onAgreementInfo(code: Int, info: AgreementInfo?) {
                        NtsLog.infoWithTag(TAG, "wait for agreement info,is response.")
                        activity.runOnUiThread { startJpDoubleServiceActivity(activity, areaId) }
                    }
                }
            }
        } else {
            startDoubleServiceActivity(activity, areaId, DoubleServiceActivity::class.java)
        }
    }

    private fun startDoubleServiceActivity(
        activity: Activity, areaId: String?, activityClass: Class<*>
    ) {
        NtsLog.infoWithTag(TAG, "show ds")
        val intent = Intent(activity, activityClass)
        intent.putExtra(DoubleServiceActivity.areaIdKey, areaId)
        // SdkConfig.successCode is the request code, so the result comes back to this Activity's
        // onActivityResult under that code.
        activity.startActivityForResult(intent, SdkConfig.successCode)
    }

    private fun startJpDoubleServiceActivity(activity: Activity, areaId: String?) {
        NtsLog.infoWithTag(TAG, "show jp ds")
        val intent = Intent(activity, JPDoubleServiceActivity::class.java)
        intent.putExtra(JPDoubleServiceActivity.areaIdKey, areaId)
        activity.startActivityForResult(intent, SdkConfig.successCode)
    }

    /**
     * True only when the zone's page flag is on and the user has not yet confirmed this zone. For
     * example, with zoneId "5" and no entry for it in pageFlags, loginRequired is used as the
     * default; if that is true and the preference doubleServiceCheckedKey + "5" is still false,
     * the screen should show.
     */
    fun isDoubleServiceVisible(context: Context, zoneId: String): Boolean {
        val switchInfo = loadSwitchInfo(context)
        val pageFlags = switchInfo!!.pageFlags
        val ret = ConfigHelper.getBooleanValue(pageFlags, zoneId, switchInfo.loginRequired)
        if (ret) {
            return !PreferenceUtils.getBoolean(SdkConfig.doubleServiceCheckedKey + zoneId, false)
        }
        return false
    }

    /**
     * Reads the area's flag as text with default "false"; parseBoolean accepts only "true" in any
     * letter case, so any other value means off. The result is also written into debugMode on the
     * shared SwitchInfo.
     */
    private fun isSwitchEnabled(activity: Activity, areaId: String?): Boolean {
        val switchInfo = loadSwitchInfo(activity)
        val retStr = ConfigHelper.getStringValue(switchInfo!!.stringParams, areaId, "false")

        val ret = java.lang.Boolean.parseBoolean(retStr)
        switchInfo.debugMode = ret
        return ret
    }

    /**
     * Never returns null: memory first, then the saved copy, then an empty SwitchInfo. Whatever it
     * finds is kept in switchInfo, so later calls skip the preferences read.
     */
    fun loadSwitchInfo(context: Context): SwitchInfo {
        var cacheSwitch = switchInfo
        if (cacheSwitch == null) {
            val obj = SharedPrefsUtils.loadObject(context.applicationContext, "ntSwitchInfo", "sdkConfigParams")
            cacheSwitch = (obj as? SwitchInfo) ?: SwitchInfo()
        }
        switchInfo = cacheSwitch
        return cacheSwitch
    }

    /**
     * When the database has no config row, or no dao, a fresh ConfigEntity is returned; it is not
     * saved.
     */
    fun loadCachedUser(context: Context): ConfigEntity {
        val db = DBHelper.getDatabase(context)
        val dao = db.tokenDao
        var cfg = dao?.config
        if (cfg == null) {
            cfg = ConfigEntity()
        }
        return cfg
    }

    /**
     * A null entity is ignored. An existing row is updated and a missing one is inserted, so at
     * most one config row is written per call.
     */
    fun saveCachedUser(context: Context, configEntity: ConfigEntity?) {
        if(configEntity == null){
            return
        }
        val db = DBHelper.getDatabase(context)
        val dao = db.tokenDao
        if (dao?.config != null) {
            dao.updateConfig(configEntity)
        } else {
            dao?.insertConfig(configEntity)
        }
    }

    /**
     * Clears the logged-in user and the purchase state in memory; the cached ConfigEntity in the
     * database is left as it is.
     */
    fun logout(activity: Activity) {
        LoginManager.userInfo = null
        PayManager.clearPurchaseState()
    }

    private var switchCallback: SwitchCallback? = null


    //日版弹出窗
    private var agreementCallback: AgreementCallback? = null

    /**
     * Independent of the agreementCallback waiter: the given callback gets 200 with the parsed
     * data, or 300 with null when parsing gives null or the request fails. A failure also shows
     * the error message as a toast, but only when context is an Activity.
     */
    fun fetchDoubleService(context: Context, callback: AgreementCallback?) {
        val model = GameModel()
        model.getAgreement(context) { result: ApiResult<JSONObject> ->
            when (result) {
                is ApiResult.Success -> {
                    agreementLoaded = true
                    agreementInfo = UserInfoParser.parseAgreementInfo(context, result.data)
                    if (callback != null && agreementInfo != null) {
                        callback.onAgreementInfo(200, agreementInfo)
                    } else if (callback != null) {
                        callback.onAgreementInfo(300, null)
                    }
                }

                is ApiResult.Failure -> {
                    agreementLoaded = true
                    val activity = context as? Activity
                    if (activity != null) {
                        ToastUtil.showNormalToast(
                            activity, ErrorCodeHelper.getErrorMessage(activity, result.code)
                        )
                    }
                    if (callback != null) {
                        callback.onAgreementInfo(300, null)
                    }
                }
            }
        }
    }

    /**
     * Fills agreementInfo in the background during refreshSdkData. On success a parked waiter gets
     * code 0. On failure the flag is still set, so a later showDoubleService opens the agreement
     * screen directly with no data.
     */
    private fun requestDoubleServiceInfo(context: Context) {
        val model = GameModel()
        model.getAgreement(context) { result: ApiResult<JSONObject> ->
            when (result) {
                is ApiResult.Success -> {
                    agreementLoaded = true
                    agreementInfo = UserInfoParser.parseAgreementInfo(context, result.data)
                    if (agreementInfo != null && agreementCallback != null) {
                        agreementCallback!!.onAgreementInfo(0, agreementInfo)
                    }
                }

                is ApiResult.Failure -> {
                    agreementLoaded = true
                }
            }
        }
    }

    /**
     * The result code is not checked; only a non-null ConfigInfo replaces configInfo.
     */
    private fun requestConfigInfo(context: Context) {
        val model = CommonService()
        model.requestAppInfo(context, object : AppInfoCallback {
            override fun onAppInfo(code: Int, info: ConfigInfo?) {
                if (info != null) {
                    configInfo = info
                }
            }
        })
    }
}
