/*
 * Drives an in-app purchase in two stages: a platform order is created through PayService, then
 * the returned PayInfo is paid through FunChannelIml. Order status 0 continues to the channel, -4
 * triggers login-expiry handling, and any other nonzero status is shown as a toast and reported.
 * Channel outcomes become fixed codes (200 success, 2000 fail, 2100 cancel). Each reported code
 * goes through closeWithCode, which notifies PayService and finishes the host activity when it is
 * ChoosePayActivity.
 */
package app.pay;

import android.app.Activity;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.website.pay.view.ChoosePayActivity;
import com.calvero.common.utils.SdkLogger;

import app.sdk2.ErrorMessageResolver;
import app.ui.ProgressDialogHelper;
import billing.PayService;
import platform.AppConstants;
import info.NoticeInfo;
import ui.ToastUtil;

import java.util.List;

public class PayManager
{
	public static final String                          emptyTag         = "";
	
	public static int                                   defaultErrorCode = -10;
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built object.
	 */
	public static volatile PayManager                   instance;
	
	public static PayManager getInstance()
	{
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}
	
	public void createOrderAndPay(final Activity activity, final PayCallBack callBack)
	{
		// The progress dialog stays up until the order callback arrives, and each branch below
		// dismisses it before doing anything else.
		ProgressDialogHelper.showProgressSafely(activity);
		PayService.getInstance().createOrder(activity, AppConstants.codeF,
			new OrderCallBack() {
				
				@Override public void onOrderResult(final PayInfo payInfo, final NoticeInfo noticeInfo)
				{
					SdkLogger.info("create order finished, prepare tap-tap pay method");
					final int b1 = noticeInfo.getStatus();
					SdkLogger.infoJoined(emptyTag, "Get create order result:" + b1);
					if (b1 != 0) {
						// This branch does not call handlePayResult; it hands off to
						// handleLoginExpired and closes the choose-pay screen.
						if (b1 == -4) {
							ProgressDialogHelper.dismissProgressSafely(activity);
							PayService.getInstance()
								.handleLoginExpired(activity);
							if (activity instanceof ChoosePayActivity) {
								activity.finish();
							}
						} else {
							ProgressDialogHelper.dismissProgressSafely(activity);
							ToastUtil.showToastMessage(activity,
								ErrorMessageResolver.getErrorMessage(activity, b1));
							// The raw order status is passed on unchanged as the result code, for
							// example status 3 is reported as 3.
							handlePayResult(activity, b1);
						}
						return;
					}
					ProgressDialogHelper.dismissProgressSafely(activity);
					SdkLogger.info("Created plat sdk order successfully, start to channel pay.");
					// The order token is stored as the platform trade number on PayService's own
					// payInfo before the channel payment starts.
					PayService.getInstance().payInfo
						.setPlatTradeNo(noticeInfo.getToken());
					PayService.getInstance()
						.logStartPurchase(activity, payInfo);
					startChannelPay(PayManager.this, activity, payInfo);
				}
				
			});
	}
	
	public void querySkuDetails(final Activity activity, final List<String> querySkuList,
		final SkuDetailCallback callBack)
	{
		FunChannelIml.querySkuDetails(activity, querySkuList, emptyTag, callBack);
	}
	
	public final void payWithChannel(final Activity activity, final PayInfo payInfo)
	{
		FunChannelIml.pay(activity, payInfo, new PayCallBack() {
			
			@Override public void onPaySuccess(final PayInfo payInfo, final PayResult payResult)
			{
				handlePayResult(activity, 200);
			}
			
			// Progress and other intermediate outcomes report nothing, so the screen stays open
			// until success, fail or cancel arrives.
			@Override public void onPayProgress(final PayInfo payInfo, final PayResult payResult)
			{
			}
			
			@Override public void onPayOthers(final PayInfo payInfo, final PayResult payResult)
			{
			}
			
			@Override public void onPayFail(final PayInfo payInfo, final PayResult payResult)
			{
				handlePayResult(activity, 2000);
			}
			
			@Override public void onPayCancel(final PayInfo payInfo, final PayResult payResult)
			{
				handlePayResult(activity, 2100);
			}
		});
	}
	
	/**
	 * Static bridge that the order callback uses to reach payWithChannel on the given instance.
	 */
	public static void startChannelPay(final PayManager googlePayHolder, final Activity activity,
		final PayInfo payInfo)
	{
		googlePayHolder.payWithChannel(activity, payInfo);
	}
	
	public static void handlePayResult(final Activity activity, final int code)
	{
		closeWithCode(activity, code);
	}
	
	/**
	 * Common exit for every reported code: PayService is notified first, then the activity is
	 * finished only if it is the choose-pay screen.
	 */
	public static void closeWithCode(final Activity activity, final int code)
	{
		PayService.getInstance().notifyPayResult(code);
		if (activity instanceof ChoosePayActivity) {
			activity.finish();
		}
	}
}
