/*
 * Runs a screen that lists store products to be paid through Google Play billing or the Tap
 * channel, and collects those payments one by one. initData reads a SupplementInfo from the
 * launching intent. Two parallel price queries then enrich it, and the list is built only after
 * both the googleDone and tapPending flags are set. Tapping an entry sends it to the presenter,
 * whose onSupplementPay callback starts the purchase in the matching store. Each completed
 * purchase removes its entry, subtracts its fee from that store's total and refreshes the
 * description; an empty list swaps in the done layout.
 */
package com.calvero.client.website.supplement.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.ui.mvp.AbstractMvpActivity;
import com.calvero.client.website.supplement.entity.RefundPayInfo;
import com.calvero.client.website.supplement.entity.SupplementInfo;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.InheritLoginActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.MoneyUtils;
import com.calvero.common.utils.SdkLogger;

import billing.BasePayService;
import billing.BillingConnectListener;
import billing.BillingImpl;
import billing.PurchaseResultListener;
import billing.SkuDetailsCallback;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.SupplementContract;
import presenter.SupplementPresenter;

import app.sdkconfig.ChannelUtils;
import app.login.presenter.CommonLoginPresenter;
import app.supplement.SupplementManager;
import app.ui.ProgressDialogHelper;
import app.sdk2.AlertUtil;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import pay.PayManager;
import platform.AppConstants;

/**
 * Acts as the presenter's view and as the listener for list taps, billing connection and purchase
 * results, so every store callback arrives on this one instance and shares its fields.
 */
public class SupplementActivity extends AbstractMvpActivity<SupplementPresenter> implements SupplementContract.SupplementView, RefundAdapter.OnItemClickListener, BillingConnectListener, PurchaseResultListener {
    public static final String TAG = "[SupplementActivity]";
    /**
     * Set to this activity in onCreate before any helper that takes it is called.
     */
    public Activity context;
    /**
     * Play Billing reports prices in micros, millionths of a currency unit, so dividing by this
     * gives the unit price; for example 4990000 / 1000000.0 = 4.99.
     */
    public static long microsPerUnit = 1000000L;
    /**
     * Read once from the launching intent by initData, then changed in place by both price queries
     * and by the removal methods.
     */
    public SupplementInfo supplementInfo;
    public RefundAdapter adapter;
    /**
     * Maps product id to Google product details; buildGoogleRefundInfo fills it and
     * onSupplementPay reads it to launch the matching purchase.
     */
    public Map<String, ProductDetails> productDetailsMap;
    public List<ProductDetails> productDetailsList;
    public RelativeLayout headerCloseLayout;
    /**
     * True once the Tap query has finished or failed, or when none was needed; set false only
     * while a Tap query is running.
     */
    public boolean tapPending = false;
    /**
     * True once the Google query has finished or failed, or when it was skipped because there were
     * no Google codes or billing failed to connect.
     */
    public boolean googleDone = false;
    public RecyclerView recyclerView;
    public TextView descView;
    public LinearLayout doneLayout;
    public Button loginButton;

    /**
     * Resolves views by resource name through RUtil; onCreate calls this after setContentView, so
     * each name must exist in that layout.
     */
    public final void initViews() {
        headerCloseLayout = findViewById(RUtil.getViewId(context, "header_close_rl"));
        descView = findViewById(RUtil.getViewId(context, "nt_supplement_decs_tv"));
        recyclerView = findViewById(RUtil.getViewId(context, "nt_supplement_rl"));
        doneLayout = findViewById(RUtil.getViewId(context, "nt_supplement_done_ll"));
        loginButton = findViewById(RUtil.getViewId(context, "supplement_to_login_btn"));
    }

    /**
     * Builds the list from supplementInfo's refund list after both price queries have merged their
     * entries into it; refreshIfReady runs it on the UI thread.
     */
    private void setupRefundList() {
        List<RefundPayInfo> refundList = supplementInfo.getRefundList();
        refreshRefundList(refundList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given supplementInfo's refund list, and onItemClick indexes that same
        // list by the clicked position.
        adapter = new RefundAdapter(context, refundList);
        SdkLogger.infoJoined(TAG, "adapterData create adapter");
        MyDecoration itemDecoration = new MyDecoration();
        itemDecoration.setDividerHeight(DeviceUtils.dpToPx(context, 1.0F))
                .setDividerColor(Color.LTGRAY)
                .setDividerMargin(DeviceUtils.dpToPx(context, 10.0F));

        recyclerView.addItemDecoration(itemDecoration);
        SdkLogger.infoJoined(TAG, "adapterData...");
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);


    }

    /**
     * Hands each already-owned purchase to the presenter with false as the flag, unlike
     * onPurchaseSuccess, which shows progress first and passes true; a null list does nothing.
     */
    private void processPurchases(List purchases) {
        if (purchases != null) {
            for (Object purchaseObj : purchases) {
                Purchase purchase = (Purchase) purchaseObj;
                getPresenter().completeGooglePurchase(purchase, false);
            }
        }
    }

    /**
     * Looks up owned purchases first so that any left unconsumed get completed. It then shows
     * progress and submits the chosen entry with the order's status as text, its tip and order
     * number, and the entry's getQuantity value, which onSupplementPay later compares with the
     * store type constants. A bad position or missing info is caught and only logged.
     */
    @Override
    public void onItemClick(int position) {
        try {
            RefundPayInfo refundPayInfo = supplementInfo.getRefundList().get(position);
            queryGooglePurchases();
            ProgressDialogHelper.showProgressSafely(context);
            getPresenter().submitRefundPayInfo(refundPayInfo, String.valueOf(supplementInfo.getStatus()), supplementInfo.getTip(), supplementInfo.getOrderNo(), refundPayInfo.getQuantity());
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "SP|Item click", e.toString());
        }
    }

    /**
     * Posts the description update to the UI thread; when already on it, runOnUiThread runs the
     * update at once.
     */
    public final void refreshRefundList(List<RefundPayInfo> refundList) {
        runOnUiThread(() -> {
            updateDescription(refundList);
        });
    }

    /**
     * Writes either one summary line or one line per store that has a price total. With no price
     * map, the line uses the entry count, the order's amount and its note. Otherwise a Google line
     * uses the size of getPayList and a Tap line the size of getRefundPayList, each with its total
     * and currency label, joined by a newline; for example, 2 Google entries and 1 Tap entry give
     * two lines. Returns early if descView has not been found.
     */
    private void updateDescription(List<RefundPayInfo> refundList) {
        if (descView == null) {
            SdkLogger.errorJoined(TAG, "updateDescView mDescTextView is null");
            return;
        }
         Map<Integer, Double> priceMap = supplementInfo.getPrices();
            if (priceMap == null || priceMap.size() == 0) {
                int requestQuantity = refundList.size();
                String descContent = RUtil.getString(context, "string_supplement_desc");
             descView.setText(String.format(descContent, requestQuantity, supplementInfo.getAmount(), supplementInfo.getNote()));
         } else {
          // refund data
                    StringBuilder contentBuilder = new StringBuilder();
         String descContent = RUtil.getString(context, "string_supplement_desc");
                    // A store line is written only when that store has a total in the price map
                    // and a non-empty entry list, so a store whose entries are all paid drops out
                    // of the text.
                    if (priceMap.containsKey(AppConstants.TYPE_GOOGLE)) {
                        List<RefundPayInfo> refundPayList = supplementInfo.getPayList();
                        if (refundPayList != null && refundPayList.size() > 0) {
                             int googleRefundQty = refundPayList.size();
                            String googleLabel = "Google";
                            Double googleTotal = priceMap.get(AppConstants.TYPE_GOOGLE);
                         String googlePriceLabel = supplementInfo.getLabels().get(AppConstants.TYPE_GOOGLE);
                            contentBuilder.append(String.format(descContent, googleRefundQty, googleLabel, googleTotal, googlePriceLabel));
                         }
                    }
                    //tap data
                    if (priceMap.containsKey(AppConstants.TYPE_TAP)) {
                        List<RefundPayInfo> refundPayList = supplementInfo.getRefundPayList();
                        if (refundPayList != null && refundPayList.size() > 0) {
                         // The newline goes in only when a Google line was already written, so a
                         // lone Tap line has no leading blank line.
                         if (!TextUtils.isEmpty(contentBuilder.toString())) {
                                contentBuilder.append("\n");
                            }
                    int tapRefundQty = refundPayList.size();
                            String tapLabel = "TapTap";
                            Double tapTotal = priceMap.get(AppConstants.TYPE_TAP);
                         String tapPriceLabel = supplementInfo.getLabels().get(AppConstants.TYPE_TAP);
                         contentBuilder.append(String.format(descContent, tapRefundQty, tapLabel, tapTotal, tapPriceLabel));
                    }
                    }
                    descView.setText(contentBuilder.toString());

            }
    }

    /**
     * Reached when the Google removal path empties the list; the done layout replaces the
     * description.
     */
    private void handleRefundSuccess() {
        doneLayout.setVisibility(View.VISIBLE);
        descView.setVisibility(View.GONE);
    }

    /**
     * Same switch as handleRefundSuccess, reached from the Tap removal path.
     */
    private void injectDoneMessage() {
        doneLayout.setVisibility(View.VISIBLE);
        descView.setVisibility(View.GONE);
    }

    /**
     * Called once the billing client connects. initData is repeated here but returns at once if
     * onCreate already read the intent. The Google price query then starts, unless there are no
     * Google codes, in which case the Google side is marked done without a query.
     */
    @Override
    public void onConnectSuccess() {
        SdkLogger.infoJoined(TAG, "onConnectSuccess...");
        initData();
        if (supplementInfo == null || supplementInfo.getCodesByType() == null || !supplementInfo.getCodesByType().containsKey(AppConstants.TYPE_GOOGLE)) {
            googleDone = true;
        } else {
            queryGoogleSkuDetails(context, supplementInfo.getCodesByType().get(AppConstants.TYPE_GOOGLE));
        }
        // Passes the connection event on to the shared pay service.
        BasePayService.getInstance(context).onConnectSuccess();
    }

    @Override
    public SupplementPresenter createPresenter() {
        return new SupplementPresenter<>();
    }

    /**
     * Reads the SupplementInfo stored under SupplementManager's key and starts the Tap price
     * query. The progress dialog shown here is dismissed by refreshIfReady, or by a query failure,
     * once both stores are done. With no intent, no extra or no product codes, it logs and returns
     * without changing either flag.
     */
    public final void initData() {
        if (supplementInfo != null) {
            return;
        }
        ProgressDialogHelper.showProgressSafely(context);
        Intent intent = getIntent();
        if (intent == null) {
            SdkLogger.errorJoined(TAG, "initData intent is null!");
            return;
        }
        Serializable extra = intent.getSerializableExtra(SupplementManager.supplementInfoKey);
        if (extra == null) {
            SdkLogger.errorJoined(TAG, "initData extra is null!");
            return;
        }
        supplementInfo = (SupplementInfo) extra;
        Map<Integer, List<String>> goodIdMap = supplementInfo.getCodesByType();
        if (goodIdMap == null || goodIdMap.size() == 0) {
            SdkLogger.errorJoined(TAG, "initData goodIdMap is empty!");
            return;
        }
        // With no Tap codes the Tap side counts as done, so refreshIfReady waits only for Google.
        if (goodIdMap.containsKey(AppConstants.TYPE_TAP)) {
            queryTapSkuDetails(context, goodIdMap.get(AppConstants.TYPE_TAP));
        } else {
            tapPending = true;
        }
    }

    /**
     * Merges Tap product details into the Tap entries: each entry whose getRefundReason equals a
     * product id gets the product name, formatted price and fee in units. The first product's
     * currency code becomes the Tap label. All Tap entries are appended to the shared refund list,
     * and the Tap total is stored in the price map. An empty or null result is only logged, so the
     * Tap entries stay out of the list.
     */
    public final void applyTapSkuDetails(SupplementInfo supplementInfo, List<SkuDetailsInfo> skuDetailsInfoList) {
        if (skuDetailsInfoList != null && skuDetailsInfoList.size() != 0) {
            Map<Integer, String> labelMap = supplementInfo.getLabels();
            if (labelMap == null) {
                labelMap = new HashMap<>();
            }
            labelMap.put(AppConstants.TYPE_TAP, skuDetailsInfoList.get(0).getCurrencyCode());
            supplementInfo.setLabels(labelMap);
            List<RefundPayInfo> refundPayInfoList = supplementInfo.getRefundPayList();
            int refundLength = refundPayInfoList.size();
            int skuLength = skuDetailsInfoList.size();
            double totalPrice = 0.0D;
            for (SkuDetailsInfo skuDetailsInfo : skuDetailsInfoList) {
                for (RefundPayInfo refundPayInfo : refundPayInfoList) {
                     if (skuDetailsInfo.getProductId().equals(refundPayInfo.getRefundReason())) {
                        refundPayInfo.setRefundId(skuDetailsInfo.getProductName());
                        refundPayInfo.setStatus(skuDetailsInfo.getPrice());
                        refundPayInfo.setFee(MoneyUtils.roundToTwoDecimals(skuDetailsInfo.getPriceAmountMicros()/(microsPerUnit * 1.0)));
                    }
                }
                // The total adds one rounded price per returned product, not per matching entry;
                // for example, products at 990000 and 4990000 micros give 0.99 + 4.99 = 5.98.
                totalPrice += MoneyUtils.roundToTwoDecimals(skuDetailsInfo.getPriceAmountMicros() / (microsPerUnit * 1.0));
            }
             List<RefundPayInfo> tapRefundInfoList = supplementInfo.getRefundList();
            if (tapRefundInfoList == null) {
                tapRefundInfoList = new ArrayList<>();
            }
            // Appending rather than replacing lets Google and Tap entries share one list, in
            // whichever order their queries complete.
            tapRefundInfoList.addAll(refundPayInfoList);
            this.supplementInfo.setRefundList(tapRefundInfoList);
            //tap
            Map<Integer, Double> priceMap = supplementInfo.getPrices();
            if (priceMap == null) {
                priceMap = new HashMap<>();
            }
            priceMap.put(AppConstants.TYPE_TAP, MoneyUtils.roundToTwoDecimals(totalPrice));
            supplementInfo.setPrices(priceMap);
        } else {
            SdkLogger.errorJoined(TAG, "getGoogleRefundPayInfo skuDetailsInfo is null");
        }
    }

    /**
     * Google counterpart of applyTapSkuDetails, which prices each product from its one-time
     * purchase offer. It also fills productDetailsMap so that onSupplementPay can launch a
     * purchase by product id. A product without a one-time offer gets its title but no price, and
     * adds nothing to the total. With no products it returns the info unchanged and leaves
     * productDetailsMap unset, and onSupplementPay then returns without buying Google entries.
     */
    public final SupplementInfo buildGoogleRefundInfo(SupplementInfo supplementInfo, List<ProductDetails> skuList) {
        if (skuList == null || skuList.size() == 0) {
            SdkLogger.errorJoined(TAG, "getGoogleRefundPayInfo skuDetailsInfo is null");
            return supplementInfo;
        }
        productDetailsMap = new HashMap<>();
        int skuLength = skuList.size();
        List<RefundPayInfo> refundPayInfoList = supplementInfo.getPayList();
        int refundLength = refundPayInfoList.size();
        double totalPrice = 0.0;
        for (int i = 0; i < skuLength; i++) {
            ProductDetails productDetails = skuList.get(i);
            productDetailsMap.put(productDetails.getProductId(), productDetails);
             for (int j = 0; j < refundLength; j++) {
                RefundPayInfo refundPayInfo = refundPayInfoList.get(j);

                if (productDetails.getProductId().equals(refundPayInfo.getRefundReason())) {
                    refundPayInfo.setRefundId(productDetails.getTitle());
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                    if(offerDetails != null) {
                        refundPayInfo.setStatus(offerDetails.getFormattedPrice());
                        refundPayInfo.setFee(MoneyUtils.roundToTwoDecimals(offerDetails.getPriceAmountMicros() / (microsPerUnit * 1.0)));
                     }
                }
            }
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            if(offerDetails != null) {
                totalPrice += MoneyUtils.roundToTwoDecimals(offerDetails.getPriceAmountMicros() / (microsPerUnit * 1.0));
                Map<Integer, String> labelMap = supplementInfo.getLabels();
                if (labelMap == null) {
                    labelMap = new HashMap<>();
                }
                // Each product with an offer overwrites the Google label, so the currency code of
                // the last such product is kept.
                labelMap.put(AppConstants.TYPE_GOOGLE, offerDetails.getPriceCurrencyCode());
                supplementInfo.setLabels(labelMap);
            }
         }
        //google pay
        List<RefundPayInfo> googleInfoList = supplementInfo.getRefundList();
        if (googleInfoList == null) {
            googleInfoList = new ArrayList<>();
        }
        googleInfoList.addAll(refundPayInfoList);
        supplementInfo.setRefundList(googleInfoList);
        //google
        Map<Integer, Double> priceMap = supplementInfo.getPrices();
        if (priceMap == null) {
            priceMap = new HashMap<>();
        }
        priceMap.put(AppConstants.TYPE_GOOGLE, MoneyUtils.roundToTwoDecimals(totalPrice));
        supplementInfo.setPrices(priceMap);
        // Stores the enriched info back on the activity, so later lookups see the merged list and
        // totals.
        this.supplementInfo = supplementInfo;

        return supplementInfo;
    }

    /**
     * Both the header close area and the login button leave this screen for a login flow; the
     * button picks the flow, then finishes the activity in every branch.
     */
    public final void bindClickListeners() {
        headerCloseLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                SupplementManager.getInstance().routeToLogin(context);
            }
        });
        loginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // A guest-only setup logs in as guest directly, a guest-inherit channel opens the
                // inherit screen, and any other setup goes through goToLogin.
                if (PlatInfo.isOnlyGuest()) {
                    CommonLoginPresenter mLoginPresenter = new CommonLoginPresenter(context, true);
                    mLoginPresenter.requestGuestLogin();
                } else if (ChannelUtils.isGuestInherit()) {
                    ApkUtils.startActivity(context, InheritLoginActivity.class);
                } else {
                    goToLogin();
                }
                context.finish();
            }
        });
    }


    /**
     * The platAccount channel always goes to account login. Otherwise the inherit screen is used
     * only when no login records exist and inherit is on; in every other case the last-login
     * screen opens.
     */
    public final void goToLogin() {
        if (ChannelUtils.isFunChannel("platAccount")) {
            //跳转账号登录
            ApkUtils.startActivity(context, AccountLoginActivity.class);
        } else {
            //跳转Login
            if (!LoginManager.getInstance().hasLoginRecords(context) && PlatInfo.isInherit()) {
                ApkUtils.startActivity(context, InheritLoginActivity.class);
            } else {
                ApkUtils.startActivity(context, LastLoginActivity.class);
            }
        }
    }

    /**
     * Requests Google product details for the given codes; an empty or null list marks Google done
     * without a request. On success the results are merged, and the list is built if the Tap side
     * is done too.
     */
    public final void queryGoogleSkuDetails(Activity activity, List<String> googleGoodList) {

        if (googleGoodList == null || googleGoodList.size() == 0) {
            SdkLogger.warnJoined(TAG, "queryGoogleSkuDetail,Goods list is empty.");
            googleDone = true;
            return;
        }
        BillingImpl.getInstance(activity).queryInAppSkuDetails(activity, googleGoodList, new SkuDetailsCallback() {
            @Override
            public void onSkuDetailsSuccess(List<ProductDetails> skuDetailsList) {
                SdkLogger.infoJoined(TAG, "onSkuDetailList...");
                googleDone = true;
                productDetailsList = skuDetailsList;
                // Merging happens before refreshIfReady, so the list it builds already holds the
                // Google prices.
                buildGoogleRefundInfo(supplementInfo, skuDetailsList);
                 refreshIfReady();
            }


            @Override
            public void onSkuDetailsFailed(int responseCode, String debugMessage) {
                SdkLogger.errorJoined(TAG, "query gp detail failed." + responseCode);
                googleDone = true;
                // A failure still dismisses the progress dialog when the Tap side has finished,
                // but it does not build the list.
                if (tapPending && googleDone) {
                    ProgressDialogHelper.dismissProgressSafely(activity);
                }
                // Response code -2 replaces the store's debug text with a prompt to update the
                // Play Store app before the toast.
                if (responseCode == -2) {
                    debugMessage = "Please update PlayStore app.";
                }
                ToastUtil.showToastText(activity, debugMessage);

            }
        });
    }

    /**
     * Clears tapPending while the query runs, and either callback sets it again, so refreshIfReady
     * cannot build the list before the Tap result arrives.
     */
    public final void queryTapSkuDetails(Activity activity, List<String> tapGoodList) {
        tapPending = false;
        if (tapGoodList == null || tapGoodList.size() == 0) {
            SdkLogger.warnJoined(TAG, "queryTapSkuDetail,Goods list is empty.");
            // There is nothing to query, so the Tap side is treated as done at once.
            tapPending = true;
            return;
        }
        FunChannelIml.querySkuDetails(activity, tapGoodList, "",  new SkuDetailCallback() {
            @Override
            public void onSuccess(List<SkuDetailsInfo> list) {
                tapPending = true;
                SdkLogger.infoJoined(TAG, "queryTapSkuDetail succ..");
                applyTapSkuDetails(supplementInfo, list);
                refreshIfReady();
            }
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                tapPending = true;
                SdkLogger.errorJoined(TAG, "query tap detail failed." + errorCode);
                 if (tapPending && googleDone) {
                    ProgressDialogHelper.dismissProgressSafely(activity);
                }
            }

        });

    }

    /**
     * Called from both price success callbacks. Whichever finishes second finds both flags set,
     * dismisses the progress dialog and builds the list on the UI thread; the first only logs.
     */
    public final void refreshIfReady() {
        if (tapPending && googleDone) {
            ProgressDialogHelper.dismissProgressSafely(context);
      runOnUiThread(() -> setupRefundList());
        } else {
            SdkLogger.warnJoined(TAG, "not ready!");
        }
    }


    /**
     * Looks up purchases the user already holds and passes them to processPurchases.
     */
    public final void queryGooglePurchases() {
        BillingImpl.getInstance(context).queryPurchases(purchases -> processPurchases(purchases));
    }

    /**
     * refund success
     *
     * @param purchase Google Pay result
     */
    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        SdkLogger.infoJoined(TAG, "onPurchaseSuccess...");
        // A null purchase shows the failure toast and skips the presenter.
        if (purchase == null) {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_failed_toast"));
            return;
        }
        // Otherwise shows progress and has the presenter finish the purchase, with true as the
        // flag.
        ProgressDialogHelper.showProgressSafely(context);
        getPresenter().completeGooglePurchase(purchase, true);
    }

    /**
     * Marks Google done so that a later Tap refreshIfReady is not held back by Google. The alert
     * then shows the client's own debug text for response code 3, and a string resource for any
     * other code.
     */
    @Override
    public void onConnectFailed(int responseCode, String debugMessage) {
        googleDone = true;
        SdkLogger.infoJoined(TAG, "onConnectFailed...");
        String tips = debugMessage;
        if (responseCode != 3) {
            tips = RUtil.getString(context, "string_gp_no_account_tip_message");
        }
        AlertUtil.showAlert(context,tips);
    }

    /**
     * Dismisses progress only when the flag asks for it. For codes 4015 and 5000 the purchase is
     * consumed and its entry removed, as for a success. Every failure then shows a toast ending
     * with the code.
     */
    @Override
    public void onPurchaseCallbackFailed(Purchase purchase, int responseCode, String debugMessage, boolean isDismissDialog) {
        if (isDismissDialog) {
            ProgressDialogHelper.dismissProgressSafely(context);
        }

        SdkLogger.infoJoined(TAG, "SP|CB|fail");
        if (responseCode == 4015 || responseCode == 5000) {
            BillingImpl mBillingImpl = BillingImpl.getInstance(context);
            mBillingImpl.consumePurchase(purchase);
            removeRefundedPurchase(purchase);
        }
        ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_failed_toast") + responseCode);
    }

    /**
     * Shows the already-owned toast, then runs each owned purchase through onPurchaseSuccess, so
     * each goes to the presenter with progress shown.
     */
    @Override
    public void onAlreadyOwned(@NonNull List<Purchase> purchaseList) {
        SdkLogger.warnJoined(TAG, "onPurchaseOwn: already owned!");
        ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_failed_own_toast"));
        for (Purchase purchase : purchaseList) {
            onPurchaseSuccess(purchase);
         }
    }

    /**
     * Finds entries whose remark equals the profile id taken from the purchase's account
     * identifiers; the remark is the value onSupplementPay passes to launchGooglePay. For each
     * match the entry's fee is subtracted from the Google total (for example 9.98 - 4.99 = 4.99),
     * the adapter row and the getPayList entry are removed, and the description is refreshed. A
     * purchase with no identifiers or an empty id is ignored.
     */
    public void removeRefundedPurchase(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return;
        }
        String removePurchaseOrderNo = accountIdentifiers.getObfuscatedProfileId();
        if (TextUtils.isEmpty(removePurchaseOrderNo)) {
            return;
        }
        List<RefundPayInfo> refundPayInfoList = supplementInfo.getRefundList();
        for (int i = 0; i < refundPayInfoList.size(); i++) {
            RefundPayInfo refundPayInfo = refundPayInfoList.get(i);
            if (removePurchaseOrderNo.equals(refundPayInfo.getRemark())) {
                //google pay
                Map<Integer, Double> priceMap = supplementInfo.getPrices();

                Double totalPrice = priceMap.get(AppConstants.TYPE_GOOGLE);
                if (totalPrice != null) {
                    priceMap.put(AppConstants.TYPE_GOOGLE, MoneyUtils.roundToTwoDecimals(totalPrice - refundPayInfo.getFee()));
                }
                supplementInfo.setPrices(priceMap);
                if (adapter != null) {
                    adapter.removeItem(i);
                }
                List<RefundPayInfo> refundPayList = supplementInfo.getPayList();

                if (refundPayList != null) {
                    refundPayList.remove(refundPayInfo);
                }
                supplementInfo.setPayList(refundPayList);
                refreshRefundList(refundPayInfoList);
            }
        }
        // An empty shared list means every entry from both stores is paid, so the done layout
        // replaces the description.
        if (refundPayInfoList.size() == 0) {
            context.runOnUiThread(() -> handleRefundSuccess());
        }
    }

    /**
     * Tap counterpart of removeRefundedPurchase: it matches the remark passed from the Tap pay
     * success callback against each entry's remark, and adjusts the Tap total and getRefundPayList
     * instead.
     */
    public void removeRefundedTapOrder(String removeTapOrderNo) {
        if (TextUtils.isEmpty(removeTapOrderNo)) {
            return;
        }
        List<RefundPayInfo> refundPayInfoList = supplementInfo.getRefundList();
        for (int i = 0; i < refundPayInfoList.size(); i++) {
            RefundPayInfo refundPayInfo = refundPayInfoList.get(i);
            if (removeTapOrderNo.equals(refundPayInfo.getRemark())) {
                //tap pay
                Map<Integer, Double> priceMap = supplementInfo.getPrices();

                Double totalPrice = priceMap.get(AppConstants.TYPE_TAP);
                if (totalPrice != null) {
                    priceMap.put(AppConstants.TYPE_TAP, MoneyUtils.roundToTwoDecimals(totalPrice - refundPayInfo.getFee()));
                }
                supplementInfo.setPrices(priceMap);
                if (adapter != null) {
                    adapter.removeItem(i);
                }
                List<RefundPayInfo> refundPayList = supplementInfo.getRefundPayList();

                if (refundPayList != null) {
                    refundPayList.remove(refundPayInfo);
                }
                supplementInfo.setRefundPayList(refundPayList);
                refreshRefundList(refundPayInfoList);
            }
        }
        if (refundPayInfoList.size() == 0) {
            context.runOnUiThread(() -> injectDoneMessage());
        }
    }

    /**
     * Presenter callback for a submitted entry: dismisses the progress dialog, then starts payment
     * in the store named by the entry's getQuantity value.
     */
    @Override
    public void onSupplementPay(String uid, RefundPayInfo refundPayInfo) {
        ProgressDialogHelper.dismissProgressSafely(context);
        if (refundPayInfo.getQuantity() == AppConstants.TYPE_GOOGLE) {
            // Without product details no Google purchase can be launched, so it stops without a
            // message.
            if (productDetailsMap == null) {
                return;
            }
            String productId = refundPayInfo.getRefundReason();
            SdkLogger.infoJoined(TAG, "SP|CO|succ",productId);
            String remark = refundPayInfo.getRemark();

            ProductDetails productDetails = productDetailsMap.get(productId);

            // The entry's remark is passed along with the uid; removeRefundedPurchase later
            // matches it against the purchase's profile id.
            BillingImpl.getInstance(context).launchGooglePay(context, uid, remark, productDetails);

        } else if (refundPayInfo.getQuantity() == AppConstants.TYPE_TAP) {
            // Tap payment uses getRefundReason as the product id and the remark as the platform
            // trade number.
            PayInfo payInfo = new PayInfo();
            payInfo.setProductId(refundPayInfo.getRefundReason());
            payInfo.setUid(uid);
            payInfo.setPlatTradeNo(refundPayInfo.getRemark());
            FunChannelIml.pay(context, payInfo, new PayCallBack() {
                @Override
                public void onPaySuccess(PayInfo mInfo, PayResult mResult) {
                    //tap success
                    SdkLogger.infoJoined(TAG, "SP|CB|succ");
                    ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_success_toast"));
                    // Only success changes state, removing the entry by its remark; cancel,
                    // failure, progress and other outcomes do nothing here.
                    removeRefundedTapOrder(refundPayInfo.getRemark());
                }

                @Override
                public void onPayCancel(PayInfo payInfo, PayResult payResult) {

                }

                @Override
                public void onPayFail(PayInfo payInfo, PayResult payResult) {

                }

                @Override
                public void onPayProgress(PayInfo payInfo, PayResult payResult) {

                }

                @Override
                public void onPayOthers(PayInfo payInfo, PayResult payResult) {

                }
            });
        }
    }

    /**
     * Consumes the finished purchase, shows the success toast and removes its entry; the progress
     * dialog is dismissed only when the flag asks for it.
     */
    @Override
    public void onPurchaseComplete(Purchase purchase, boolean isDismissDialog) {
        if (isDismissDialog) {
            ProgressDialogHelper.dismissProgressSafely(context);
        }
        SdkLogger.infoJoined(TAG, "SP|CB|succ");
        BillingImpl mBillingImpl = BillingImpl.getInstance(context);
        mBillingImpl.consumePurchase(purchase);
        //google pay success
        ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_success_toast"));

        removeRefundedPurchase(purchase);
    }

    /**
     * Turns the billing error into a toast: separate messages for user cancel, item unavailable
     * and code 2, and a generic one ending with the code for everything else.
     */
    @Override
    public void onPurchaseFailed(int errorCode, String errorDescribe) {
        SdkLogger.errorJoined(TAG, "onPurchaseFailed: purchase error:" + errorCode, "the reason is: " + errorDescribe);
        if (errorCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            SdkLogger.warnJoined(TAG, "onPurchasesUpdated: user cancel the purchase!");
            ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_cancel"));
        } else if (errorCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            //only one account
            ToastUtil.showToastText(context, RUtil.getString(context, "string_google_game_login_failed_only_one_account_tips_toast"));
        } else if (errorCode == 2) {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_failed_own_toast"));
        } else {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_google_pay_failed_toast") + errorCode);
        }
    }

    /**
     * Code -4 turns off auto login, records a logout and sends the user to a login flow before
     * finishing; any other code shows a resolved message with the code appended.
     */
    @Override
    public void onLoginTokenError(int code, String desc) {
        SdkLogger.infoJoined(TAG, "SP|CO|fail" + code);
        ProgressDialogHelper.dismissProgressSafely(context);
        if (code == -4) {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_token_error_login_agin_tips_toast"));

            Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
            Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
            // Guest-only setups go to the inherit screen when inherit is on, and otherwise to
            // PayManager's expired-login handling; all other setups open the login screen.
            if (PlatInfo.isOnlyGuest()) {
                if (PlatInfo.isInherit()) {
                    ApkUtils.startActivity(context, InheritLoginActivity.class);
                    context.finish();
                } else {
                    PayManager.getInstance().handleLoginExpired(context);
                }
            } else {
                LoginManager.getInstance().openLoginScreen(context);
            }
            context.finish();
        } else {
            ToastUtil.showToastText(context, ErrorMessageResolver.resolveMessage(context, code) + code);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setContentView(RUtil.getLayoutId(this, "nt_supplement_activity_layout"));
        // Must be set before the billing calls and helpers below, all of which take it.
        context = this;
        SdkLogger.infoJoined(TAG, "start to init supplement listener.");
        // Both listeners are set before initialize so that connection and purchase callbacks reach
        // this activity.
        BillingImpl.getInstance(context).setConnectListener(this);
        BillingImpl.getInstance(context).setPurchaseListener(this);
        BillingImpl.getInstance(context).initialize(context);
        // initData only reads the intent and starts the Tap query, so it can run before the views
        // are found. The list setup and description that follow a query result use the views found
        // by initViews.
        initData();
        initViews();
        bindClickListeners();
    }
}
