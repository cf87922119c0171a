/*
 * Shows a payment-method chooser whose rows come from the "choosePayChannel" extra or
 * PayManager.payTypes, and routes each button to Google Play, TapTap or the platform-point query.
 * onCreate assigns every lateinit view before bindClickListeners runs, since the listeners read
 * those fields. The presenter is built with finishOnSuccess false, so a successful point query
 * returns through showPlatPointInfo. That method opens either the point-payment or the recharge
 * screen, then closes this one.
 */
package com.calvero.client.website.pay.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.website.pay.presenter.QueryPointPresenter
import com.calvero.common.utils.ActivityUtils
import app.ui.DebouncedClickListener
import app.pay.PayManager
import app.pay.PlatPointPay
import contract.QueryPointContract
import entity.PlatPointInfo
import model.QueryPointModel

/**
 * 选择支付渠道页面
 */
class ChoosePayActivity<P : QueryPointPresenter<*, *>> : AbstractMvpActivity<P>(), QueryPointContract.View {
    /**
     * All of these are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBackImageRelative: RelativeLayout
    private lateinit var mCloseImageRelative: RelativeLayout
    private lateinit var mTitleText: TextView
    private lateinit var mGooglePayButton: Button
    private lateinit var mTapTapButton: Button
    private lateinit var mPlatformPointButton: Button

    /**
     * The three payment buttons use DebouncedClickListener. The close control uses a plain
     * listener that only finishes the activity.
     */
    private fun bindClickListeners() {
        mPlatformPointButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                presenter.queryPlatPoint(this@ChoosePayActivity)
            }
        })
        mGooglePayButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                PayManager.payWithGooglePlay(this@ChoosePayActivity)
            }
        })
        mTapTapButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                PayManager.payWithTapTap(this@ChoosePayActivity)
            }
        })
        mCloseImageRelative.setOnClickListener { finish() }
    }

    /**
     * Passing false makes a successful query call showPlatPointInfo instead of opening point
     * payment itself.
     */
    override fun createPresenter(): P = QueryPointPresenter<QueryPointContract.View, QueryPointModel>(false) as P

    override fun showPlatPointInfo(platPointInfo: PlatPointInfo?) {
        // The target screen depends only on PlatPointPay.isPointSufficient(). In both cases this
        // chooser finishes after starting the next screen.
        if (PlatPointPay.isPointSufficient()) {
            ActivityUtils.startActivity(this, PlatPointPayActivity::class.java)
        } else {
            ActivityUtils.startActivity(this, RechargeActivity::class.java)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "nt_pay_choose_fragment_layout"))
        mBackImageRelative = findViewByName("header_back_rl") as RelativeLayout
        // The header keeps only the close control; back is hidden.
        mBackImageRelative.setVisibility(View.GONE)
        mTitleText = findViewByName("header_title_tv") as TextView
        mTitleText.setText(RUtil.getString(this, "string_pay_choose_select_title"))
        mCloseImageRelative = findViewByName("header_close_rl") as RelativeLayout
        val googlePayLl = findViewByName("google_ll") as LinearLayout
        val platPointLl = findViewByName("plat_point_ll") as LinearLayout
        val tapTapLl = findViewByName("tap_tap_ll") as LinearLayout
        mPlatformPointButton = findViewByName("choose_payment_plat_point_btn") as Button
        mGooglePayButton = findViewByName("choose_payment_google_pay_btn") as Button
        mTapTapButton = findViewByName("choose_payment_tap_tap_btn") as Button
        val ntPointTv = findViewByName("choose_payment_nt_point_tv") as TextView
        // A missing or empty extra falls back to PayManager.payTypes. The value is a comma
        // list, e.g. "googleplay,,taptap" gives ["googleplay", "taptap"].
        var payChannel = intent.getStringExtra("choosePayChannel")
        payChannel = if (payChannel != null) {
            val channel: String? = if (payChannel.length > 0) payChannel else null
            channel ?: PayManager.payTypes
        } else {
            PayManager.payTypes
        }
        // If both the extra and PayManager.payTypes are null, this block is skipped and every row
        // keeps its visibility from the layout.
        payChannel?.let {
            val payChannels = it.split(",")
            val payTypes = ArrayList<String>()
            for (payChannel in payChannels) {
                if (payChannel.isNotEmpty()) {
                    payTypes.add(payChannel)
                }
            }
            // Matching is exact and case-sensitive, so "TapTap" would not match "taptap".
            if (payTypes.contains("taptap")) {
                tapTapLl.visibility = View.VISIBLE
            }
            // The platform-point row and its point text are shown together.
            if (payTypes.contains("platpoint")) {
                platPointLl.visibility = View.VISIBLE
                ntPointTv.visibility = View.VISIBLE
            }
            // Rows are only ever made visible here, and Google Play only ever made invisible, so
            // any other state comes from the layout. INVISIBLE keeps the row's space; for example
            // "taptap" alone shows TapTap and blanks Google Play in place.
            if (!payTypes.contains("googleplay")) {
                googlePayLl.visibility = View.INVISIBLE
            }
        }
        // Listeners are bound last, once every button field is assigned.
        bindClickListeners()
    }
}
