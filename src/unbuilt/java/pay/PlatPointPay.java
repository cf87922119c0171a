/*
 * Chooses between the point-card pay page and the recharge page by comparing the product price,
 * scaled by 100, against the point balance. Both values are read from the PayManager singleton,
 * and computeVirtualBalance also writes the scaled price back into its payInfo.
 */
package pay;

import android.app.Activity;

import app.sdk2.SdkConstants;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.website.pay.view.PlatPointPayActivity;
import com.calvero.client.website.pay.view.RechargeActivity;
import com.calvero.common.utils.ApkUtils;

import java.math.BigDecimal;

/**
 * 平台点卡支付
 */
public class PlatPointPay {
    public static final String LOG_TAG = "[PlatPointPay]";

    /**
     * 检测是否满足平台点卡支付要求
     * 商品金额 * 100 <= 平台点卡余额
     * @return 是否使用平台点卡支付
     */
    public static boolean shouldUsePlatPoint() {
        if(PayManager.getInstance().balanceInfo == null){
            return false;
        }
        double balance = computeVirtualBalance();
        // The scaled price is truncated before the comparison. For example, a unit price of 1.509
        // gives 150.9, which becomes 150, so a balance of "150" qualifies. A balance that is not
        // an integer string throws NumberFormatException.
        boolean canUsePlatPoint = (int) balance <= Integer.parseInt(PayManager.getInstance().balanceInfo.getValue()) ? true : false;
        if (canUsePlatPoint) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires PayManager's payInfo to be set. As a side effect it stores the result as a string,
     * such as "150.0", into the virtual currency balance that logStartPurchase later parses.
     */
    public static double computeVirtualBalance(){
        PayInfo payInfo = PayManager.getInstance().payInfo;
        BigDecimal bigDecimal = BigDecimal.valueOf(payInfo.getProductUnitPrice());
        double curBalance = bigDecimal.doubleValue() * 100;
        payInfo.setVirtualCurrencyBalance(curBalance+"");
        return curBalance;
    }

    /**
     * 展示平台点卡支付页面
     *
     * @param context context
     */
    public static void startPlatPointPay(Activity context) {
        // Both pages receive the same extra key and FLAG_ONE value; only the target activity
        // depends on the balance check.
        boolean isUsePlatPoint = shouldUsePlatPoint();
        if (isUsePlatPoint) {
            ApkUtils.startActivityWithExtra(context, PlatPointPayActivity.class, SdkConstants.FROM_GAME_TO_POINT_PAY_KEY, SdkConstants.FLAG_ONE);
        } else {
            ApkUtils.startActivityWithExtra(context, RechargeActivity.class, SdkConstants.FROM_GAME_TO_POINT_PAY_KEY, SdkConstants.FLAG_ONE);
        }
    }
}
