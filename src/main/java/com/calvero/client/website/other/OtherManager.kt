/*
 * Groups the "other" user actions: a feedback email sent through a chooser, announcement and
 * VIP-state requests handed to a new OtherModel, and a rating dialog gated by stored preferences.
 * The rating path reads a rated flag and a last-shown timestamp from PreferenceUtils and compares
 * the whole days elapsed with an interval from the SDK switch config. When the dialog shows, it
 * records the time and wires three buttons. Each button dismisses the dialog and reports 200, 300
 * or 9999 with the url through the callback.
 */
package com.calvero.client.website.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.CenterDialog
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.web.WebManager
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.Logger
import config.parse.ConfigHelper

/**
 * 其他模块对应的Manager层;
 */
object OtherManager {

    private const val TAG = "[OtherManager]"

    /**
     * 通过邮件应用发送反馈邮件。
     *
     * @param recive     收件人邮箱地址
     */
    fun sendFeedbackEmail(activity: Activity, recive: String?) {
        // 安全检查：如果Activity已关闭，不执行任何操作
        if (activity.isFinishing) return
        // A null or empty recipient is only logged, and no intent is built.
        if (recive == null || recive.isEmpty()) {
            Logger.errorWithTag(TAG, "收件人的邮箱不可为空！！！")
            return
        }
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while the
        // recipient travels in EXTRA_EMAIL as a one-element array.
        val uri = Uri.parse("mailto:")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = uri
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recive))
            val subjectTemplate = RUtil.getString(activity, "string_faq_email_subject_title")
            // The subject resource is a format template whose single argument is the app name.
            putExtra(Intent.EXTRA_SUBJECT, String.format(subjectTemplate, ActivityUtils.getAppName(activity)))
            // The body is the resource text followed directly by "android ," and the device model
            // and version string.
            putExtra(Intent.EXTRA_TEXT, "${RUtil.getString(activity, "string_faq_email_text")}android ,${DeviceUtils.getModelAndVersion()}")
        }
        // The chooser is started only if some activity resolves the intent. Otherwise the call
        // does nothing, which avoids ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(Intent.createChooser(intent, RUtil.getString(activity, "string_faq_email_choose_app_title")))
        }
    }

    /**
     * 获取公告信息
     *
     * @param url      附带的URL
     * @param callBack 请求结果回调
     */
    fun fetchAnnouncement(context: Activity, callBack: GenericCallBack?, url: String?) {
        val model = OtherModel()
        model.requestAnnouncementSetting(context, callBack, url)
    }

    /**
     * 获取用户Vip状态
     *
     * @param callBack 请求结果回调
     */
    fun fetchUserVipState(activity: Activity, callBack: GenericCallBack?) {
        val model = OtherModel()
        model.requestUserVipState(activity, callBack)
    }

    /**
     * 是否显示弹窗
     * @param context 请求时所处的context环境;
     */
    private fun shouldShowScoreDialog(context: Context): Boolean {
        // Once either the praise or the bad button has been pressed, the dialog is never offered
        // again.
        if (PreferenceUtils.getBoolean("sdkIsScore", false)) {
            return false
        }
        val SDKConfig = SdkManager.loadSwitchInfo(context)
        val timeouts = SDKConfig.timeouts
        //读取弹窗显示间隔;
        var showDays = ConfigHelper.getLongValue(timeouts, "ALL", SDKConfig.maxRetries)
        // The timestamp is stored in seconds by showScoreDialog. The default of 0 makes the
        // elapsed time the whole current clock value, so a first-ever check normally passes.
        val sdkLastTimeShowScored = PreferenceUtils.getLong("sdkLastTimeShowScored", 0L)
        //时间差
        val timeDiff = DateTimeUtils.getCurrentTimeSeconds() - sdkLastTimeShowScored
        // Integer division truncates: 200000 seconds gives 2 days, not 2.31.
        val days = timeDiff / 60 / 60 / 24
        Logger.infoWithTag(TAG, "isShowScore.." + days)
        // With an interval of 3, two elapsed days return false, and three or more return true.
        return days >= showDays
    }

    /**
     * 评分弹窗
     *
     * @param context  请求时所处的context环境;
     * @param callBack 请求完成后的回调函数
     * @param url      传给网页和回调的URL;
     */
    fun showScoreDialog(context: Context, callBack: GenericCallBack?, url: String?) {
        if (!shouldShowScoreDialog(context)) {
            return
        }
        val dialog = CenterDialog.Builder(context)
            .setCancelOnTouchOutside(false)
            .setContentLayout(RUtil.getLayoutId(context, "nt_score_dialog_layout"))
            .setHeightRatio(0.7)
            .setWidthRatio(0.8)
            .setGravity(RUtil.getStyleId(context, "NTThemeDialog"))
            .create()
        dialog.show()
        // The time is saved as soon as the dialog shows, so choosing later still restarts the
        // interval.
        PreferenceUtils.putLong("sdkLastTimeShowScored", DateTimeUtils.getCurrentTimeSeconds())
        val title = findDialogView(context, dialog, "nt_score_dialog_title") as TextView
        val praiseButton = findDialogView(context, dialog, "nt_dialog_praise_ll") as LinearLayout
        val badButton = findDialogView(context, dialog, "nt_dialog_bad_ll") as LinearLayout
        val laterButton = findDialogView(context, dialog, "nt_dialog_later_ll") as LinearLayout

        val titleTemplate = RUtil.getString(
            context,
            "nt_string_score_title"
        )
        title.text = String.format(titleTemplate, ActivityUtils.getAppName(context))
        // Praise marks the app as rated, opens the rating page and reports 200.
        praiseButton.setOnClickListener {
            PreferenceUtils.putBoolean("sdkIsScore", true)
            BackPressHandler.openAppRating(context)
            dialog.dismiss()
            callBack?.onGenericCallBack(200, url, "")
        }
        // Bad also marks the app as rated, but opens the main web page with the url and reports
        // 300.
        badButton.setOnClickListener {
            PreferenceUtils.putBoolean("sdkIsScore", true)
            WebManager.openMainWeb(context, url)
            dialog.dismiss()
            callBack?.onGenericCallBack(300, url, "")
        }
        // Later leaves the rated flag unset and reports 9999, so the dialog can return after the
        // interval.
        laterButton.setOnClickListener {
            dialog.dismiss()
            callBack?.onGenericCallBack(9999, url, "")
        }
    }

    /**
     * 在指定的对话框中查找具有指定名称的视图。
     *
     * @param dialog   要搜索的对话框。
     * @param idStr    视图的名称。
     * @return 与指定名称匹配的视图。
     */
    private fun findDialogView(context: Context, dialog: CenterDialog, idStr: String): View {
        // The dialog layout must contain a view with this id name, otherwise the !! throws.
        return dialog.findViewById<View>(RUtil.getViewId(context, idStr))!!
    }
}
