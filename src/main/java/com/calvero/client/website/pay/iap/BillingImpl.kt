/*
 * Wraps the Play Billing client in one shared object that connects to the billing service, queries
 * product details and owned in-app purchases, launches the purchase flow and forwards results to
 * callbacks. initialize must run first: it builds or reuses the client and sets ready once setup
 * finishes. Query and purchase methods return early while ready is false. Purchase results come
 * back through onPurchasesUpdated, which routes them to purchaseListener. Connection outcomes go
 * to connectListener, which is replaced through setBillingConnectListener.
 */
package com.calvero.client.website.pay.iap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.pay.PayManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.calvero.client.api.entity.SkuDetailsInfo
import com.calvero.client.api.utils.RUtil
import billing.QueryPurchaseCallback
import com.calvero.common.utils.Logger

@SuppressLint("StaticFieldLeak")
object BillingImpl : PurchasesUpdatedListener {
    private var billingClient: BillingClient? = null
    private const val MAX_RETRY = 3
    /**
     * Set true in onBillingSetupFinished and false on disconnect; queryProductDetails,
     * queryPurchaseAndHandle, launchGooglePay and release all check it first.
     */
    var ready = false
    fun isReady() = ready
    /**
     * Read inside the connection callbacks when they fire, so a listener set after initialize but
     * before setup finishes is still notified.
     */
    private var connectListener: IapCallback? = null
    var purchaseListener: PurchaseCallback? = null
    var queryListener:QueryPurchaseCallback?=null
    private const val TAG = "[BillingImpl]"

    private val errorCode = 0



    /**
     * Consumes the given purchase.
     */
    fun consumePurchase(purchase: Purchase) {
        // If billingClient is null the safe call skips consumeAsync, so nothing is consumed and no
        // callback runs beyond this log.
        Logger.infoWithTag(TAG, "Start to consumePurchase :${purchase.isAcknowledged}")
        try {
            billingClient?.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult: BillingResult, purchaseToken: String ->
                onConsumeResponse(billingResult, purchaseToken)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex consumePurchase : ", e.toString())
            e.printStackTrace()
        }

    }

    /**
     * Only logs the response code; no listener learns whether consumption succeeded.
     */
    private fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        Logger.infoWithTag(TAG, "consumePurchase: ${billingResult.responseCode}")
    }

    fun queryInAppSkuDetails(skuIdList: List<String>?, callback: ProductQueryCallback?) {
        queryProductDetails(skuIdList, BillingClient.ProductType.INAPP, callback)
    }

    fun querySubsSkuDetails(skuIdList: List<String>?, callback: ProductQueryCallback?) {
        queryProductDetails(skuIdList, BillingClient.ProductType.SUBS, callback)
    }

    /**
     * Builds one Product entry per id, all with the same productType, and sends a single async
     * request. When the client is not ready or the list is null or empty it returns without
     * calling callback, so callers get no reply in those cases.
     */
    private fun queryProductDetails(
        productIdList: List<String>?,
        productType: String,
        callback: ProductQueryCallback?
    ) {
        if (!ready) {
            Logger.errorWithTag(TAG, "init not ready.")
            return
        }
        if (productIdList.isNullOrEmpty()) {
            Logger.errorWithTag(TAG, "The skuIdList is Empty!")
            return
        }
        val products = ArrayList<QueryProductDetailsParams.Product>(productIdList.size)
        for (productId in productIdList) {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
        }
        Logger.infoWithTag(TAG, "getSkuDetailAsync:Start to query sku details...")

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        billingClient?.queryProductDetailsAsync(params) { result, list ->
            notifySkuDetails(callback, result, list)
        }

    }

    /**
     * Runs on the billing client's callback; OK passes the list, possibly empty, to
     * onProductsLoaded, and any other code goes to onQueryError with the debug message.
     */
    private fun notifySkuDetails(
        callback: ProductQueryCallback?,
        billingResult: BillingResult,
        skuDetailsList: MutableList<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.infoWithTag(TAG, "Query sku details successful.${skuDetailsList.size}")
            callback?.onProductsLoaded(skuDetailsList)

        } else {
            Logger.errorWithTag(
                TAG,
                "Query sku details error: ${responseCode},the reason is:${billingResult.debugMessage}"
            )
            callback?.onQueryError(responseCode, billingResult.debugMessage)
        }
    }

    /**
     * Maps each ProductDetails to one SkuDetailsInfo, keeping input order and returning an empty
     * list for empty input.
     */
    fun toSkuDetailsInfoList(skuDetailsList: List<ProductDetails>): List<SkuDetailsInfo> {
        val list: MutableList<SkuDetailsInfo> = ArrayList()
        for (details in skuDetailsList) {
            val skuDetailsInfo = SkuDetailsInfo().apply {
                productId = details.productId
                productName = details.title
                skuType = details.productType
                productDescription = details.description


                // One-time products take price, micros and currency from their single one-time
                // offer.
                details.oneTimePurchaseOfferDetails?.let {details->
                    price = details.formattedPrice
                    priceAmountMicros = details.priceAmountMicros
                    currencyCode = details.priceCurrencyCode
                }


                details.subscriptionOfferDetails?.run {
                    if (isNotEmpty()) {
                        // Each offer and each pricing phase overwrites the same fields, so the
                        // last phase of the last offer wins. For example, a free trial followed by
                        // a monthly phase leaves the monthly price in both price and
                        // introductoryPrice.
                        for (offer in this) {

                            val pricingPhases = offer.pricingPhases
                            pricingPhases.pricingPhaseList.run {
                                for (phase in this) {
                                    subscriptionPeriod = phase.billingPeriod
                                    originalPriceAmountMicros = phase.priceAmountMicros
                                    introductoryPricePeriod = phase.billingPeriod

                                    introductoryPrice = phase.formattedPrice
                                    price = phase.formattedPrice
                                    priceAmountMicros = phase.priceAmountMicros
                                    currencyCode = phase.priceCurrencyCode
                                }
                            }
                        }
                    }
                }

            }
            list.add(skuDetailsInfo)
        }
        return list
    }

    /**
     * Takes the application context so the shared object does not keep the activity itself. A
     * second call reuses the existing client and calls startConnection again.
     */
    fun initialize(activity: Context) {
        Logger.infoWithTag(TAG, "initialize...")
        // Create the BillingClient once and connect to the billing service
        try {
            val build =
                billingClient ?: BillingClient.newBuilder(activity.applicationContext)
                    .enablePendingPurchases()
                    .setListener(this@BillingImpl)
                    .build()
            billingClient = build
            build.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // errorCode is a constant 0 here, so the log shows no detail about the
                    // disconnect.
                    Logger.errorWithTag(TAG, "Billing service disconnected. $errorCode")
                    ready = false
                    try {
                        // Reports -1000 with a localized message looked up from the original
                        // context; a failing lookup is only logged.
                        connectListener?.onError(
                            -1000,
                            RUtil.getString(activity, "string_gp_no_account_tip_message")
                        )
                    } catch (e: Exception) {
                        Logger.errorAll(TAG, "bill service disconnect", e.toString())
                    }
                }

                override fun onBillingSetupFinished(result: BillingResult) {
                    Logger.infoWithTag(TAG, "Billing service connected." + result.responseCode)
                    // ready is set before the response code is checked, so it is true after any
                    // setup result, not only OK.
                    ready = true
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {

                        // On OK, control returns to the listener through startConnection, passing
                        // the same context given to initialize.
                        connectListener?.startConnection(activity)

                    } else {
                        connectListener?.onError(
                            result.responseCode,
                            result.debugMessage
                        )
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 购买结果回调
     * google 购买结果回调
     *
     * @param billingResult billingResult
     * @param purchases     purchases
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        val responseCode = billingResult.responseCode
        // OK with a non-null list sends each purchase through handlePurchase; OK with a null list
        // falls through to the error branch.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            Logger.infoWithTag(TAG, "onPurchasesUpdated: purchase update success!")
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {

            Logger.warnWithTag(TAG, "onPurchasesUpdated: already owned!")

            // Already-owned purchases go to onPurchasesLoaded as a list without the per-purchase
            // state check done by handlePurchase.
            purchaseListener?.onPurchasesLoaded(purchases)
        } else {

            Logger.errorWithTag(
                TAG,
                "purchase update error:${responseCode} ,the reason is:${billingResult.debugMessage}"
            )

            purchaseListener?.onPurchaseError(responseCode, billingResult.debugMessage)
        }
    }

    /**
     * Queries only INAPP purchases; subscriptions are not included. When the client is not ready
     * it returns without calling queryCallback.
     */
    fun queryPurchaseAndHandle(queryCallback: QueryPurchaseCallback?) {
        if (!ready) {
            Logger.errorWithTag(TAG, "queryPurchaseAndHandle: query purchase error,The Billing client is null!")
            return
        }
        Logger.infoWithTag(TAG, "queryPurchaseAndHandle:start to queryPurchases.")
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchaseList ->
            notifyPurchaseQuery(queryCallback,billingResult, purchaseList)
        }
    }

    private fun notifyPurchaseQuery(queryCallback: QueryPurchaseCallback?,
                                    billingResult: BillingResult, purchaseList: List<Purchase>
    ) {
        // An OK result with no purchases is logged as an error and queryCallback is not called, so
        // callers hear back only when at least one purchase exists.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseList.size > 0) {
            Logger.infoWithTag(TAG, "query purchase succ.")
            queryCallback?.onQueryResult(purchaseList)
        } else {
            Logger.errorWithTag(
                TAG,
                "query purchase err:${billingResult.responseCode} ,msg:${billingResult.debugMessage}"
            )
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        val purchaseState = purchase.purchaseState
        Logger.infoAll(
            TAG,
            "handlePurchase:Start to handle purchase,is acknowledged${purchase.isAcknowledged}",
            "purchaseState:$purchaseState"
        )
        // Any state other than PURCHASED, such as a pending purchase, is reported as an error
        // whose code is the state value, with an empty message.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            purchaseListener?.onPurchaseSuccess(purchase)
        } else {

            purchaseListener?.onPurchaseError(purchaseState, "")

        }
    }



    fun release() {
        Logger.errorWithTag(TAG, "release...")
        // ready and billingClient are left unchanged, so a later initialize reuses the same client
        // object.
        if (ready) {
            billingClient?.endConnection()

        }
    }

    fun setBillingConnectListener(listener: IapCallback?) {
        if (listener != null) {
            Logger.infoAll(TAG, "setBillingConnectListener:", listener.toString())
        }
        connectListener = listener
    }


    /**
     * Needs a ready client and non-null product details; otherwise it logs and returns without
     * notifying any listener. The outcome arrives later through onPurchasesUpdated.
     */
    fun launchGooglePay(
        activity: Activity,
        uid: String?,
        tradeNo: String?,
        skuDetails: ProductDetails?
    ) {
        if (!ready) {
            Logger.errorWithTag(TAG, "init not ready.")
            return
        }
        if (skuDetails == null) {
            Logger.errorWithTag(TAG, "The sku details is Empty!")
            return
        }
        Logger.infoWithTag(TAG, "startGooglePay:Start to google pay...")
        Logger.infoWithTag(TAG, "The sku is :${skuDetails.productId}")

        val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()

        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(skuDetails)
            .build()

        productDetailsParamsList.add(productDetailsParams)

        val builder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
        (uid?.takeIf { it.isNotEmpty() })?.let {
            Logger.infoWithTag(TAG, "start|g|p:set uid...")

            builder.setObfuscatedAccountId(it)
        }


        (tradeNo?.takeIf { it.isNotEmpty() } ?: PayManager.payInfo?.getPlatTradeNo())?.let {
            Logger.infoWithTag(TAG, "start|g|p:set oid: $it")
            builder.setObfuscatedProfileId(it)
        }


        val flowParams = builder.build()

        billingClient?.launchBillingFlow(
            activity,
            flowParams
        )



    }
}
