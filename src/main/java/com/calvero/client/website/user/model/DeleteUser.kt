/*
 * Runs account deletion as two non-cancelable dialogs followed by a server call.
 * runShowDeleteAccountDialog shows a warning. Its confirm button opens runCheckDeleteAccount,
 * which requires the user to type a verification phrase. Only an exact match calls
 * doServerDeleteAccount, which asks GameModel to delete the platform account. On success it clears
 * the local account row on an IO coroutine, resets the login state, logs out the channel and
 * reports 200. Outcomes reach the caller through GenericCallBack, except when the activity is gone
 * or the first dialog fails to build.
 */
package com.calvero.client.website.user.model

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.ui.ToastUtil
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.ui.utils.ResourceUtils
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import calvero.platform.SessionState

class DeleteUser {

    /**
     * 确定删除账号
     */
    private fun doServerDeleteAccount(
        activity: Activity,
        deleteAccountTag: String?,
        genericCallBack: GenericCallBack?
    ) {
        // The loading indicator is shown before the request and dismissed first in the result
        // lambda, so it closes on both success and failure.
        LoadingUtils.showLoading(activity)
        GameModel().deletePlatformAccount(activity, deleteAccountTag) {
            LoadingUtils.dismissLoading(activity)
            when (it) {
                is ApiResult.Success -> {
                    // The row deletion runs in a new, unawaited IO scope. The login reset and the
                    // 200 callback below can therefore run before the local row is actually gone.
                    CoroutineScope(Dispatchers.IO).launch {
                        NtsLog.debugAll("[DeleteUser]", " l|uid:", SessionState.deviceId)
                        val accountDao = activity?.let { it1 ->
                            DBHelper.getDatabase(it1).accountDao
                        }
                        // This removes the stored account whose uid equals SessionState.deviceId
                        // at the time the coroutine runs.
                        accountDao?.deleteAccountByUid(SessionState.deviceId)
                    }
                    LoginManager.resetLoginState()
                    FunChannelIml.logout(activity)
                    genericCallBack?.onGenericCallBack(200, "", true)
                }

                is ApiResult.Failure -> {
                    // Server code -4 is reported as 2110 with no toast. Any other failure shows a
                    // toast and passes the server code through unchanged.
                    if (it.code == -4) {
                        genericCallBack?.onGenericCallBack(
                            2110,
                            "",
                            false
                        )
                    } else {
                        ToastUtil.showToast(
                            activity,
                            RUtil.getString(activity, "string_remove_account_failure")
                        )
                        genericCallBack?.onGenericCallBack(it.code, "", false)
                    }
                }
            }
        }
    }

    /**
     * 显示验证二次确认删除
     */
    private fun runCheckDeleteAccount(
        activity: Activity,
        deleteAccountTag: String?,
        genericCallBack: GenericCallBack?
    ) {
        // When the activity is finishing or destroyed, the method returns without calling the
        // callback.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            try {
                // The locale is refreshed before the RUtil lookups so the dialog texts follow the
                // app language.
                LanguageUtil.updateApplicationLocale(activity)
                val delete_dialog_layout =
                    RUtil.getLayoutId(activity, "nt_delete_dialog_layout")
                val dialogView: View = LayoutInflater.from(activity)
                    .inflate(delete_dialog_layout, null)
                val nt_delete_dialog_input =
                    RUtil.getViewId(activity, "nt_delete_dialog_input")
                // If the inflated view is not an EditText, this cast throws. The catch below then
                // reports 9999.
                val inputText = dialogView.findViewById<View>(nt_delete_dialog_input) as EditText
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(RUtil.getString(activity, "string_remove_account"))
                    .setCancelable(false)
                    .setView(dialogView)
                    .setNegativeButton(
                        RUtil.getString(
                            activity,
                            "nt_string_dialog_cancel_button"
                        )
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(
                        RUtil.getString(
                            activity,
                            "string_remove_account"
                        )
                    ) { dialog, _ ->
                        val inputValue =
                            inputText.text?.toString()?.trim()
                        val remove = RUtil.getString(
                            activity,
                            "string_remove_account_verify"
                        )
                        // The trimmed input must equal the verification string exactly, including
                        // case. Empty input, whitespace-only input or null input never matches. On
                        // a mismatch only a toast is shown, no request is sent and the callback is
                        // not called.
                        if (!inputValue.isNullOrEmpty() && inputValue == remove) {
                            NtsLog.infoWithTag("[DeleteUser]", "Confirm to deleteAccount")
                            dialog.dismiss()
                            doServerDeleteAccount(activity, deleteAccountTag, genericCallBack)
                        } else {
                            ToastUtil.showNormalToast(
                                activity,
                                RUtil.getString(
                                    activity,
                                    "string_remove_account_verify_error"
                                )
                            )
                        }
                    }.create()
                dialog.show()
                // getButton returns the button only after show(), so the red text color must be
                // set after the dialog is shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ResourceUtils.getColor(activity, "nt_long_btn_red"))
            } catch (e: Exception) {
                NtsLog.errorAll("[DeleteUser]", "showCheckDeleteAccDialog error", e.toString())
                // Any failure while building the second dialog is reported as 9999. A failure in
                // the first dialog is only logged.
                genericCallBack?.onGenericCallBack(9999, "", false)
            }
        }
    }

    /**
     * 显示删除账号的弹窗
     */
    fun runShowDeleteAccountDialog(
        activity: Activity,
        deleteAccountTag: String?,
        genericCallBack: GenericCallBack?
    ) {
        // This is the same guard as in runCheckDeleteAccount: if the activity is gone, nothing is
        // shown and no callback fires.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            try {
                LanguageUtil.updateApplicationLocale(activity)
                AlertDialog.Builder(activity)
                    .setTitle(RUtil.getString(activity, "string_remove_account"))
                    .setMessage(RUtil.getString(activity, "string_remove_account_tip"))
                    .setCancelable(false)
                    .setNegativeButton(
                        RUtil.getString(
                            activity,
                            "nt_string_dialog_cancel_button"
                        )
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(
                        RUtil.getString(
                            activity,
                            "string_forget_password_next_step_button"
                        )
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // The next step checks the activity state again and posts its own dialog
                        // to the UI thread.
                        runCheckDeleteAccount(activity, deleteAccountTag, genericCallBack)
                    }.create()
                    .show()
            } catch (e: Exception) {
                NtsLog.errorAll("[DeleteUser]", "showDeleteAccDialog error", e.toString())
            }
        }
    }
}
