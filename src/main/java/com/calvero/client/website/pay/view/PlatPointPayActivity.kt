/*
 * Shows the screen for paying the current order with platform points and starts that payment
 * through the presenter. On each resume it draws the remaining balance, the points needed and the
 * product name from PayManager's shared shopCallback cache; when that cache is null it asks the
 * presenter to query points, and the answer comes back through showPlatPointInfo, which stores it
 * and redraws. The confirm button opens a dialog whose positive action calls pay, which reuses an
 * order number saved in preferences or creates an order first. The outcome arrives through the
 * PayResultListener callbacks, and the saved order number is cleared on success, on failure and in
 * onDestroy, so the next pay starts a new order.
 */
package com.calvero.client.website.pay.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.pay.PayManager
import app.pay.PlatPointPay
import app.response.CreateOrderResponse
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.pay.presenter.PlatPointPayPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.web.WebManager
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog
import contract.PlatPointPayContract.PayResultListener
import contract.QueryPointContract
import entity.PlatPointInfo

class PlatPointPayActivity : AbstractMvpActivity<PlatPointPayPresenter>() , PayResultListener, QueryPointContract.View {

    companion object{
        const val TAG = "[PlatPointPayActivity]"
    }

    private lateinit var backImageRelative: RelativeLayout
    private lateinit var headerTitleTextView: TextView
    private lateinit var closeImageRelative: RelativeLayout

    private lateinit var needPointTextView: TextView
    private lateinit var confirmButton: Button
    private lateinit var rechargeButton: Button
    private lateinit var remainPlatPointTextView: TextView
    private lateinit var goodsNameTextView: TextView

    /**
     * Set in onCreate from the intent; when true, back only closes this screen instead of also
     * opening ChoosePayActivity.
     */
    private var fromRecharge = false

    private fun pay(){
        val orderId = PreferenceUtils.getString(SdkConfig.orderIdKey, "")
        NtsLog.debugWithTag(TAG,"orderId: $orderId")
        // An empty saved order number means no order exists yet, so one is created first;
        // otherwise the saved one is paid directly.
        if(orderId.isEmpty()) {
            // The loading indicator is dismissed first thing in the callback, so it closes for
            // every response code.
            LoadingUtils.showLoading(this)
            // 没有缓存的订单号时先创建订单
            PayManager.createOrder(context = this, 11){ _: PayInfo, response: CreateOrderResponse ->
                LoadingUtils.dismissLoading(this)

                // Code 0 pays with the new trade number, -4 handles the expired login and closes
                // the screen, and any other code only shows the mapped error message, leaving the
                // screen open.
                when(response.codeValue){
                    0 -> {
                        // Saved before paying so a later pay call reuses this order instead of
                        // creating a second one, until a result callback or onDestroy clears it.
                        PreferenceUtils.putString(SdkConfig.orderIdKey, response.tradeNoValue)
                        presenter.payWithPlatPoint(this,
                            response.tradeNoValue)
                    }

                    -4 -> {
                        PayManager.handleLoginExpired(this)
                        finish()
                    }

                    else -> {
                        ToastUtil.showNormalToast(this,
                            ErrorCodeHelper.getErrorMessage(this, response.code))
                    }
                }
            }
        }else{
            // No loading indicator is shown on this path.
            presenter.payWithPlatPoint(this, orderId)
        }
    }

    /**
     * 刷新产品的支付信息
     */
    private fun refreshPayInfo(){
        // PayManager.shopCallback is shared state, also written by savePlatPointInfo, so this
        // draws whatever was cached last.
        val platPoint = PayManager.shopCallback
        if(platPoint != null) {
            var remainPointText = RUtil.getString(this, "string_pay_plat_point_remain_tv")
            remainPoint@
            run {
                remainPlatPointTextView.text =
                    String.format(remainPointText, platPoint.remainPoint)
            }

            var needPointText = RUtil.getString(this, "plat_point_pay_need_point")
            needPointText.let { text->
                needPointTextView.text = String.format(text, PlatPointPay.computePointAmount())
            }

            val payInfo = PayManager.payInfo
            goodsNameTextView.text = payInfo?.productName
        }else{
            // 需要重新请求一次
            presenter.queryPlatPoint(this)
        }
    }

    /**
     * Runs on every resume; setOnClickListener replaces the previous listener, so handlers do not
     * pile up.
     */
    private fun bindClickListeners() {
        confirmButton.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                showPointTipDialog()
            }
        })
        
        rechargeButton.setOnClickListener(object: DebouncedClickListener(){
            override fun onDebouncedClick(v: View?) {
                WebManager.openH5Pay(this@PlatPointPayActivity)
            }
        })

        closeImageRelative.setOnClickListener {
            finish()
        }

        // Without the from-recharge flag, back returns to ChoosePayActivity before closing this
        // screen.
        backImageRelative.setOnClickListener {
            if(!fromRecharge){
                ActivityUtils.startActivity(this@PlatPointPayActivity, ChoosePayActivity::class.java)
            }
            finish()
        }
    }

    /**
     * Payment starts only from the dialog's positive action; if building the message throws, the
     * trace is printed and no dialog appears.
     */
    private fun showPointTipDialog(){
        try {
            val stringRes="string_resume_plat_point_tips_tips_toast"

            var point = PlatPointPay.computePointAmount()
            var msg=String.format(RUtil.getString(this, stringRes), point)
            BackPressHandler.showConfirmDialog(this@PlatPointPayActivity,msg){
                    _, _ ->
                this@PlatPointPayActivity.pay()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onPayFailed(errorCode: Int) {
        // 支付失败, 要重新创建订单
        PreferenceUtils.putString(SdkConfig.orderIdKey, "")

        when(errorCode) {
            -4 -> {
                PayManager.handleLoginExpired(this)
                finish()
            }
            else -> {
                // The final result 2000 is reported, but the screen stays open so the user can
                // confirm again.
                PayManager.notifyPayFinalResult(this,2000)
                ToastUtil.showNormalToast(
                    this,
                    ErrorCodeHelper.getErrorMessage(this, errorCode)
                )
            }
        }
    }

    /**
     * Clears the saved order, logs the purchase, reports final result 200 and closes.
     */
    override fun onPaySuccess() {
        PreferenceUtils.putString(SdkConfig.orderIdKey, "")
        FunChannelIml.logPlatPointPurchase()
        // 支付结果汇报
        PayManager.notifyPayFinalResult(
                this,
                200
        )
        finish()
    }

    override fun createPresenter(): PlatPointPayPresenter {
        return PlatPointPayPresenter(false)
    }

    /**
     * Stores the query result in PayManager and redraws the texts from it when it is not null.
     */
    override fun showPlatPointInfo(platPointInfo: PlatPointInfo?) {
        savePlatPointInfo(platPointInfo)
    }

    /**
     * Redraws only for a non-null result on a screen that is not finishing; a null result still
     * overwrites the cache.
     */
    override fun savePlatPointInfo(platPoint: PlatPointInfo?) {
        PayManager.shopCallback = platPoint
        if (platPoint != null && !isFinishing) {
            refreshPayInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "plat_point_pay_fragment_layout"))

        backImageRelative = findViewByName(name = "header_back_rl") as RelativeLayout
        backImageRelative.visibility = View.VISIBLE
        headerTitleTextView = findViewByName(name = "header_title_tv") as TextView
        headerTitleTextView.text = RUtil.getString(this, "string_plat_point_pay_title")
        closeImageRelative = findViewByName(name = "header_close_rl") as RelativeLayout

        needPointTextView =
            findViewByName(name = "nt_pay_plat_exchange_plat_point_tv") as TextView

        confirmButton = findViewByName(name ="pay_plat_point_ensure_buy_btn") as Button
        rechargeButton = findViewByName(name = "pay_plat_point_recharge_btn") as Button

        remainPlatPointTextView = findViewByName(name ="string_pay_plat_point_remain_tv")  as TextView
        goodsNameTextView = findViewByName(name= "pay_plat_point_buy_goods_name_tv") as TextView

        // fromRecharge becomes true only when the extra exists and equals SdkConfig.oneValue; a
        // missing or different value leaves it false.
        val fromRechargeFlag = intent.getStringExtra(SdkConfig.isFromGameToPointPayKey)
        fromRecharge = !(fromRechargeFlag.isNullOrEmpty()) && SdkConfig.oneValue == fromRechargeFlag
    }

    override fun onDestroy() {
        // Leaving the screen drops any unpaid order number, so reopening it creates a new order.
        PreferenceUtils.putString(SdkConfig.orderIdKey, "")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cache each time the screen returns to the front, then rebinds the
        // listeners.
        refreshPayInfo()
        bindClickListeners()
    }
}
