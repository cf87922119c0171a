/*
 * Click listener that runs onThrottledClick only when more than intervalMillis (2000 ms unless
 * given to the constructor) has passed since the last accepted click, and logs any faster click.
 */
package ui;

import android.view.View;

import com.calvero.common.utils.SdkLogger;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public long lastClickTime = 0;
    public long intervalMillis=2000L;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > intervalMillis) {
            // Only accepted clicks move this timestamp, so dropped clicks do not extend the wait.
            lastClickTime = System.currentTimeMillis();
            onThrottledClick(v);
        }else {
            SdkLogger.error("Just wait a minute,you click so fast.");
        }
    }

    /**
     * 需要实现的方法
     */
    public abstract void onThrottledClick(View v);

    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public ThrottledClickListener() {

    }
}
