/*
 * Generic base activity that ties a presenter to the activity lifecycle and implements MvpView on
 * its behalf. onCreate builds the presenter before super.onCreate and attaches it only after the
 * loading dialog exists. Each later lifecycle callback and activity result is forwarded only while
 * the presenter is non-null. onDestroy marks the presenter as detached before destroying it. The
 * loading helpers tolerate a dialog that onDestroy has already dropped.
 */
package com.calvero.client.ui.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.annotation.Nullable;

import ui.ToastUtil;

import mvpbase.BasePresenter;
import mvpbase.MvpView;

import app.ui.ProgressDialogHelper;

public abstract class AbstractMvpActivity<P extends BasePresenter> extends AbstractActivity implements MvpView {
	public P presenter;
	public Activity hostActivity;
	public ProgressDialogHelper loadingDialog;

	public abstract P createPresenter();

	/**
	 * Replaces any current presenter with a fresh one and attaches it with no saved state. The
	 * cast throws if the given activity does not implement MvpView.
	 */
	public void initPresenter(Activity context) {
		this.presenter = createPresenter();
		if (presenter != null) {
			presenter.attachView((MvpView) context, null);
		}
	}

	public P getPresenter() {
		return presenter;
	}

	public String getExtraString(String key) {
		// With no extras at all the result is the empty string, while a missing key in existing
		// extras yields whatever Bundle.getString returns for an absent key.
		String str = "";
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			str = bundle.getString(key);
		}
		return str;
	}

	public void setPasswordVisible(EditText et, boolean mPwdVisible) {
		if (mPwdVisible) {
			// 隐藏密码
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// 显示密码
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		// 光标位置
		CharSequence charSequence = et.getText();
		// The cursor goes to the trimmed length, not the raw length: for text "abc  " (length 5)
		// it lands at 3.
		String string = charSequence.toString().trim();
		et.setSelection(string.length());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != presenter) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The presenter exists before super.onCreate runs. It is attached only after loadingDialog
		// is built, so the view it receives already has a dialog.
		this.presenter = createPresenter();
		this.hostActivity = this;
		super.onCreate(savedInstanceState);
		this.loadingDialog = new ProgressDialogHelper(this);
		if (presenter != null) {
			presenter.attachView(this, savedInstanceState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.setViewAttached(false);
			presenter.onDestroy();
		}
		// After destroy, showLoading does nothing, while hideLoading rebuilds a dialog just to
		// dismiss it.
		loadingDialog = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (presenter != null) {
			presenter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (presenter != null) {
			presenter.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter != null) {
			presenter.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null) {
			presenter.onStop();
		}
	}

	@Override
	public void showToast(String text) {
		ToastUtil.showNormalToastText(hostActivity, text);
	}

	@Override
	public Context getContext() {
		return hostActivity;
	}

	@Override
	public void onResult(Object result, String message) {
		// The base result handler only hides the loading dialog and ignores both the result and
		// the message.
		hideLoading();
	}

	@Override
	public void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.showLoadingOnUiThread();
		}

	}

	@Override
	public void hideLoading() {
		if (loadingDialog == null) {
			// A missing dialog is recreated here so that dismissOnUiThread always has a target.
			loadingDialog = new ProgressDialogHelper(this);
		}
		loadingDialog.dismissOnUiThread();

	}
}
