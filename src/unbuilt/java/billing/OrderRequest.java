/*
 * Builds two server requests for Play purchases: queryOrder sends an order id to the
 * supplement-order path, and uploadPurchase sends a purchase's signed JSON and signature. Each
 * merges common and device parameters into one map before sending it through BaseModel.
 */
package billing;

import android.text.TextUtils;

import app.sdk2.RequestParams;
import com.android.billingclient.api.Purchase;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import device.DeviceParams;
import platform.AppConstants;

import java.util.HashMap;

public class OrderRequest extends BaseModel {

    public static String CALLBACK_PATH = "function/trade/callback/";
    public static String SUPPLEMENT_ORDER_PATH = "pout/supplement/order/get/type";

    public void queryOrder(String orderId, BaseCallback callback) {
        HashMap<String, Object> maps = new HashMap<>();
        RequestParams.addCommonParams(maps);
        DeviceParams.addDeviceParams(maps);
        RequestParams.putParam(maps, "orderId", orderId);
        RequestParams.addQueryParams(maps);
        sendSafeApi(SUPPLEMENT_ORDER_PATH, maps, callback);
    }

    /**
     * An empty tag sends nothing and returns false; true means only that the request was handed to
     * sendPostData. The path is tag followed by the pathSuffix constant.
     */
    public boolean uploadPurchase(String tag, Purchase purchase, BaseCallback callback) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        RequestParams.putParam(params, "signedData", purchase.getOriginalJson());
        RequestParams.putParam(params, "googleSignature", purchase.getSignature());
        RequestParams.addCommonParams(params);
        DeviceParams.addDeviceParams(params);
        RequestParams.addPurchaseParams(params);
        sendPostData(tag + AppConstants.pathSuffix, params, callback);
        return true;
    }
}
