/*
 * Shows a modal network-check dialog, then updates its progress bar and status text. Every view
 * change is launched on a main-dispatcher coroutine, so these methods can be called from any
 * thread. updateProgress only touches views that showProgressDialog has already found, and calls
 * queued before then change nothing. The close button stops the network check and closes the
 * dialog.
 */
package com.calvero.client.nettool.util

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.CenterDialog
import com.calvero.client.api.utils.RUtil
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgressManager {
    private var progressBar: ProgressBar? = null
    private var pingText: TextView? = null
    private var dialog: CenterDialog? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    fun dismissDialog() {
        // Catches and logs any exception thrown by dismiss, so callers are not interrupted.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            NtsLog.errorWithTag("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    fun showProgressDialog(context: Context) {
        scope.launch {
            try {
                // Runs before the layout and strings are loaded, so the dialog uses the current
                // application locale.
                LanguageUtil.updateApplicationLocale(context)
                dialog = CenterDialog.Builder(context)
                    .setCancelOnTouchOutside(false)
                    .setContentLayout(RUtil.getLayoutId(context, "dialog_net_monitor"))
                    .setHeightResource(RUtil.getDimenId(context, "net_monitor_dialog_height"))
                    .setWidthResource(RUtil.getDimenId(context, "net_monitor_dialog_width"))
                    .setGravity(RUtil.getStyleId(context, "NTThemeDialog"))
                    .create()
                dialog?.show()
                val descTv: TextView? = dialog?.findViewById(RUtil.getViewId(context, "net_desc_tv"))
                val descStr = RUtil.getString(context, "net_monitor_dialog_desc")
                // Fills the description's format placeholder with a fixed duration text.
                descTv?.text = String.format(descStr, "1~2min")
                pingText = dialog?.findViewById(RUtil.getViewId(context, "net_ping_tv"))
                progressBar = dialog?.findViewById(RUtil.getViewId(context, "net_ping_pb"))
                val closeView: RelativeLayout? =
                    dialog?.findViewById(RUtil.getViewId(context, "header_close_rl"))
                closeView?.setOnClickListener { view: View -> onCloseClick(view) }
            } catch (e: Exception) {
                NtsLog.errorWithTag("[ProgressManager]", "Error ex  : ", e.toString())
                e.printStackTrace()
            }
        }
    }

    fun updateProgress(context: Context, progress: Int, message: String) {
        scope.launch {
            // progress is an increment, not an absolute value: a bar at 30 updated with 10 becomes
            // 40.
            progressBar?.progress = progressBar?.progress?.plus(progress) ?: 0
            pingText?.text = message
        }
    }

    /**
     * Stops the network check before closing; unlike dismissDialog, this dismiss is not wrapped in
     * a try block.
     */
    private fun onCloseClick(view: View) {
        NetToolManager.stopCheckNet()
        dialog?.dismiss()
    }
}
