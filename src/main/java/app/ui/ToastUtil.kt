/*
 * Shows toasts for an Activity along two paths. showNormalToast, short by default, puts a
 * white-on-black TextView in the toast, while showToast, long by default, uses the standard toast.
 * Both log and return when the message is null or empty or the activity is null or finishing.
 * Otherwise they hand the work to runOnUiThread, where LanguageUtil refreshes the locale before
 * the toast is made. The other public methods resolve a string resource or rename a call and lead
 * into these two.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * ToastUtil
 *
 */
object ToastUtil {
    var currentToast: Toast? = null
    /**
     * 显示无背景提示的Toast（短时）
     */
    @JvmStatic
    fun showShortToast(activity: Activity, resid: Int) {
        // getString runs before any check, so an unknown id throws here instead of being logged.
        showNormalToast(activity, activity.getString(resid))
    }

    private fun makeToast(activity: Activity, message: String?, duration: Int) {
        try {
            // The locale is refreshed before makeText so the toast is built after the update; any
            // exception in this block is logged, not thrown.
            LanguageUtil.updateApplicationLocale(activity)
            val toast = Toast.makeText(activity, message, duration)
            //创建自定义视图
            val textView = createToastView(activity)
            textView.text = message
            // The TextView replaces the standard toast view, so the message shown is the text set
            // on it above.
            toast.view = textView
            toast.show()
        } catch (e: Exception) {
            NtsLog.errorWithThrowable("showNormalToast error inner ", e)
        }
    }
    private fun showToastInner(activity: Activity,message: String?) = showToastInner(activity, message, Toast.LENGTH_LONG)

    private fun showToastInner(activity: Activity,message: String?, duration: Int) {
        try {
            //会发生更新失败的情况，需要尝试END
            LanguageUtil.updateApplicationLocale(activity)
            // Uses the duration that showToast passes down.
            Toast.makeText(activity,message , duration).show()
        } catch (e: Exception) {
            NtsLog.errorAll("[NetworkClient]", "Error ex " + "showToast inner " + " : ", e.toString())
            e.printStackTrace()
        }
    }
    private fun createToastView(activity: Activity): TextView {
        val textView = TextView(activity)
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(Color.BLACK)
        // Padding values are pixels, so the same 32 and 24 look smaller on denser screens.
        textView.setPadding(32, 24, 32, 24)
        return textView
    }
    /**
     * 显示无背景提示的Toast（固定时长）
     */
    fun showNormalToast(activity: Activity, resid: Int, duration: Int) {
        showNormalToast(activity, activity.getString(resid), duration)
    }

    /**
     * 显示无背景提示的Toast（短时）
     */
    @JvmOverloads
    fun showNormalToast(activity: Activity?, message: String?, duration: Int = Toast.LENGTH_SHORT) {
        // TextUtils.isEmpty is true for null and zero-length text only, so a message of just
        // spaces is still shown.
        if (TextUtils.isEmpty(message)) {
            NtsLog.error("showNormalToast message is empty")
            return
        }
        if (activity == null || activity.isFinishing) {
            NtsLog.error("showNormalToast activity is null or finishing")
            return
        }
        try {
            // The try covers only the handoff; runOnUiThread runs the block at once on the UI
            // thread and posts it otherwise, and errors while building are caught in makeToast.
            activity.runOnUiThread(Runnable { makeToast(activity,message,duration) })
        } catch (e: Exception) {
            NtsLog.errorWithThrowable("showNormalToast error", e)
        }
    }

    /**
     * 显示Toast（长时）
     */
    fun showDefaultToast(activity: Activity, resid: Int) {
        showToast(activity, activity.getString(resid))
    }

    /**
     * 显示Toast（固定时长）
     */
    fun showToast(activity: Activity, resid: Int, duration: Int) {
        showToast(activity, activity.getString(resid), duration)
    }

    /**
     * JvmOverloads gives Java callers forms with and without duration, and JvmStatic lets them
     * call it without INSTANCE.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(activity: Activity?, message: String?, duration: Int = Toast.LENGTH_LONG) {
        // The same null-or-empty rule as showNormalToast, written without TextUtils.
        if (message == null || message.isEmpty()) {
            NtsLog.error("showToast message is empty")
            return
        }
        if (activity == null || activity.isFinishing) {
            NtsLog.error("showToast activity is null or finishing")
            return
        }
        try {
            activity.runOnUiThread(Runnable {
                //会发生更新失败的情况，需要尝试END
                showToastInner(activity,message,duration)
            })
        } catch (e: Exception) {
            NtsLog.errorAll("[NetworkClient]", "Error ex " + "showToast" + " : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Takes showToast's default of LENGTH_LONG.
     */
    fun showLongToast(activity: Activity, message: String?) {
        showToast(activity, message)
    }

    // The callers' other names: the short toast for tips and activity messages, the long one by id.
    fun showShortToast(activity: Activity, message: String?) = showNormalToast(activity, message)

    fun showTipToast(activity: Activity, message: String?) = showNormalToast(activity, message)

    fun showActivityToast(activity: Activity, message: String?) = showNormalToast(activity, message)

    /**
     * Although it shares the name, this overload goes through showNormalToast's checks and the
     * UI-thread handoff before reaching the private three-argument makeToast.
     */
    fun makeToast(activity: Activity, message: String?) = showNormalToast(activity, message)

    @JvmStatic
    fun showToastById(activity: Activity, resid: Int) = showDefaultToast(activity, resid)
}
