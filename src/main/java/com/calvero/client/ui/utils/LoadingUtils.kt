/*
 * Shows and hides one loading dialog that every LoadingUtils instance and both static entry points
 * share through the companion's dialog field. The static showLoading and dismissLoading calls post
 * their work to the main thread with coroutines. The instance path, showLoadingOnUiThread, builds
 * the dialog on the activity's UI thread and keeps its text and icon views, so setText can change
 * the message later. Each new show first dismisses whatever dialog the field still holds.
 * setCancelable acts on that same shared dialog.
 */
package com.calvero.client.ui.utils

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.NtsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * loading
 * */
class LoadingUtils(mActivity: Activity) {

    /**
     * Used only by createDialog, as the dialog's context and as the source for resource lookups by
     * name.
     */
    private val activity: Activity = mActivity

    /**
     * Only createDialog sets these, so setText reaches a dialog built by showLoadingOnUiThread but
     * not one built by showLoading.
     */
    private var progressText: TextView? = null
    private var loadingIcon: ImageView? = null

    companion object {
        /**
         * Shared by every instance and by the static calls, so only the most recent dialog built
         * here is tracked at any time.
         */
        private var dialog: Dialog? = null

        /**
         * 关闭loading
         */
        @JvmStatic
        fun dismissLoading(activity: Activity) {
            dismiss(activity)
        }

        /**
         * 显示loading
         */
        @JvmStatic
        fun showLoading(activity: Activity) {
            show(activity)
        }

        /**
         * Must run on the UI thread, which showLoadingOnUiThread ensures through runOnUiThread.
         * Any exception is printed, and if it happens before show() the dialog is left unshown.
         */
        private fun createDialog(mLoadUtilsInstance: LoadingUtils) {
            try {
                // Dismisses the dialog the field still holds before it is overwritten, so the
                // older one does not stay on screen.
                dismissPrevious()
                dialog =
                    Dialog(
                        mLoadUtilsInstance.activity,
                        RUtil.getStyleId(mLoadUtilsInstance.activity, "SDKDialogTheme")
                    )
                dialog?.setContentView(
                    RUtil.getLayoutId(
                        mLoadUtilsInstance.activity,
                        "nt_progress_dialog",
                    )
                )

                // Stored on the instance rather than kept local, so setText can update this view
                // later.
                mLoadUtilsInstance.progressText =
                    dialog?.findViewById(
                        RUtil.getViewId(
                            mLoadUtilsInstance.activity,
                            "nt_progress_text",
                        )
                    )
                mLoadUtilsInstance.loadingIcon =
                    dialog?.findViewById(
                        RUtil.getViewId(
                            mLoadUtilsInstance.activity,
                            "nt_loading_iv",
                        )
                    )

                mLoadUtilsInstance.progressText?.setTextColor(Color.WHITE)

                val operatingAnim =
                    AnimationUtils.loadAnimation(
                        mLoadUtilsInstance.activity,
                        RUtil.getAnimId(mLoadUtilsInstance.activity, "nt_anim_loading")
                    )
                // A linear interpolator keeps the animation's rate constant instead of easing in
                // and out at its ends.
                val lin: LinearInterpolator = LinearInterpolator()
                operatingAnim.interpolator = lin
                mLoadUtilsInstance.loadingIcon?.animation = operatingAnim

                if (dialog != null && dialog?.isShowing != true) {
                    dialog?.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 关闭loading的dialog
         * */
        private fun dismiss(activity: Activity) {
            // A finishing or destroyed activity still has its dialog dismissed and released.
            if (isInvalid(activity)) {
                CoroutineScope(Dispatchers.Main).launch {
                    dismissPrevious()
                    dialog = null
                }
                return
            }
            try {
                CoroutineScope(Dispatchers.Main).launch {
                    // On this path the dismissed dialog stays in the field; only the
                    // invalid-activity path above sets it to null.
                    if (dialog != null && dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
                NtsLog.errorAll(
                    "[CALVERO]",
                    "Error ex  : ",
                    e.toString()
                )
                e.printStackTrace()
            }
        }

        private fun dismissPrevious() {
            try {
                if (dialog?.isShowing == true) dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * isDestroyed exists from API 17, hence the annotation. An activity that is null,
         * finishing or destroyed counts as invalid and gets no dialog.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private fun isInvalid(activity: Activity?): Boolean {
            return activity == null || activity.isFinishing || activity.isDestroyed
        }

        /**
         * 显示加载中页面
         * */
        private fun show(activity: Activity) {
            // Nothing is shown for an invalid activity, and the dialog already tracked is left as
            // it is.
            if (isInvalid(activity)) return

            // Posted to the main thread so callers on any thread may use it. The views found below
            // stay local, so an instance's setText does not reach this dialog.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    dismissPrevious()
                    dialog = Dialog(
                        activity, RUtil.getStyleId(
                            activity,
                            "SDKDialogTheme"
                        )
                    )

                    dialog?.setContentView(
                        RUtil.getLayoutId(
                            activity,
                            "nt_progress_dialog"
                        )
                    )
                    val progressText = dialog?.findViewById<TextView>(
                        RUtil.getViewId(
                            activity,
                            "nt_progress_text"
                        )
                    )
                    val loadingIcon = dialog?.findViewById<ImageView>(
                        RUtil.getViewId(
                            activity,
                            "nt_loading_iv"
                        )
                    )
                    progressText?.setTextColor(Color.WHITE)

                    val operatingAnim = AnimationUtils.loadAnimation(
                        activity,
                        RUtil.getAnimId(
                            activity,
                            "nt_anim_loading"
                        )
                    )
                    val lin = LinearInterpolator()
                    operatingAnim.interpolator = lin

                    //使用ImageView显示动画
                    loadingIcon?.animation = operatingAnim

                    if (dialog != null && dialog?.isShowing != true) {
                        dialog?.show()
                    }
                } catch (e: Exception) {
                    NtsLog.errorAll(
                        "[CALVERO]",
                        "Error ex  : ",
                        e.toString()
                    )
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The catch covers only posting the work; createDialog catches its own failures.
     */
    fun showLoadingOnUiThread() {
        try {
            activity.runOnUiThread { createDialog(this@LoadingUtils) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Before any dialog has been built the field is null, and this call does nothing.
     */
    open fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    /**
     * progressText stays null until createDialog has run, so calling this earlier has no effect.
     */
    fun setText(text: String?) {
        progressText?.text = text
    }
}
