/*
 * Checks and requests runtime permissions and shows two kinds of dialogs. A tips dialog asks the
 * system for permissions when the user taps yes. A settings dialog sends the user to the app's
 * system settings page. requestPermissions sets showedRationale and stores the settings dialog in
 * alertDialog. Later checkPermissions calls read both values: they reshow that dialog while a
 * permission is still missing and dismiss it once every permission is granted. releaseOnDestroy
 * drops the stored dialog when its owner activity is destroyed.
 */
package com.calvero.client.ui.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog

object PermissionUtils {

    /**
     * Holds the settings dialog across calls so checkPermissions can reshow or dismiss it.
     */
    @SuppressLint("StaticFieldLeak")
    private var alertDialog: AlertDialog? = null

    /**
     * Set to true the first time requestPermissions finds no rationale to show, and never reset
     * here. From then on, checkPermissions keeps showing the settings dialog while any permission
     * is missing.
     */
    private var showedRationale: Boolean = false

    /**
     * Used by both requestFromFragment and requestPermissionsDirectly, so a result handler can
     * match either kind of request against 100.
     */
    const val REQUEST_CODE = 100

    /**
     * 在fragment中申请权限
     */
    fun requestFromFragment(fragment: Fragment, permissions: Array<String>) {
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true,
     * because the loop finds nothing to reject.
     */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Unlike hasPermissions, an empty array counts as not granted, which is what Android delivers
     * when a request is interrupted.
     */
    @JvmStatic
    fun allGranted(grantResult: IntArray): Boolean {
        if (grantResult.isEmpty()) {
            return false
        }
        return grantResult.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Returns true at once when PlatInfo turns off permission requests. Otherwise it checks every
     * permission the manifest declares.
     */
    fun checkPermissions(activity: Activity): Boolean {
        if (!PlatInfo.isRequestPermission()) {
            return true
        }

        // Null comes back when the package lookup fails or the manifest declares no permissions,
        // and this method then returns false.
        val permission = getRequestedPermissions(activity) ?: return false
        if (hasPermissions(activity, permission)) {
            // Both branches return true; the only difference is that a settings dialog still on
            // screen is closed once everything is granted.
            return if (alertDialog != null) {
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
                true
            } else {
                true
            }
        } else {
            // Until requestPermissions has set the flag, this path returns false without showing
            // any UI.
            if (showedRationale) {
                // The dialog is rebuilt when none exists or when it was made for a different
                // activity. Empty strings and no callback mean the default text is used and Cancel
                // reports nothing.
                if (alertDialog == null || alertDialog!!.ownerActivity !== activity) {
                    alertDialog = createSettingsDialog(activity, "", null, "")
                }
                if (alertDialog != null && !alertDialog!!.isShowing) {
                    alertDialog!!.show()
                }
            }
        }
        return false
    }

    private fun getRequestedPermissions(context: Context): Array<String>? {
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_PERMISSIONS
                )
            return packageInfo.requestedPermissions
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Shows the settings dialog only when none of the permissions wants a rationale. Android
     * reports this both before a permission is first requested and after it has been denied for
     * good.
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        tipsStr: String?,
        settingStr: String?,
        callBack: RequestPermissionCallback?,
        callBackKey: String?,
    ) {

        if (!shouldShowRationale(activity, permissions)) {
            showedRationale = true
            alertDialog = createSettingsDialog(activity, settingStr, callBack, callBackKey)
            if (alertDialog != null && !alertDialog!!.isShowing) {
                alertDialog!!.show()
            }
        }
    }

    private fun requestPermissionsDirectly(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    /**
     * Returns true as soon as any single permission wants a rationale; an empty array gives false.
     */
    private fun shouldShowRationale(activity: Activity, ss: Array<String>): Boolean {
        for (permission in ss) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }

    /**
     * 创建设置页面引导的提示框
     */
    private fun createSettingsDialog(
        activity: Activity,
        initSettingStr: String?,
        callBack: RequestPermissionCallback?,
        callBackKey: String?,
    ): AlertDialog? {
        return try {
            // A null or empty argument falls back to the default string resource.
            val settingStr: String =
                if (initSettingStr != null && initSettingStr.isNotEmpty()) {
                    initSettingStr
                } else {
                    RUtil.getString(
                        activity,
                        "nt_string_user_permission_tips_setting_content"
                    )
                }


            // Called before any RUtil.getString, so the strings below are read after the language
            // change.
            LanguageUtil.changeAppLanguage(activity)

            val appName = ActivityUtils.getAppName(activity)

            // settingStr is used as a format string, with the app name as its only argument.
            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            val dialog =
                AlertDialog.Builder(activity, RUtil.getStyleId(activity, "SDKAlertTheme"))
                    .setTitle(RUtil.getString(activity, "nt_string_user_permission_tips"))
                    .setMessage(settingStr.format(appName))
                    .setPositiveButton(
                        RUtil.getString(activity, "nt_string_user_permission_btn_setting")
                    ) { dialog, which -> openSettingsClick(activity, dialog, which) }
                    .setNegativeButton(
                        RUtil.getString(activity, "nt_string_user_permission_btn_cancel")
                    ) { dialog, which -> onCancelClick(callBack, callBackKey, dialog, which) }
                    .setOnKeyListener { dialog, keyCode, event ->
                        onSettingsKey(dialog, keyCode, event)
                    }
                    .create()
            // Tapping outside does not close the dialog; only the buttons or the back key do.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOwnerActivity(activity)
            // Tied to this activity's lifetime so the static field does not keep a dialog whose
            // activity is gone.
            releaseOnDestroy(activity, dialog)
            dialog
        } catch (ex: Exception) {
            NtsLog.errorWithTag("showResumeDialog..", ex.toString())
            null
        }
    }

    /**
     * Registers one callback per dialog, and that callback removes itself once the dialog's
     * activity is destroyed.
     */
    private fun releaseOnDestroy(activity: Activity, dialog: AlertDialog) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // Lifecycle callbacks get events for every activity in the app, so events from
                // other activities are ignored.
                if (a !== activity) return
                app.unregisterActivityLifecycleCallbacks(this)
                // The field is cleared only if it still holds this dialog, so a newer dialog made
                // for another activity is kept.
                if (alertDialog === dialog) alertDialog = null
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    /**
     * 如果申请了多个权限，可以一起写在提示描述中
     */
    fun showTipsDialog(activity: Activity, contentStr: String?, permissions: Array<String>) {
        if (activity.isFinishing || activity.isDestroyed){
            NtsLog.error("showTipsDialog..activity is null or finishing or destroyed")
            return
        }

        try {
            LanguageUtil.changeAppLanguage(activity)

            // TextUtils.isEmpty treats both null and "" as empty, and either one selects the
            // default text.
            val content: String? =
                if (TextUtils.isEmpty(contentStr)) {
                    RUtil.getString(activity, "nt_string_user_permission_tips_content")
                } else {
                    contentStr
                }

            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            val dialog =
                AlertDialog.Builder(activity, RUtil.getStyleId(activity, "SDKAlertTheme"))
                    .setTitle(RUtil.getString(activity, "nt_string_user_permission_tips"))
                    .setMessage(content)
                    .setPositiveButton(
                        RUtil.getString(activity, "nt_string_user_permission_btn_yes"),
                    ) { dialog, which -> onYesClick(activity, permissions, dialog, which) }
                    .setNegativeButton(
                        RUtil.getString(activity, "nt_string_user_permission_btn_cancel")
                    ) { dialog, which -> onTipsCancelClick(dialog, which) }
                    .setOnKeyListener { dialog, keyCode, event ->
                        onTipsKey(dialog, keyCode, event)
                    }
                    .create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } catch (ex: Exception) {
            NtsLog.errorWithTag("showTipsDialog..", ex.toString())
        }
    }

    private fun onTipsCancelClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

    private fun onTipsKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // repeatCount 0 matches the first down and up events. Returning false leaves the key
        // unconsumed, so the dialog's own back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            dialog.dismiss()
        }
        return false
    }

    private fun onSettingsKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Dismisses only when the back key is released, and returns false so the default handling
        // also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
        }
        return false
    }

    private fun onCancelClick(
        callBack: RequestPermissionCallback?,
        callBackKey: String?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Sends 4020 and the caller's key to the callback, if there is one, before the dialog
        // closes.
        callBack?.onRequestPermissionResult(4020, callBackKey)
        dialog.dismiss()
    }

    /**
     * The settings dialog stays open; checkPermissions dismisses it once every permission is
     * granted.
     */
    private fun openSettingsClick(activity: Activity, dialog: DialogInterface, which: Int) {
        openAppSettings(activity)
    }

    private fun onYesClick(
        activity: Activity,
        permissions: Array<String>,
        dialog: DialogInterface,
        which: Int
    ) {
        // Closes the tips dialog, then asks the system with REQUEST_CODE; the result arrives in
        // the activity's onRequestPermissionsResult.
        dialog.dismiss()
        requestPermissionsDirectly(activity, permissions)
    }

    private fun openAppSettings(activity: Activity) {
        // The "package:" URI opens the system details page for this app's own package.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:${activity.packageName}")
        }
        activity.startActivity(intent)
    }

}
