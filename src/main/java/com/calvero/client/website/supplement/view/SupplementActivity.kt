/*
 * Shows the player a list of outstanding supplement orders and lets them pay each one through
 * Google Play billing or the Tap channel. Setup runs in two halves: onCreate reads the
 * SupplementInfo extra and queries Tap product details, and the billing connection callback
 * queries Google product details. Each query merges prices, titles and currency into the shared
 * supplementInfo, and whichever finishes second binds the list once both readiness flags are set.
 * A row click asks the presenter for a refund order, whose answer launches the matching payment. A
 * confirmed payment removes that row, lowers the channel total and, when no rows remain, shows the
 * go-to-login panel.
 */
package com.calvero.client.website.supplement.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.entity.SkuDetailsInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.pay.iap.BasePayService
import com.calvero.client.website.pay.iap.BillingImpl
import com.calvero.client.website.pay.iap.IapCallback
import com.calvero.client.website.pay.iap.ProductQueryCallback
import com.calvero.client.website.pay.iap.PurchaseCallback
import com.calvero.client.website.supplement.SupplementManager
import com.calvero.client.website.supplement.entity.RefundPayInfo
import com.calvero.client.website.supplement.entity.SupplementInfo
import com.calvero.client.website.supplement.mvp.RefundContract
import com.calvero.client.website.supplement.mvp.SupplementPresenter
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.user.view.AccountLoginActivity
import com.calvero.client.website.user.view.InheritLoginActivity
import com.calvero.client.website.user.view.LastLoginActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.MoneyUtils
import com.calvero.common.utils.NtsLog
import app.config4.ChannelConfig
import app.contract.SdkCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.pay.PayManager
import app.ui.DebouncedClickListener
import app.ui.ToastUtil

/**
 * Acts as its own MVP view, list click listener, billing connection listener and purchase
 * listener, so BillingImpl and the presenter report straight back into the methods below.
 */
class SupplementActivity : AbstractMvpActivity<SupplementPresenter>(), RefundContract.RefundView, RefundAdapter.OnItemClickListener, IapCallback, PurchaseCallback {
    private lateinit var mCloseRelativeLayout: RelativeLayout
    private lateinit var mDescTextView: TextView
    private lateinit var mOrderRecyclerView: RecyclerView
    private lateinit var mToLoginLinearLayout: LinearLayout
    private lateinit var mToLoginButton: Button
    /**
     * Holds the most recent Google product list returned by queryGoogleSkuDetails.
     */
    private var productDetailsList: List<ProductDetails>? = null
    private var supplementInfo: SupplementInfo? = null
    private var refundAdapter: RefundAdapter? = null
    /**
     * Set by the Tap query path; together with googleReady it gates tryBindAdapter and
     * hideLoadingIfReady, so the list binds only after both channels have answered or been
     * skipped.
     */
    private var tapReady: Boolean = false
    /**
     * Set when the Google query answers, when there are no Google ids, or when the billing
     * connection reports an error in onError.
     */
    private var googleReady: Boolean = false
    /**
     * Maps a Google productId to its ProductDetails; showRefundInfo looks the entry up by
     * supplementOrderId to launch the purchase.
     */
    private var skuDetailsMap: MutableMap<String, ProductDetails> = mutableMapOf()
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings; onDestroy
     * cancels the whole scope, so pending UI updates are dropped once the screen is gone.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun createPresenter(): SupplementPresenter = SupplementPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is added before super.onCreate, so the window already has it when
        // the base activity sets itself up.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // Resets the decor view's system UI flags to their default of 0 after the base class has
        // run.
        window.decorView.systemUiVisibility = 0
        setContentView(RUtil.getLayoutId(this, "nt_supplement_activity_layout"))
        NtsLog.infoWithTag(TAG, "start to init supplement listener.")
        // Both listeners are registered before initialize, so the connection and purchase
        // callbacks of this run reach this activity.
        BillingImpl.setBillingConnectListener(this)
        BillingImpl.purchaseListener = this
        BillingImpl.initialize(this)
        // initData must run before bindViews; it only reads the intent and starts the Tap query,
        // and the views are not touched until a query result arrives.
        initData()
        bindViews()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Reads the SupplementInfo extra once, shows loading and starts the Tap query for the id list
     * under key 21; with no key 21 it marks Tap ready at once.
     */
    private fun initData() {
        // startConnection calls this again when billing connects, and the guard stops it from
        // reloading the extra, reshowing loading and repeating the Tap query.
        if (supplementInfo != null) return
        supplementInfo = intent.getSerializableExtra(SupplementManager.extraKey) as? SupplementInfo
        LoadingUtils.showLoading(this)
        supplementInfo?.let { info ->
            val map = info.idMap
            if (map.isNullOrEmpty()) {
                NtsLog.errorWithTag(TAG, "initData goodIdMap is empty!")
                return
            }
            // map[21] is the list of Tap product ids; the Google ids under key 8 are queried later
            // in startConnection.
            map[21]?.let { queryTapSkuDetails(it) } ?: run { tapReady = true }
        }
    }

    private fun bindViews() {
        // The !! assertions throw at startup if the layout has no view with the looked-up id name.
        mCloseRelativeLayout = findViewById<RelativeLayout>(RUtil.getViewId(this, "header_close_rl"))!!
        mDescTextView = findViewById<TextView>(RUtil.getViewId(this, "nt_supplement_decs_tv"))!!
        mOrderRecyclerView = findViewById<RecyclerView>(RUtil.getViewId(this, "nt_supplement_rl"))!!
        mToLoginLinearLayout = findViewById<LinearLayout>(RUtil.getViewId(this, "nt_supplement_done_ll"))!!
        mToLoginButton = findViewById<Button>(RUtil.getViewId(this, "supplement_to_login_btn"))!!
    }

    private fun bindClickListeners() {
        // The debounced listener keeps a quick double tap from running the login state check
        // twice.
        mCloseRelativeLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                SupplementManager.checkLoginState(this@SupplementActivity)
            }
        })

        mToLoginButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Guest-only setups log in as guest, guest-plus-inherit setups open the inherit
                // screen, and all others go through jumpToLogin; each branch then closes this
                // screen.
                if (PlatInfo.isOnlyGuest) {
                    // 游客模式跳转登录
                    CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback>(true).guestLogin(this@SupplementActivity)
                } else if (ChannelConfig.hasOnlyGuestAndInherit()) {
                    ActivityUtils.startActivity(this@SupplementActivity, InheritLoginActivity::class.java)
                } else {
                    jumpToLogin()
                }
                finish()
            }
        })
    }

    /**
     * Presenter callback carrying the created refund order: functionId 8 starts a Google Play
     * purchase and 21 starts a Tap payment; any other id only dismisses the loading.
     */
    override fun showRefundInfo(uid: String, refundPayInfo: RefundPayInfo) {
        LoadingUtils.dismissLoading(this)
        if (refundPayInfo.functionId == 8) {
            NtsLog.infoAll(TAG, "SP|CO|succ", refundPayInfo.supplementOrderId)
            // The product is looked up by supplementOrderId because the merge steps store product
            // details under the productId that matches that field.
            BillingImpl.launchGooglePay(
                this, uid, refundPayInfo.orderId, skuDetailsMap[refundPayInfo.supplementOrderId]
            )
        } else if (refundPayInfo.functionId == 21) {
            payTapOrder(refundPayInfo, uid)
        }
    }

    /**
     * Builds the Tap PayInfo with the supplement product id, the user id and the server orderId as
     * the platform trade number; only success is handled, and it removes the row whose orderId
     * matches.
     */
    private fun payTapOrder(refundPayInfo: RefundPayInfo, uid: String) {
        val payInfo = PayInfo().apply {
            // A null supplementOrderId is passed on as an empty product id rather than skipping
            // the payment.
            setProductId(refundPayInfo.supplementOrderId ?: "")
            setUid(uid)
            setPlatTradeNo(refundPayInfo.orderId)
        }

        FunChannelIml.pay(this, payInfo, object : PayCallBack {
            override fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?) {
                NtsLog.infoWithTag(TAG, "Tap|SP|CB|succ")
                ToastUtil.showToast(this@SupplementActivity, RUtil.getString(this@SupplementActivity, "string_google_pay_success_toast"))
                updateViewForTapOrder(refundPayInfo.orderId)
            }

            override fun onPayFail(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?) {}
        })
    }

    /**
     * Picks the login screen: platform account channels get the account screen; with no stored
     * local accounts and inherit enabled, the inherit screen; otherwise the last-login screen.
     */
    private fun jumpToLogin() {
        if (ChannelConfig.isFunChannel("platAccount")) {
            ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
        } else if (!LoginManager.hasLocalAccounts(this) && PlatInfo.isInherit) {
            ActivityUtils.startActivity(this, InheritLoginActivity::class.java)
        } else {
            ActivityUtils.startActivity(this, LastLoginActivity::class.java)
        }
    }

    /**
     * Queries Google product details for the key 8 ids; success merges them and tries to bind,
     * while an error marks Google ready, hides loading if Tap is done too, and shows a toast.
     */
    private fun queryGoogleSkuDetails(goodsId: List<String>?) {
        // An id key present with a null or empty list lands here, so Google still counts as ready
        // and the list can bind from Tap data alone.
        if (goodsId.isNullOrEmpty()) {
            NtsLog.warnWithTag(TAG, "queryGoogleSkuDetail,Goods list is empty.")
            googleReady = true
            hideLoadingIfReady()
            return
        }

        BillingImpl.queryInAppSkuDetails(goodsId, object : ProductQueryCallback {
            override fun onProductsLoaded(details: List<ProductDetails>) {
                NtsLog.infoWithTag(TAG, "onSkuDetailList...")
                googleReady = true
                productDetailsList = details
                // Fills the productId lookup before merging so showRefundInfo can find each
                // product later.
                skuDetailsMap.putAll(details.associateBy { it.productId })
                mergeGoogleProducts(supplementInfo, details)
                tryBindAdapter()
            }

            override fun onQueryError(code: Int, msg: String?) {
                googleReady = true
                hideLoadingIfReady()
                showQueryError(code, msg)
            }
        })
    }

    /**
     * Queries Tap product details through the channel; both success and failure set tapReady, but
     * only a non-empty success merges data and tries to bind the list.
     */
    private fun queryTapSkuDetails(goodsIdList: List<String>) {
        tapReady = false
        if (goodsIdList.isEmpty()) {
            NtsLog.warnWithTag(TAG, "queryTapSkuDetail,Goods list is empty.")
            tapReady = true
            return
        }

        FunChannelIml.querySkuDetails(this, goodsIdList, "", object : SkuDetailCallback {
            override fun onSuccess(skuDetailsInfo: List<SkuDetailsInfo>?) {
                tapReady = true
                NtsLog.infoWithTag(TAG, "queryTapSkuDetail succ..")
                if (!skuDetailsInfo.isNullOrEmpty()) {
                    mergeTapProducts(supplementInfo, skuDetailsInfo.filterNotNull())
                    tryBindAdapter()
                } else {
                    NtsLog.errorWithTag(TAG, "skuDetailsInfo is null")
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                tapReady = true
                NtsLog.errorWithTag(TAG, "query tap detail failed.$code")
                hideLoadingIfReady()
            }
        })
    }

    /**
     * For each Google product, copies title, formatted price and price into every refundable row
     * whose supplementOrderId equals the productId, then appends all refundable rows to
     * payInfoList and stores the Google total under prices[8].
     */
    private fun mergeGoogleProducts(supplementInfo: SupplementInfo?, skuDetailsInfo: List<ProductDetails>): SupplementInfo? {
        if (skuDetailsInfo.isEmpty()) {
            NtsLog.errorWithTag(TAG, "getGoogleRefundPayInfo skuDetailsInfo is null")
            return supplementInfo
        }

        supplementInfo?.refundableList?.let { refundableList ->
            var googleTotalAmount = 0.0

            skuDetailsInfo.forEach { productDetails ->
                skuDetailsMap[productDetails.productId] = productDetails
                refundableList.forEach { refundPayInfo ->
                    if (productDetails.productId == refundPayInfo.supplementOrderId) {
                        refundPayInfo.thirdToken = productDetails.title
                        productDetails.oneTimePurchaseOfferDetails?.let {
                            refundPayInfo.thirdName = it.formattedPrice
                            // priceAmountMicros is in millionths of the currency unit, e.g.
                            // 1_990_000 / 1_000_000.0 = 1.99 as the row's refundAmount.
                            refundPayInfo.refundAmount = MoneyUtils.round(it.priceAmountMicros / 1_000_000.0)
                        }
                    }
                }
                productDetails.oneTimePurchaseOfferDetails?.let {
                    // The total adds each product's price once, not once per matching row:
                    // products at 1.99 and 4.99 give 6.98 under key 8.
                    googleTotalAmount += MoneyUtils.round(it.priceAmountMicros / 1_000_000.0)
                    // The currency code is written per product, so labels[8] ends up with the code
                    // of the last product that has one-time offer details.
                    supplementInfo.labels = (supplementInfo.labels ?: mutableMapOf()).apply {
                        put(8, it.priceCurrencyCode)
                    }
                }
            }
            val payInfoList = supplementInfo.payInfoList ?: mutableListOf()
            // Every refundable row is appended, including rows no product matched, which keep
            // their earlier thirdName and refundAmount.
            payInfoList.addAll(refundableList)
            supplementInfo.payInfoList = payInfoList
            supplementInfo.prices = (supplementInfo.prices ?: mutableMapOf()).apply {
                put(8, MoneyUtils.round(googleTotalAmount))
            }
            this.supplementInfo = supplementInfo
        }
        return supplementInfo
    }

    /**
     * Tap counterpart of mergeGoogleProducts, matching SkuDetailsInfo entries against historyList
     * rows and storing the total under prices[21].
     */
    private fun mergeTapProducts(supplementInfo: SupplementInfo?, skuDetailsInfo: List<SkuDetailsInfo>) {
        supplementInfo?.let { info ->
            info.labels = (info.labels ?: mutableMapOf()).apply {
                // The currency label comes from the first entry only; the caller only passes a
                // non-empty list, so index 0 exists.
                put(21, skuDetailsInfo[0].currencyCode ?: "")
            }
            val refundableList = info.historyList

            var tapTotalAmount = 0.0
            skuDetailsInfo.forEach { skuDetails ->
                refundableList?.forEach { refundPayInfo ->
                    if (skuDetails.productId == refundPayInfo.supplementOrderId) {
                        refundPayInfo.thirdToken = skuDetails.productName
                        refundPayInfo.thirdName = skuDetails.price
                        refundPayInfo.refundAmount = MoneyUtils.round(skuDetails.priceAmountMicros / 1_000_000.0)
                    }
                }
                // As with Google, each product's price is added once, e.g. 0.99 and 2.99 give 3.98
                // under key 21.
                tapTotalAmount += MoneyUtils.round(skuDetails.priceAmountMicros / 1_000_000.0)
            }
            val payInfoList = info.payInfoList ?: mutableListOf()
            refundableList?.let { payInfoList.addAll(it) }
            this.supplementInfo?.payInfoList = payInfoList
            info.prices = (info.prices ?: mutableMapOf()).apply {
                put(21, MoneyUtils.round(tapTotalAmount))
            }
        }
    }

    /**
     * Called by both query success paths, so the list binds on whichever answer arrives second;
     * the first only logs.
     */
    private fun tryBindAdapter() {
        if (googleReady && tapReady) adapterData()
        else NtsLog.warnWithTag(TAG, "not ready!")
    }

    private fun adapterData() {
        LoadingUtils.dismissLoading(this)
        // Runs on the main dispatcher, so the description and the list are set on the UI thread.
        scope.launch {
            supplementInfo?.payInfoList?.let {
                updateDescription(it)
                setupRecyclerView(it)
            }
        }
    }

    /**
     * Used on failure and empty paths, where nothing is bound but the spinner must still go away
     * once both channels have answered.
     */
    private fun hideLoadingIfReady() {
        if (tapReady && googleReady) {
            LoadingUtils.dismissLoading(this)
        }
    }

    /**
     * Starts the refund for the tapped row: pending purchases are handled first, then loading is
     * shown and the presenter creates the order, answering through showRefundInfo or
     * showRefundError.
     */
    override fun onItemClick(position: Int) {
        try {
            // An out-of-range position throws here and lands in the catch below, so nothing is
            // started.
            val refundPayInfo = supplementInfo?.payInfoList?.get(position)
            // Called before every refund request, so purchases still on the account are passed to
            // the presenter for consumption before a new one is launched.
            registerPurchaseListener()
            refundPayInfo?.let { info ->
                LoadingUtils.showLoading(this)
                presenter.refundPurchase(
                    this,
                    info,
                    supplementInfo?.status.toString(),
                    supplementInfo?.currency ?: "",
                    supplementInfo?.sku ?: "",
                    info.functionId
                )
            }
        } catch (e: Exception) {
            NtsLog.errorAll(TAG, "SP|Item click", e.toString())
        }
    }

    /**
     * Result code -2 shows a fixed prompt to update the Play Store app; any other code shows the
     * billing debug message.
     */
    private fun showQueryError(resultCode: Int, debugMessage: String?) {
        if (resultCode == -2) {
            ToastUtil.showToast(this, "Please update PlayStore app.")
        } else {
            ToastUtil.showToast(this, debugMessage)
        }
    }

    /**
     * A billing connection error counts as Google being ready so the Tap data can still bind; the
     * error itself is handled by BasePayService.
     */
    override fun onError(resultCode: Int, debugMessage: String?) {
        googleReady = true
        BasePayService.getInstance().handleConnectError(this, resultCode, debugMessage)
    }

    /**
     * Any code other than -4 toasts the mapped error text with the code appended; -4 toasts a
     * log-in-again notice, turns off auto-login, sets the logout flag, routes to a login or bind
     * flow and closes this screen.
     */
    override fun showRefundError(resultCode: Int, debugMessage: String?) {
        NtsLog.infoWithTag(TAG, "SP|CO|fail$resultCode")
        LoadingUtils.dismissLoading(this)

        if (resultCode != -4) {
            ToastUtil.showToast(this, ErrorCodeHelper.getErrorMessage(this, resultCode) + resultCode)
        } else {
            ToastUtil.showToast(this, RUtil.getString(this, "string_token_error_login_agin_tips_toast"))
            PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
            PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
            if (PlatInfo.isOnlyGuest) {
                if (PlatInfo.isInherit) {
                    ActivityUtils.startActivity(this, InheritLoginActivity::class.java)
                    finish()
                } else {
                    PayManager.handleLoginExpired(this)
                }
            } else {
                LoginManager.startBindFlow(this)
            }
            finish()
        }
    }

    /**
     * A null purchase only shows the failure toast; a real one goes to the presenter, which
     * answers through showConsumeResult or showPurchaseResult.
     */
    override fun onPurchaseSuccess(purchase: Purchase?) {
        NtsLog.infoWithTag(TAG, "onPurchaseSuccess...")
        if (purchase == null) {
            ToastUtil.showToast(this, RUtil.getString(this, "string_google_pay_failed_toast"))
        } else {
            // Passes true here, while registerPurchaseListener passes false for purchases found
            // before a new refund.
            presenter.consumePurchase(this, purchase, true)
        }
    }

    override fun onPurchaseError(resultCode: Int, message: String) {
        BasePayService.getInstance().onPurchaseFailed(this, resultCode, message) { }
    }

    /**
     * Presenter failure callback: for result codes 4015 and 5000 the purchase is still consumed
     * and its row removed, and every code shows the failure toast with the code appended.
     */
    override fun showPurchaseResult(purchase: Purchase, resultCode: Int, debugMessage: String?, isShowLoading: Boolean) {
        NtsLog.infoWithTag(TAG, "SP|CB|fail")
        if (resultCode == 4015 || resultCode == 5000) {
            BillingImpl.consumePurchase(purchase)
            updateViewForGpOrder(purchase)
        }
        ToastUtil.showToast(this, RUtil.getString(this, "string_google_pay_failed_toast") + resultCode)
    }

    /**
     * Purchases already owned are shown as an error toast and then each goes through the normal
     * success path, so the presenter still handles it.
     */
    override fun onPurchasesLoaded(list: List<Purchase>) {
        NtsLog.warnWithTag(TAG, "onPurchaseOwn: already owned!")
        ToastUtil.showToast(this, RUtil.getString(this, "string_google_pay_failed_own_toast"))
        for (purchase in list) {
            onPurchaseSuccess(purchase)
        }
    }

    /**
     * Billing connection callback: initData is a no-op after onCreate, then the Google query
     * starts for key 8, or Google is marked ready when the id map is missing, empty or has no key
     * 8.
     */
    override fun startConnection(activity: Context) {
        NtsLog.infoWithTag(TAG, "onConnectSuccess...")
        initData()
        supplementInfo?.idMap?.takeIf { it.isNotEmpty() && it.containsKey(8) }?.let {
            queryGoogleSkuDetails(it[8])
        } ?: run {
            googleReady = true
        }
        // The activity's own query is started before the connection event is passed on to
        // BasePayService.
        BasePayService.getInstance().startConnection(activity)
    }

    /**
     * The adapter gets a copy of the rows, so later removals must go through removeItem to keep
     * the view and payInfoList in step.
     */
    private fun setupRecyclerView(data: List<RefundPayInfo>) {
        mOrderRecyclerView.layoutManager = LinearLayoutManager(this)
        val adapterData = data.toMutableList()
        NtsLog.infoWithTag(TAG, "adapterData create adapter")
        refundAdapter = RefundAdapter(this, adapterData).apply {
            setOnItemClickListener(this@SupplementActivity)
        }
        mOrderRecyclerView.adapter = refundAdapter
        val myDecoration = MyDecoration().apply {
            setDividerHeight(DeviceUtils.dipToPx(this@SupplementActivity, 1f).toFloat())
            setDividerColor(Color.LTGRAY)
            setDividerMargin(DeviceUtils.dipToPx(this@SupplementActivity, 10f).toFloat())
        }
        mOrderRecyclerView.addItemDecoration(myDecoration)
    }

    /**
     * With no channel totals it formats the template once with the row count, totalAmount and
     * title; otherwise it builds one line per channel that has rows, with row count, channel
     * label, total and currency code, Google first and Tap after a newline.
     */
    private fun updateDescription(refundPayInfoList: List<RefundPayInfo>?) {
        try {
            val prices = supplementInfo?.prices
            val descTemplate = RUtil.getString(this, "string_supplement_desc")

            if (prices.isNullOrEmpty()) {
                val formattedDesc = String.format(
                    descTemplate,
                    refundPayInfoList?.size ?: 0,
                    supplementInfo?.totalAmount,
                    supplementInfo?.title
                )
                updateDescriptionText(formattedDesc)
                return
            }
            val descBuilder = StringBuilder()
            var billingType = ""
            var refundAmount: Double
            // Google 退单信息
            prices[8]?.let { amount ->
                refundAmount = amount
                // The Google line is skipped when refundableList is empty, even if prices[8] still
                // exists, e.g. after the last Google row was paid and the total dropped to 0.0.
                supplementInfo?.refundableList?.takeIf { it.isNotEmpty() }?.let {
                    billingType = "Google"
                    descBuilder.append(
                        String.format(
                            descTemplate,
                            it.size,
                            billingType,
                            refundAmount,
                            supplementInfo?.labels?.get(8)
                        )
                    )
                }
            }
            // Tap 退单信息
            prices[21]?.let { amount ->
                refundAmount = amount
                supplementInfo?.historyList?.takeIf { it.isNotEmpty() }?.let {
                    if (descBuilder.isNotEmpty()) descBuilder.append("\n")
                    billingType = "TapTap"
                    descBuilder.append(
                        String.format(
                            descTemplate,
                            it.size,
                            billingType,
                            refundAmount,
                            supplementInfo?.labels?.get(21)
                        )
                    )
                }
            }
            // If neither channel has rows but prices is non-empty, the text is set to an empty
            // string.
            updateDescriptionText(descBuilder.toString())
        } catch (e: Exception) {
            NtsLog.errorAll("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    private fun updateDescriptionText(content: String) {
        mDescTextView.text = content
    }

    /**
     * Presenter success callback for a Google payment: the purchase is consumed with Billing and
     * the paid row is removed from the list.
     */
    override fun showConsumeResult(purchase: Purchase, isShowLoading: Boolean) {
        NtsLog.infoWithTag(TAG, "GP|SP|CB|succ")
        BillingImpl.consumePurchase(purchase)
        ToastUtil.showToast(this, RUtil.getString(this, "string_google_pay_success_toast"))
        updateViewForGpOrder(purchase)
    }

    private fun registerPurchaseListener() {
        BillingImpl.queryPurchaseAndHandle { purchases ->
            purchases.forEach { purchase ->
                presenter.consumePurchase(this, purchase, false)
            }
        }
    }

    /**
     * Finds the row whose orderId equals the profile id in the purchase's account identifiers,
     * subtracts its refundAmount from prices[8], removes it from adapter, refundableList and
     * payInfoList, and refreshes the text; a purchase without that id changes nothing.
     */
    private fun updateViewForGpOrder(purchase: Purchase) {
        try {
            val orderId = purchase.accountIdentifiers?.obfuscatedProfileId
            if (orderId.isNullOrEmpty()) return

            supplementInfo?.payInfoList?.let { orderList ->
                val iterator = orderList.listIterator()
                while (iterator.hasNext()) {
                    val refundEntity = iterator.next()
                    if (orderId == refundEntity.orderId) {
                        val prices = supplementInfo?.prices
                        prices?.get(8)?.let { currentPrice ->
                            prices[8] = MoneyUtils.round(currentPrice - refundEntity.refundAmount)
                        }
                        supplementInfo?.prices = prices
                        // The index is taken before the row leaves orderList, so it points at the
                        // same position in the adapter's copy.
                        refundAdapter?.removeItem(orderList.indexOf(refundEntity))
                        supplementInfo?.refundableList?.let { refundableList ->
                            refundableList.remove(refundEntity)
                            // The row leaves payInfoList only inside this block, i.e. when
                            // refundableList is non-null.
                            iterator.remove()
                            supplementInfo?.refundableList = refundableList
                        }
                        updateDescription(orderList)
                    }
                }
                // Once the last row is gone, the description is hidden and the go-to-login panel
                // is shown in its place.
                if (orderList.isEmpty()) {
                    mToLoginLinearLayout.visibility = View.VISIBLE
                    mDescTextView.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            NtsLog.errorAll(TAG, "Error ex " + "updateViewForGpOrder" + " : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Tap counterpart of updateViewForGpOrder, keyed by the server orderId given to the Tap
     * payment and lowering prices[21] instead.
     */
    fun updateViewForTapOrder(orderId: String?) {
        try {
            if (orderId.isNullOrEmpty()) return
            supplementInfo?.payInfoList?.let { orderList ->
                val iterator = orderList.listIterator()
                while (iterator.hasNext()) {
                    val refundEntity = iterator.next()
                    if (orderId == refundEntity.orderId) {
                        val prices = supplementInfo?.prices
                        prices?.get(21)?.let { currentPrice ->
                            prices[21] = MoneyUtils.round(currentPrice - refundEntity.refundAmount)
                        }
                        supplementInfo?.prices = prices
                        refundAdapter?.removeItem(orderList.indexOf(refundEntity))
                        val refundableList = supplementInfo?.historyList
                        refundableList?.remove(refundEntity)
                        // Unlike the Google path, the row is removed from payInfoList even when
                        // historyList is null.
                        iterator.remove()
                        supplementInfo?.historyList = refundableList
                        updateDescription(orderList)
                    }
                }
                if (orderList.isEmpty()) {
                    // the pay callback may arrive off the main thread
                    scope.launch {
                        mToLoginLinearLayout.visibility = View.VISIBLE
                        mDescTextView.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            NtsLog.errorAll("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "[SupplementActivity]"
        private const val MILLION = 1_000_000L
    }
}
