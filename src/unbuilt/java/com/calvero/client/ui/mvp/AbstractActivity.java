/*
 * Base activity whose lifecycle steps every subclass inherits by calling super. A custom inflater
 * factory is installed before creation. The activity registers itself in a shared activity stack,
 * reapplies the app language on creation and on configuration change, and re-enters fullscreen on
 * pause, restart and resume. Resources are served through the ValdaLorManager wrapper.
 */
package com.calvero.client.ui.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LanguageUtil;

import app.valdalor.RepairingLayoutFactory;
import app.valdalor.ValdaLorManager;

import app.ui.ActivityStack;
import app.ui.UiUtil;

/**
 * 所有继承自该类的activity都会继承相应的样式，在这里进行修改
 * 
 */
public abstract class AbstractActivity extends Activity {
	public Activity activity;
	
	@Override
	public void onBackPressed() {
		// The activity field holds this instance after onCreate, so default back handling runs
		// only when this instance is a PlatWebActivity; any other activity asks before exiting.
		if (activity instanceof PlatWebActivity) {
			super.onBackPressed();
		} else {
			UiUtil.showExitDialog(this);
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		// The language is applied before super handles the new configuration, so the change is in
		// place when super runs.
		LanguageUtil.changeAppLanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// The factory is set before super.onCreate so that it is in place before any view is
		// inflated, because a LayoutInflater accepts only one factory.
		LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new RepairingLayoutFactory());
		super.onCreate(savedInstanceState);
		// findViewByName reads this field, so it resolves nothing until onCreate has run.
		activity = this;
		ActivityStack.getInstance().addActivity(this);
		LanguageUtil.changeAppLanguage(this);
	}

	@Override
	public void onPause() {
		DeviceUtils.setFullscreen(this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		DeviceUtils.setFullscreen(this);
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		DeviceUtils.setFullscreen(this);
	}

	public View findViewByName(String viewName) {
		// The view id is looked up by its resource name at runtime through RUtil rather than
		// through a compile-time constant.
		int rid = RUtil.getViewId(activity, viewName);
		return findViewById(rid);
	}
	
	@Override
	public void attachBaseContext(final Context newBase) {
		super.attachBaseContext(newBase);
	}

	/**
	 * 返回经过 ValdaLorManager 包装的 resources
	 */
	@Override
	public Resources getResources() {
		return ValdaLorManager.getInstance().wrapResources(super.getResources());
	}

}
