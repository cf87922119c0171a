package com.calvero.client.website.web.view;

import android.os.Bundle;

import com.calvero.client.ui.web.PlatWebActivity;

import com.calvero.client.website.utils.SdkConfig;
import com.calvero.client.website.web.PlatHwPlugin;

public class BaseWebActivity extends PlatWebActivity {
    public BaseWebActivity webActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        webActivity = this;
        super.onCreate(savedInstanceState);
        // The base class finishes without a web view when its views fail to build.
        if (isFinishing()) {
            return;
        }
        // ARGB 0xAA000000 is black at alpha 170 of 255, so the page sits on a dark, partly
        // see-through backdrop.
        webView.setBackgroundColor(0xAA000000);
        webView.addJavascriptInterface(new PlatHwPlugin(webActivity), SdkConfig.INSTANCE.getAndroidWebName());
    }
}
