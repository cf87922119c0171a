/*
 * Shows AppCompat alert dialogs for an SDK activity, looking up the theme, titles and button
 * labels by name through RUtil. The show entry points other than showMessageDialog first move to
 * the UI thread, through runOnUiThread or a Main-dispatcher coroutine, and then build the dialog;
 * the builders catch exceptions and only log them. The guest logout dialog sends its two buttons
 * to LoginManager, either to bind an account or to restart login or report a result. Small helpers
 * test activity availability and choose a login-button image from a numeric type.
 */
package com.calvero.client.website.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UiUtil {
    /**
     * Builds and shows the dialog on the calling thread with no lifecycle check, so it expects the
     * UI thread and a live activity; showMessage supplies both.
     */
    fun showMessageDialog(activity: Activity, msg: String) {
        val dialog = AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
            .setTitle(RUtil.getString(activity, "string_dialog_tips_title"))
            .setMessage(msg)
            .setNegativeButton(RUtil.getString(activity, "nt_string_dialog_sure_button")) { dialogInterface: DialogInterface, i -> dialogInterface.dismiss() }
        dialog.create()
        dialog.show()
    }

    fun showMessage(activity: Activity, msg: String) {
        // A finishing or destroyed activity gets no dialog at all; the check runs on the caller's
        // thread before the runnable is posted.
        if(!activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread(Runnable {
                showMessageDialog(activity, msg)
            })
        }
    }

    fun showGuestLogoutDialog(activity: Activity, isChangeAccount: Boolean) {
        // The builder is made on the calling thread and handed to buildGuestLogoutDialog, which
        // fills and shows it on the UI thread.
        val builder = AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
        activity.runOnUiThread(Runnable { buildGuestLogoutDialog(activity, builder, isChangeAccount) })
    }

    fun buildGuestLogoutDialog(activity: Activity, builder: AlertDialog.Builder, isChangeAccount: Boolean) {
        try {
            // Runs before the RUtil.getString lookups below, so the title, message and button
            // labels are read after the locale update.
            LanguageUtil.updateApplicationLocale(activity)
            val dialog = builder
                .setTitle(RUtil.getString(activity, "string_dialog_tips_title"))
                .setMessage(RUtil.getString(activity, "string_guest_logout_tips_msg"))
                .setPositiveButton(RUtil.getString(activity, "string_login_guest_bind_tips_relate_btn")) { dialog, which -> onBindConfirmed(activity, dialog, which) }
                .setNegativeButton(RUtil.getString(activity, "string_guest_logout_tips_goon_button")) { dialog, which -> onGuestLogoutConfirmed(isChangeAccount, activity, dialog, which) }.create() // 设置按钮
            // Touches outside do not dismiss it, so the user has to choose bind or continue.
            dialog.setCanceledOnTouchOutside(false)
            if (!dialog.isShowing) {
                dialog.show() //窗口未显示才显示
            }
        } catch (ex: Exception) {
            NtsLog.error("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }

    private fun onBindConfirmed(activity: Activity, dialog: DialogInterface, which: Int) {
        // Dismisses first, then starts the bind flow with an empty string argument.
        dialog.dismiss()
        LoginManager.startBindAccount(activity, "")
    }

    private fun onGuestLogoutConfirmed(isChangeAccount: Boolean, activity: Activity, dialog: DialogInterface?, which: Int) {
        // true resets the login state before routing to login again; false passes result code 3
        // and null to notifyLoginResult.
        if (isChangeAccount) {
            LoginManager.resetLoginState()
            LoginManager.routeLogin(activity)
        } else {
            LoginManager.notifyLoginResult(
                activity, 3, null
            )
        }
    }

    fun showAlertDialog(activity: Activity, message: String?) {
        try {
            if (!activity.isFinishing) {
                // This scope is not bound to the activity's lifecycle, so the activity may have
                // started finishing by the time the block runs on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    // Exceptions thrown inside the coroutine do not reach the outer try, so this
                    // inner catch covers building the dialog while the outer one covers only the
                    // launch.
                    try {
                        val alertDialog = AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                            .setMessage(message)
                            .setPositiveButton(RUtil.getString(activity, "nt_string_dialog_sure_button")) { dialog2, arg1 ->
                                dialog2.dismiss()
                                // Pressing the button closes both the dialog and the host
                                // activity.
                                activity.finish()
                            }.create()
                        // Checks isFinishing again for the delay between launch and execution.
                        if (!activity.isFinishing && !alertDialog.isShowing) {
                            alertDialog.show()// 窗口未显示才显示
                        }
                    } catch (ex: Exception) {
                        NtsLog.error("[CALVERO]", "Error ex  : ", ex.toString())
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            NtsLog.error("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }

    fun showDialogOnUiThread(activity: Activity?, message: String?, positiveButtonText: String?, positiveButtonListener: DialogInterface.OnClickListener?, negativeButtonListener: DialogInterface.OnClickListener?, canceledOnTouchOutside: Boolean) {
        // A null activity returns silently, without a dialog.
        if (activity == null) return
        val builder = AlertDialog.Builder(activity, RUtil.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
        activity.runOnUiThread { builtDialog(builder, activity, message, positiveButtonText, positiveButtonListener, negativeButtonListener, canceledOnTouchOutside) }
    }

    fun showDialogWithDefaultListener(activity: Activity?, message: String?, positiveButtonText: String?, positiveButtonListener: DialogInterface.OnClickListener?, canceledOnTouchOutside: Boolean) {
        // Supplies a negative listener that only dismisses the dialog, checking it for null first.
        showDialogOnUiThread(
            activity,
            message,
            positiveButtonText,
            positiveButtonListener,
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                if (dialog != null) {
                    dialog.dismiss()
                }
            },
            canceledOnTouchOutside
        )
    }

    fun builtDialog(builder: AlertDialog.Builder, activity: Activity, message: String?, positiveButtonText: String?, positiveButtonListener: DialogInterface.OnClickListener?, negativeButtonListener: DialogInterface.OnClickListener?, canceledOnTouchOutside: Boolean) {
        try {
            // The title and the negative button label are fixed resources; only the message, the
            // positive label and both listeners come from the caller.
            val dialog = builder
                .setTitle(RUtil.getString(activity, "string_dialog_tips_title"))
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(RUtil.getString(activity, "nt_string_dialog_cancel_button"), negativeButtonListener).create() // 设置按钮
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            if (!dialog.isShowing) {
                dialog.show() //窗口未显示才显示
            }
        } catch (ex: Exception) {
            NtsLog.error("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }

    /**
     * isDestroyed exists from API level 17, hence the annotation.
     */
    @TargetApi(17)
    fun isActivityUnavailable(activity: Activity?): Boolean {
        // Returns true when the activity cannot be used: null, finishing or destroyed;
        // short-circuiting keeps the member calls off a null reference.
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    fun isContextNull(context: Context?): Boolean {
        return context == null
    }

    fun setLoginButtonImage(context: Context, login_type: Int, imageView: ImageView) {
        // login_type picks a drawable by name: 3, 4, 7, 2 and 5 each have their own image, so 4
        // loads nt_other_google_login_logo, while any other value, such as 1 or 6, loads
        // nt_other_login_guest_logo.
        if (login_type == 3) {
            imageView.setImageResource(
                RUtil.getDrawableId(
                    context,
                    "nt_login_google_signin"
                )
            )
        } else if (login_type == 4) {
            imageView.setImageResource(
                RUtil.getDrawableId(
                    context,
                    "nt_other_google_login_logo"
                )
            )
        } else if (login_type == 7) {
            imageView.setImageResource(
                RUtil.getDrawableId(
                    context,
                    "nt_other_login_facebook_logo"
                )
            )
        } else if (login_type == 2) {
            imageView.setImageResource(
                RUtil.getDrawableId(
                    context,
                    "nt_login_nt_account"
                )
            )
        } else if (login_type == 5) {
            imageView.setImageResource(RUtil.getDrawableId(context, "nt_login_apple"))
        } else {
            imageView.setImageResource(
                RUtil.getDrawableId(
                    context,
                    "nt_other_login_guest_logo"
                )
            )
        }
    }
}
