/*
 * Opens the web screens for H5 payment, FAQ and the user center through a lazily created
 * singleton. Each method builds a portrait hrefUrl and a customParams JSON string from HwWebUtil
 * and starts the matching activity. openCenterWeb requires a logged-in user and sets the pay
 * channel tag that WebBridge checks later.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import pay.PayManager;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.web.view.BaseWebActivity;
import com.calvero.client.website.web.view.H5PayActivity;

import app.sdk2.ApiUrls;
import ui.ToastUtil;

public class WebManager {
    public static final String TAG = "[WebManager]";
    public static WebManager instance;

    /**
     * Double-checked creation under the class lock, so concurrent first callers build only one
     * instance.
     */
    public static WebManager getInstance() {
        if (instance == null) {
            synchronized (WebManager.class) {
                if (instance == null) {
                    instance =  new WebManager();
                }
            }
        }
        return instance;
    }

    public void openH5Pay(Activity activity) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        String hrefUrl = ApiUrls.RECHARGE_PAGE_URL  + "?isPortrait=1" ;
        intent.putExtra("hrefUrl", hrefUrl);
        intent.putExtra("customParams", HwWebUtil.buildCenterCustomParams("", ""));
        activity.startActivity(intent);
        // The calling activity is finished once the pay page has been started.
        activity.finish();
    }

    public void openBaseWeb(Context context, String params) {
        // Without a logged-in user the FAQ email-submit page is opened instead of the FAQ page.
        String url = ApiUrls.FAQ_EMAIL_SUBMIT_URL;
        if (LoginManager.getInstance().userInfo != null){
            url = ApiUrls.FAQ_URL;
        }
        Intent intent = new Intent(context, BaseWebActivity.class);
        String hrefUrl = url + "?isPortrait=1";
        intent.putExtra("hrefUrl",hrefUrl);
        intent.putExtra("customParams", HwWebUtil.buildCenterCustomParams("yes",params));
        context.startActivity(intent);
    }

    public void openCenterWeb(Activity context, String params) {
        // With no logged-in user a toast is shown and no page opens.
        if (LoginManager.getInstance().userInfo == null) {
            ToastUtil.showToastText(context, RUtil.getString(context, "string_check_no_login"));
            return;
        }

        // Must be set before the page opens, since WebBridge.isWhere reads this tag after a
        // recharge.
        PayManager.getInstance().setChannelTag("center");
        Intent intent = new Intent(context, BaseWebActivity.class);
        String hrefUrl = ApiUrls.WEB_BASE_URL + "?isPortrait=1" ;
        intent.putExtra("hrefUrl", hrefUrl);
        intent.putExtra("customParams", HwWebUtil.buildCenterCustomParams("yes", params));
        context.startActivity(intent);
    }
}
