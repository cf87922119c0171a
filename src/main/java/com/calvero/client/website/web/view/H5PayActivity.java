/*
 * Hosts payment pages in the base web screen. After the base has built its web view, it sets the
 * payment channel to "h5" and registers a script bridge bound to this activity under the
 * configured name. The back key closes the screen.
 */
package com.calvero.client.website.web.view;

import android.os.Bundle;
import android.view.KeyEvent;

import app.pay.PayManager;
import com.calvero.client.website.utils.SdkConfig;
import com.calvero.client.website.web.PlatHwPlugin;

public class H5PayActivity extends BaseWebActivity {
    public static String TAG = "[H5PayActivity]";
    public H5PayActivity payActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        payActivity = this;
        super.onCreate(savedInstanceState);
        // The base class finishes without a web view when its views fail to build.
        if (isFinishing()) {
            return;
        }
        PayManager.INSTANCE.setChannelName("h5");
        webView.addJavascriptInterface(new PlatHwPlugin(payActivity), SdkConfig.INSTANCE.getAndroidWebName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole payment screen and returns true to consume the key, so the
            // default back handling is skipped.
            payActivity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
