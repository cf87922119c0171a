/*
 * Base screen that adds each created instance to the shared ActivityStack and reapplies the app
 * language through LanguageUtil when created and on configuration changes. It requests fullscreen
 * again through DeviceUtils on pause, restart and resume, and shows an exit dialog in place of the
 * default back action.
 */
package com.calvero.client.website.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ui.ActivityStack;
import app.ui.UiUtil;

import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LanguageUtil;

public class BaseActivity extends Activity
{

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only for configuration changes the activity handles itself, such as those declared
        // in the manifest, so the chosen language is applied again before the superclass reacts.
        LanguageUtil.changeAppLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each instance, including subclasses, is added to the ActivityStack singleton as soon as
        // the superclass has set it up.
        ActivityStack.getInstance().addActivity(this);
        LanguageUtil.changeAppLanguage(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fullscreen is reapplied at pause, restart and resume alike, so coming back from another
        // screen passes through it again.
        DeviceUtils.setFullscreen(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DeviceUtils.setFullscreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceUtils.setFullscreen(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity directly;
        // the exit dialog decides what happens.
        UiUtil.showExitDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
