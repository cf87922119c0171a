/*
 * Forwards a click to onDebouncedClick only if more than intervalMillis has passed since the last
 * accepted click; quicker clicks are logged and dropped.
 */
package app.ui

import android.view.View
import com.calvero.common.utils.NtsLog

abstract class DebouncedClickListener : View.OnClickListener {
    //防抖时间 默认2000ms
    private var intervalMillis = 2000L
    private var lastClickTime: Long = 0
    abstract fun onDebouncedClick(view: View?)

    constructor()

    constructor(intervalMillis: Long) {
        this.intervalMillis = intervalMillis
    }

    override fun onClick(view: View) {
        // lastClickTime starts at 0, so the first click passes. With 2000 ms, clicks 1500, 2000
        // and 2500 ms after it are dropped, dropped and passed, because the test is strict and
        // dropped clicks don't reset the time.
        if (System.currentTimeMillis() - lastClickTime > intervalMillis) {
            lastClickTime = System.currentTimeMillis()
            onDebouncedClick(view)
        } else {
            NtsLog.error("Just wait a minute,you click so fast.")
        }
    }
}
