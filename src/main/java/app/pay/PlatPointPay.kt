/*
 * Decides whether the purchase stored in PayManager can be paid with platform points. It opens the
 * point-pay screen when it can and the recharge screen when it cannot.
 */
package app.pay

import android.app.Activity
import com.calvero.client.website.pay.view.PlatPointPayActivity
import com.calvero.client.website.pay.view.RechargeActivity
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import java.math.BigDecimal

object PlatPointPay {
   const val TAG = "[PlatPointPay]"

    fun computePointAmount(): Double {
         // Points are the unit price times 100, so 2.5 gives 250.0 and a missing price gives 0.0.
         // The result is also written back into payInfo as the virtual currency balance.
         val amount = BigDecimal.valueOf((PayManager.payInfo?.getProductUnitPrice()?:0.0)).toDouble() * 100
         PayManager.payInfo?.setVirtualCurrencyBalance("" + amount)
         return amount
     }

     fun openPlatPointPay(activity: Activity) {
         if (isPointSufficient()) {
             ActivityUtils.startActivityWithExtra(activity, PlatPointPayActivity::class.java, SdkConfig.isFromGameToPointPayKey, SdkConfig.oneValue)
         } else {
             ActivityUtils.startActivityWithExtra(activity, RechargeActivity::class.java, SdkConfig.isFromGameToPointPayKey, SdkConfig.oneValue)
         }
     }

     fun isPointSufficient(): Boolean {
         // Truncates the points with toInt and compares them with the shop balance, using "0" when
         // there is no shopCallback. For example, price 2.5 with balance "300" gives 250 <= 300,
         // so the result is true.
         return computePointAmount().toInt() <= Integer.valueOf(PayManager.shopCallback?.getPointBalance()?:"0")
     }
 }
