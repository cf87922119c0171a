/*
 * Shows the platform point balance and the points the current order needs, with a button that
 * opens the H5 payment page to recharge. Both texts are filled only from PayManager's shared
 * shopCallback cache when the screen resumes. If that cache is null, the method logs an error and
 * makes no query, so the texts stay as the layout left them. Back returns to ChoosePayActivity
 * unless the intent flag marks the screen as opened from recharge; close just finishes.
 */
package com.calvero.client.website.pay.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.pay.PayManager
import app.pay.PlatPointPay
import app.ui.DebouncedClickListener
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractActivity
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.web.WebManager
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog

/**
 * 平台点充值界面
 */
class RechargeActivity: AbstractActivity() {

    companion object{
        const val TAG = "[RechargeActivity]"
    }

    private lateinit var backImageRelative: RelativeLayout
    private lateinit var headerTitleTextView: TextView
    private lateinit var closeImageRelative: RelativeLayout

    private lateinit var platPointRemainTextView: TextView
    private lateinit var needPlatPointTextView: TextView
    private lateinit var rechargeButton: Button

    /**
     * Set in onCreate from the intent extra; it decides whether back also opens ChoosePayActivity.
     */
    private var fromRecharge = false

    /**
     * 刷新平台点的相关信息
     */
    private fun refreshPlatPointInfo(){
        val shopInfo = PayManager.shopCallback
        // Reads the cache at each resume, so a value stored elsewhere while this screen was hidden
        // shows up on return.
        if(shopInfo != null) {
            var remainPlatPointText =
                RUtil.getString(this, "string_pay_plat_point_remain_tv")
            platPointRemainTextView.text = String.format(remainPlatPointText, shopInfo.remainPoint)

            var needPlatPointText =
                RUtil.getString(this, "plat_point_recharge_remain_tips")
            needPlatPointTextView.text = String.format(needPlatPointText, PlatPointPay.computePointAmount())
        }else{
            // Nothing is redrawn or requested here, so the previous or layout texts remain.
            NtsLog.errorWithTag(TAG, "The plat point is null!")
        }
    }

    private fun bindClickListeners() {
        // Bound again on every resume; each setOnClickListener call replaces the earlier listener.
        rechargeButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                WebManager.openH5Pay(this@RechargeActivity)
            }
        })

        closeImageRelative.setOnClickListener {
            finish()
        }

        backImageRelative.setOnClickListener {
            // Without the flag, back opens ChoosePayActivity first and then closes this screen.
            if(!fromRecharge) {
                ActivityUtils.startActivity(this, ChoosePayActivity::class.java)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "pay_plat_point_recharge_fragment_layout"))

        backImageRelative = findViewByName(name = "header_back_rl") as RelativeLayout
        backImageRelative.visibility = View.VISIBLE
        headerTitleTextView = findViewByName(name = "header_title_tv") as TextView
        headerTitleTextView.text = RUtil.getString(this, "plat_point_recharge_header_title")
        closeImageRelative = findViewByName(name = "header_close_rl") as RelativeLayout

        platPointRemainTextView = findViewByName(name ="nt_string_pay_plat_point_remain_tv")  as TextView
        needPlatPointTextView = findViewByName(name= "plat_point_recharge_need_nt_point_tv") as TextView
        rechargeButton = findViewByName(name = "nt_pay_plat_recharge_button") as Button

        val fromRechargeFlag = intent.getStringExtra(SdkConfig.isFromGameToPointPayKey)
        // true only when the extra is present and equals SdkConfig.oneValue; otherwise it stays
        // false.
        fromRecharge = !(fromRechargeFlag.isNullOrEmpty()) && SdkConfig.oneValue == fromRechargeFlag
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on every resume redraws the texts after returning from the H5 page.
        refreshPlatPointInfo()
        bindClickListeners()
    }
}
