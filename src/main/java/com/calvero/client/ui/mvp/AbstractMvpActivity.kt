/*
 * Binds a presenter created by the subclass to the activity lifecycle: onCreate builds it and
 * attaches this activity as the MvpView, and each later lifecycle callback is forwarded to it
 * after the framework's own handling. The MvpView side shows loading, toasts and data through
 * shared utilities, and a helper toggles password visibility in an EditText.
 */
package com.calvero.client.ui.mvp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import app.ui.ToastUtil
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.utils.NtsLog

abstract class AbstractMvpActivity<P : BasePresenter<MvpView, *>> : AbstractActivity(), MvpView {
    protected abstract fun createPresenter(): P

    lateinit var presenter: P
    /** The presenter under the name the register screens spell. */
    val presentor: P get() = presenter
    var mActivity: Activity? = null

    fun attachView(activity: Activity) {
        // Replaces the current presenter with a new one and attaches the given activity with no
        // saved state; the activity must implement MvpView or the cast throws.
        presenter = createPresenter()
        presenter.attachView(activity as MvpView, null)
    }

    /**
     * 密码是否显示
     *
     * @param editText 密码输入框
     * @param isChecked 为true时隐藏密码
     */
    protected fun setPasswordVisible(editText: EditText, isChecked: Boolean) {
        if (isChecked) {
            editText.transformationMethod =
                PasswordTransformationMethod.getInstance() //隐藏密码
        } else {
            editText.transformationMethod =
                HideReturnsTransformationMethod.getInstance() //显示密码
        }
        // The cursor goes to the trimmed length, so for "abc " it lands at 3, before the trailing
        // space.
        editText.setSelection(editText.text.toString().trim().length) //设置光标位置
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The presenter exists before super.onCreate but attaches only after the base setup
            // has run; an exception here is only logged, and every lifecycle forward below uses
            // presenter.
            presenter = createPresenter()
            mActivity = this
            super.onCreate(savedInstanceState)
            presenter.attachView(this, savedInstanceState)
        } catch (e: Exception) {
            NtsLog.errorWithTag("TAG","presenter can't be null.")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        presenter.onHiddenChanged(false)
        // detachView runs last, after the presenter's other teardown calls.
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }


    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onCreate(outState)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    protected fun getStringExtra(key: String?): String {
        val bundle = intent.extras
        // Missing extras, a missing key and a null value all give an empty string.
        return bundle?.getString(key) ?: ""
    }

    fun getContext(): Context? {
        // Null until onCreate has run.
        return this.mActivity
    }


    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.dismissLoading(this)
    }

    override fun showData(data: Any?, msg: String?) {
        // Only hides the loading indicator; the data and message are not used here.
        hideLoading()
    }

    override fun showToast(msg: String?) {
        ToastUtil.showToast(this.mActivity, msg)
    }
}
