/*
 * Registers a new account on a screen whose layout, fields and validation come from
 * BaseRegisterActivity. It sets the title and hides the bind tips text. The register button goes
 * to RegisterPresenter.bindActivityAccount only when the service agreement is accepted and the
 * input validates. Both the header back button and the system back key return to
 * AccountLoginActivity.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.view.View
import app.contract.SdkCallbacks
import app.ui.DebouncedClickListener
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.presenter.RegisterPresenter
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils

/**
 * Register activity.
 * 注册
 */
class RegisterActivity : BaseRegisterActivity<RegisterPresenter>(), SdkCallbacks.SessionCallback {
    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    /**
     * Called when the activity is first created.
     * @param savedInstanceState Saved instance state info.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.headerTitleTextView.text = RUtil.getString(this, "nt_register_title")
        this.bindTipsTextView .setVisibility(View.GONE)

        this.bindListeners()
        this.setupClickListeners()
    }

    override fun onBackPressed() {
        ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
        this.finish()
    }

    /**
     * Initialize the listeners for the activity views.
     */
    private fun setupClickListeners() {

        this.registerButton .setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // && short-circuits, so validateInput runs only after the agreement check passes;
                // the password is MD5-hashed here, so the presenter never receives the plain text.
                if (this@RegisterActivity.checkServiceAgreed() && this@RegisterActivity.validateInput())
                    this@RegisterActivity.presenter.bindActivityAccount(
                        this@RegisterActivity,
                        this@RegisterActivity.account,
                        HashUtils.md5(this@RegisterActivity.password)
                    )
            }

        })

        this.backImageRelative .setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                ActivityUtils.startActivity(this@RegisterActivity, AccountLoginActivity::class.java)
                this@RegisterActivity.finish()
            }

        })
    }
}
