/*
 * Resizes the activity's content view when the soft keyboard opens or closes, instead of leaving
 * the web screen's layout unchanged. A global layout listener on the first child of the content
 * frame records that child's height on the first pass. On every later pass it compares the visible
 * window frame with the root view height, then sets the child's layout-params height either to the
 * space above the keyboard or back to the recorded height. Constructing an instance, directly or
 * through launch, is all the setup needed.
 */
package com.calvero.client.ui.web

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * 键盘布局自适应工具类
 * 用于在Webview界面中；
 * 当输入法打开后；
 * Android原生无法自动调整布局来适应输入法；
 * 该类通过增加一个监听器，来观察视图树的变化；
 * 以达到自适应布局的目的；
 */
class KeyboardLayoutAdjuster(activity: Activity) {

    companion object Starter {
        fun launch(activity: Activity) {
            KeyboardLayoutAdjuster(activity)
        }
    }

    private var activity: Activity? = null

    private val contentView: View

    private val contentParams: FrameLayout.LayoutParams

    private var lastVisibleHeight = 0

    private var originalHeight = 0

    private var bottomOffset = 0

    private var firstLayout = true

    init {
        val parent = activity.findViewById<View>(android.R.id.content) as FrameLayout
        contentView = parent.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // record the original height on the first layout
                if (firstLayout) {
                    originalHeight = contentView.height
                    firstLayout = false
                }
                // adjust layout
                adjustLayout()
            }
        })
        // This is assigned after the listener is registered, but the listener only runs on a later
        // layout pass, so it is already set when adjustLayout reads it.
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    /**
     * 获取当前可视屏幕高度(即虚拟键盘打开和关闭的区别);
     */
    private fun visibleHeight(): Int {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        return (r.bottom - r.top)
    }

    private fun adjustLayout() {
        val visibleHeight = visibleHeight()
        // requestLayout below triggers another global layout, so returning on an unchanged height
        // stops the adjustment from repeating.
        if (visibleHeight == lastVisibleHeight) {
            return
        }
        val rootHeight = contentView.rootView.height
        val heightDiff = rootHeight - visibleHeight
        // Counts the keyboard as open when more than a quarter of the root height is hidden. With
        // root 2000 and visible 1200, the diff of 800 exceeds 500, so the height becomes 1200 plus
        // bottomOffset. A diff of 100 falls back to originalHeight.
        val realHeight = if (heightDiff > rootHeight / 4) {
            rootHeight - heightDiff + bottomOffset
        } else {
            originalHeight
        }
        contentParams.height = realHeight
        contentView.requestLayout()
        lastVisibleHeight = visibleHeight
    }
}
