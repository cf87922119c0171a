package com.calvero.client.ui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.ui.ToastUtil
import calvero.platform.PlatConstants
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog

/**
 * Back key, exit, store and tip helpers of the SDK screens (the 3.32.21 app.ui.UiUtil under its
 * 4.0.22 name). Dialogs need a live Activity and resolve their strings and theme by name.
 */
object BackPressHandler {
    const val TAG = "[BackPressHandler]"

    /**
     * The back key on an SDK screen asks whether to leave the game.
     */
    @JvmStatic
    fun handleBackPress(activity: Activity) {
        showExitDialog(activity)
    }

    /**
     * Confirming finishes every tracked activity and exits the process.
     */
    @JvmStatic
    fun showExitDialog(activity: Activity) {
        showConfirmDialogOnUiThread(activity, RUtil.getString(activity, "string_exit_app_dialog_message")) { _, _ ->
            ActivityStack.INSTANCE.exitApp()
        }
    }

    /**
     * Must run on the UI thread. The positive button runs the caller's listener, cancel only
     * dismisses.
     */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, msg: String?, listener: DialogInterface.OnClickListener?) {
        LanguageUtil.updateApplicationLocale(activity)
        val builder = AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
            .setTitle(RUtil.getString(activity, "string_dialog_tips_title"))
            .setMessage(msg)
            .setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button"), listener)
            .setNegativeButton(RUtil.getString(activity, "nt_string_dialog_cancel_button")) { dialog, _ -> dialog.dismiss() }
        builder.create()
        builder.show()
    }

    /**
     * Posts to the UI thread; null, finishing or destroyed activities are ignored.
     */
    @JvmStatic
    fun showConfirmDialogOnUiThread(activity: Activity?, msg: String?, listener: DialogInterface.OnClickListener?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.runOnUiThread { showConfirmDialog(activity, msg, listener) }
    }

    /**
     * A tip with one confirm button, shown on the UI thread; a finishing activity shows nothing.
     */
    @JvmStatic
    fun showTip(activity: Activity, msg: String?) {
        try {
            if (activity.isFinishing) {
                return
            }
            activity.runOnUiThread {
                try {
                    LanguageUtil.updateApplicationLocale(activity)
                    AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                        .setMessage(msg)
                        .setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button")) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun showToast(activity: Activity, msg: String?) {
        ToastUtil.showToast(activity, msg)
    }

    /**
     * Opens this package's store page. Throws ActivityNotFoundException when nothing handles the
     * view intent; openStore relies on that.
     */
    @JvmStatic
    fun openGooglePlay(context: Context) {
        val packageName = context.packageName
        NtsLog.infoWithTag(TAG, "packageName $packageName")
        val uri = Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Falls back to Google Play when no TapTap app id is configured.
     */
    @JvmStatic
    fun openTapTap(context: Context) {
        val appId = PlatInfo.getValue(ParamKey.CONFIG_KEY_TAP_APP_ID)
        if (TextUtils.isEmpty(appId)) {
            openGooglePlay(context)
            return
        }
        val uri = Uri.parse("tapglobal://taptap.tw/app?tab_name=review&app_id=$appId")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Picks the store by channel. If TapTap is missing it retries Google Play; if that also fails,
     * or the channel was Google Play, it shows a toast (context must then be an Activity).
     */
    @JvmStatic
    fun openStore(context: Context?) {
        if (context == null) {
            return
        }
        val isTapTap = PlatConstants.CHANNEL_TAPTAP == PlatInfo.channelId
        try {
            NtsLog.infoWithTag(TAG, "Start to score,target store is ${PlatInfo.channelId}")
            if (isTapTap) openTapTap(context) else openGooglePlay(context)
        } catch (e: ActivityNotFoundException) {
            NtsLog.errorWithTag(TAG, "The target store not installed.")
            if (isTapTap) {
                try {
                    NtsLog.infoWithTag(TAG, "Try to google play.")
                    openGooglePlay(context)
                } catch (ignored: ActivityNotFoundException) {
                    NtsLog.errorWithTag(TAG, "Google play not installed.")
                    ToastUtil.showToast(context as Activity, "The store has NOT install!")
                    e.printStackTrace()
                }
            } else {
                NtsLog.errorWithTag(TAG, "Google play channel not installed.")
                ToastUtil.showToast(context as Activity, "The play store has NOT install!")
                e.printStackTrace()
            }
        }
    }

    /**
     * Rating the app opens the same store page as openStore.
     */
    @JvmStatic
    fun openAppRating(context: Context?) {
        openStore(context)
    }
}
