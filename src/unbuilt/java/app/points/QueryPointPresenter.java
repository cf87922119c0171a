/*
 * Fetches the point balance through a model made by createModel. On failure it dismisses the
 * progress dialog and either calls handleLoginExpired or reports the code and shows a toast. On
 * success it stores the parsed Slot in PayManager and sets the unit price from its key. It then
 * either starts the point pay screen or shows the price in the view, depending on the flag set at
 * construction.
 */
package app.points;

import android.app.Activity;

import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.okhttp.BaseCallback;

import org.json.JSONObject;

import app.sdk2.ErrorMessageResolver;
import app.sdk2.JsonParser;
import app.model.Slot;
import app.ui.ProgressDialogHelper;
import contract.ChoosePayContract;
import paymodel.QueryPointModel;
import pay.PayManager;
import pay.PlatPointPay;
import ui.ToastUtil;
import mvp.BasePresenter;

public class QueryPointPresenter<V extends ChoosePayContract.ChoosePayView, M extends QueryPointModel> extends BasePresenter<ChoosePayContract.ChoosePayView, QueryPointModel> implements ChoosePayContract.ChoosePayPresenter {

    public static final String TAG = "[QueryPointPresenter]";

    public ProgressDialogHelper dialogHelper;
    /**
     * When true, a successful query starts the point pay flow instead of calling showPrice on the
     * view.
     */
    public boolean finishOnSuccess;
    public Activity activity;

    public QueryPointPresenter(Activity activity, boolean finishOnSuccess) {
        this.activity = activity;
        this.dialogHelper = new ProgressDialogHelper(activity);
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void queryPoints() {
        dialogHelper.showLoadingOnUiThread();

        // A new model is created for each query. In PurchasePresenter that model is a
        // PurchaseModel.
        createModel().fetchPoints(new BaseCallback(activity) {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                dialogHelper.dismissOnUiThread();
                // Code -4 goes only to handleLoginExpired. Every other code is passed to
                // notifyPayResult and shown as a toast through ErrorMessageResolver.
                if (code == -4) {
                    PayManager.getInstance().handleLoginExpired(activity);
                } else {
                    PayManager.getInstance().notifyPayResult(code);
                    ToastUtil.showToastText(activity, ErrorMessageResolver.resolveMessage(activity, code));
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                dialogHelper.dismissOnUiThread();

                Slot result = JsonParser.parsePrice(json);
                PayManager.getInstance().balanceInfo = result;
                // The key is parsed as a double, so a non-numeric key throws NumberFormatException
                // here. balanceInfo has already been replaced by then.
                PayManager.getInstance().payInfo.setProductUnitPrice(Double.parseDouble(result.getKey()));

                if (finishOnSuccess) {
                    PlatPointPay.startPlatPointPay(activity);
                    // Only a PlatWebActivity is finished after the pay screen starts. Any other
                    // activity stays open.
                    if (activity instanceof PlatWebActivity) {
                        activity.finish();
                    }
                } else {
                    getView().showPrice(result);
                }
            }
        });
    }

}
