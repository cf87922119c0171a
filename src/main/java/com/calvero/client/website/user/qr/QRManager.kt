/*
 * Runs a QR-code login for the current session. startScan stores the callback in the companion,
 * checks the camera permission and either opens the zxing CaptureActivity or requests the
 * permission, using SCAN_REQUEST_CODE in both cases. The host activity must forward its permission
 * results to handlePermissionResult and its activity results to handleActivityResult. A grant
 * restarts startScan. A scan result is read as JSON into a QrCodeInfo and posted together with the
 * session's auth, device, platform and user fields. onLoginSuccess or onApiError turns the
 * response into a dialog or toast and a code sent to the shared callback, which each new startScan
 * overwrites.
 */
package com.calvero.client.website.user.qr

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.ui.ToastUtil
import com.king.zxing.CaptureActivity
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.PermissionUtils
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import config.parse.RequestParams
import user.TokenInfo
import user.UserInfo
import org.json.JSONObject

class QRManager {

    companion object {
        /**
         * Kept across instances: the scan is started and its result handled by different
         * QRManager instances (ChannelImpl makes a new one per call).
         */
        private var callBack: GenericCallBack? = null
        const val TAG = "[QRManager]"
        private val CAMERA_PERMISSIONS = arrayOf<String>(
            Manifest.permission.CAMERA
        )

        /**
         * Serves as both the permission request code and the activity request code, so both result
         * handlers filter on this one value.
         */
        const val SCAN_REQUEST_CODE: Int = 2000
        /**
         * These three values are compared with the "status" field of a successful response in
         * onLoginSuccess.
         */
        const val STATUS_SUCCESS: Int = 0
        const val STATUS_INVALID: Int = 1
        const val STATUS_NOT_SAME_APP: Int = 2
    }

    /**
     * 检查是否已有摄像头权限，没有则发起申请
     * 有则直接启动二维码扫描
     */
    fun startScan(activity: Activity, callBack: GenericCallBack?) {
        // Set before the branch so that the direct launch and the later permission-granted path
        // both report to this callback; it replaces any earlier one.
        QRManager.callBack = callBack

        // 判断权限是否已经拿到
        val btnText = PermissionUtils.hasPermissions(activity, CAMERA_PERMISSIONS)
        NtsLog.infoWithTag(TAG, "start scan" + btnText)

        if (btnText) {
            launchCaptureActivity(activity)
        } else {
            // Request missing permissions
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, SCAN_REQUEST_CODE)
        }
    }

    /**
     * 对权限申请结果进行处理
     * 权限拿到，则启动二维码扫描界面
     */
    fun handlePermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Other request codes are ignored, so the host can forward every permission result here.
        if (requestCode == SCAN_REQUEST_CODE) {
            // Empty arrays, which Android delivers when the request is interrupted, end the flow
            // without calling the callback.
            if (grantResults != null && permissions != null && permissions.size != 0) {
                if (PermissionUtils.allGranted(grantResults)) {
                    NtsLog.infoWithTag(TAG, "onRequestPermissionsResult granted result.")
                    // Goes back through startScan instead of launching directly, so the permission
                    // is checked again and the stored callback is passed back in unchanged.
                    startScan(activity, callBack)
                } else {
                    NtsLog.infoWithTag(
                        TAG,
                        "onRequestPermissionsResult NOT granted result.show message dialog."
                    )
                    // On denial only an explanatory message is shown; the callback is never
                    // invoked, so the caller gets no result for this scan.
                    PermissionUtils.requestPermissions(
                        activity, permissions,
                        RUtil.getString(
                            activity,
                            "nt_string_user_permission_camra_tips_content"
                        ),
                        RUtil.getString(
                            activity,
                            "nt_string_user_permission_camra_tips_setting_content"
                        ),
                        null,
                        ""
                    )
                }
            }
        }
    }

    /**
     * 处理二维码扫描结果
     * 1. 从intent中或得二维码内容
     * 2. 对二维码内容进行解析
     * 3. 联网进行扫码登录
     */
    fun handleActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // A cancelled scan or a null intent returns silently without touching the callback.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == SCAN_REQUEST_CODE) {
                // Null and "" are both treated as empty by the check below.
                val result: String? = data.getStringExtra("SCAN_RESULT")

                if (TextUtils.isEmpty(result)) {

                    NtsLog.errorWithTag(TAG, "qr scan result empty.")
                    ToastUtil.makeToast(
                        activity,
                        RUtil.getString(activity, "nt_string_qr_failed_tips")
                    )
                } else {
                    NtsLog.debugAll(TAG, "qr result", result)

                    // Any parse exception gives null, which leads to the same failure toast as an
                    // empty result.
                    var qrInfo: QrCodeInfo? = parseQrResult(result)
                    if (qrInfo != null) {
                        scanCodeLogin(activity, qrInfo)
                    } else {
                        ToastUtil.makeToast(
                            activity,
                            RUtil.getString(activity, "nt_string_qr_failed_tips")
                        )
                        NtsLog.errorWithTag(TAG, "qr result parse failed.")
                    }
                }
            }
        }
    }

    /**
     * 启动二维码扫描界面
     */
    private fun launchCaptureActivity(activity: Activity) {
        // Launched with the same request code so that handleActivityResult accepts its result.
        val intent = Intent(activity, CaptureActivity::class.java)
        activity.startActivityForResult(intent, SCAN_REQUEST_CODE)
    }

    /**
     * 对二维码内容进行解析，使用JSON格式
     */
    private fun parseQrResult(result: String?): QrCodeInfo? {
        // Example: {"uniqueCode":"abc","type":1} is read through JsonUtils into uniqueCode "abc"
        // and type 1; text that is not a JSON object makes JSONObject throw, which is logged and
        // returns null.
        try {
            val qrInfo = QrCodeInfo()
            if (result != null) {
                val json = JSONObject(result)
                qrInfo.uniqueCode = JsonUtils.getString(json, "uniqueCode")
                qrInfo.type = JsonUtils.getInt(json, "type")
                return qrInfo
            }
            // Reached only when result is null.
            return null
        } catch (ex: Exception) {
            NtsLog.errorAll(TAG, "parseQrResult fail..", ex.toString())
            return null
        }
    }

    private fun scanCodeLogin(
        activity: Activity,
        qr: QrCodeInfo
    ) {

        // LinkedHashMap keeps insertion order for the signing step that runs last.
        val params: MutableMap<String, Any> = LinkedHashMap<String, Any>()
        val cookieObject: TokenInfo? = LoginManager.sessionInfo
        val userInfo: UserInfo? = LoginManager.userInfo

        // Without a stored session or user no request is sent, and the callback gets 2110, the
        // same code used for a token error.
        if (cookieObject != null && userInfo != null) {

            RequestParams.addAuthParams(params, cookieObject.token, cookieObject.uid)
            DeviceParamsHelper.addDeviceParams(activity, params)
            RequestParams.addPlatformParams(params, false)

            RequestParams.putIfNotEmpty(params, "cpUid", userInfo.cpUid)
            // An unset type is sent as "0".
            RequestParams.putIfNotEmpty(params, "type", qr.type.toString())
            RequestParams.putIfNotEmpty(params, "showName", userInfo.showName)
            RequestParams.putIfNotEmpty(params, "uniqueCode", qr.uniqueCode)
            // Called after every other field has been put into params.
            RequestParams.addEncodedSign(params)

            val url: String = "uout/auth/scan/code/login"
            // The handlers display messages through runOnUiThread, so they work whichever thread
            // runs this lambda.
            NetworkClient.postRequest<JSONObject>(activity, url, params, { result ->

                when (result) {
                    is ApiResult.Success -> {
                        onLoginSuccess(result, activity)
                    }

                    is ApiResult.Failure -> {
                        onApiError(result, activity)
                    }
                }

            })
        } else {
            callBack?.onGenericCallBack(
                2110,
                "",
                "Login failed"
            )
        }
    }

    /**
     * 联网请求有错误，提示重新登录，或显示错误信息
     */
    private fun onApiError(
        result: ApiResult.Failure,
        activity: Activity
    ) {
        // -4 is reported to the callback as 2110 with the server message and a re-login toast.
        // Every other code is passed through unchanged and shown in a dialog.
        if (result.code == -4) {
            // token error, need to log in again
            callBack?.onGenericCallBack(
                2110,
                "",
                result.message
            )

            ToastUtil.makeToast(
                activity,
                RUtil.getString(activity, "string_token_error_login_agin_tips_toast")
            )
        } else {
            callBack?.onGenericCallBack(result.code, "", result.message)

            // Example: code 500 shows the failed-tips text with "500" appended.
            showMessageOnUiThread(
                activity,
                RUtil.getString(activity, "nt_string_qr_login_failed_tips") + result.code
            )
        }
    }

    /**
     * 联网成功，显示扫码登录结果
     */
    private fun onLoginSuccess(
        result: ApiResult.Success<JSONObject>,
        activity: Activity
    ) {
        // The status comes from the response's data object, not from the HTTP result.
        val status: Int = JsonUtils.getInt(result.data, "status")

        // Only status 0 reports 200. Statuses 1, 2 and any other value all report 300 and differ
        // only in the message shown. Here the third argument is the number 300 instead of a
        // message string.
        when (status) {
            STATUS_SUCCESS -> {
                showMessageOnUiThread(
                    activity,
                    RUtil.getString(activity, "nt_string_qr_login_success_tips")
                )
                callBack?.onGenericCallBack(200, "", "Success.")
            }

            STATUS_INVALID -> {
                showMessageOnUiThread(
                    activity,
                    RUtil.getString(activity, "nt_string_qr_login_invailed_tips")
                )
                callBack?.onGenericCallBack(300, "", 300)
            }

            STATUS_NOT_SAME_APP -> {
                showMessageOnUiThread(
                    activity,
                    RUtil.getString(activity, "nt_string_qr_login_not_same_app_tips")
                )
                callBack?.onGenericCallBack(300, "", 300)
            }

            else -> {
                // Example: status 5 shows the failed-tips text followed by "5".
                showMessageOnUiThread(
                    activity,
                    RUtil.getString(activity, "nt_string_qr_login_failed_tips") + status
                )
                callBack?.onGenericCallBack(
                    300,
                    "",
                    300
                )
            }
        }
    }

    /**
     * 信息显示框
     */
    private fun showMessageDialog(activity: Activity, message: String) {
        try {
            // Called before the builder reads the style and string resources.
            LanguageUtil.changeAppLanguage(activity)
            // The dialog theme is looked up by name through RUtil instead of through a compiled
            // resource id.
            val dialog = AlertDialog.Builder(
                activity, RUtil.getStyleId(
                    activity,
                    "Theme.AppCompat.Light.Dialog.Alert"
                )
            )
                .setMessage(message)
                .setPositiveButton(
                    RUtil.getString(activity, "nt_string_dialog_sure_button"),
                    ({ di, i -> dismissDialog(di, i) })
                )
                .create()
            dialog.show()
        } catch (ex: Exception) {
            NtsLog.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }

    /**
     * 确定类提示框点击回调
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * 显示信息框
     */
    private fun showMessageOnUiThread(activity: Activity, message: String) {
        try {
            // Checked only when posting. If the activity finishes before the runnable runs,
            // showMessageDialog's own catch handles it.
            if (!activity.isFinishing) {
                activity.runOnUiThread(Runnable { showMessageDialog(activity, message) })
            }
        } catch (ex: Exception) {
            NtsLog.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }
}
