/*
 * Runs a point purchase on top of the point-query presenter. It builds a PurchaseModel as its
 * model. submit shows loading, sends the product id through that model, then hides loading and
 * tells the view either that payment succeeded or the failure code.
 */
package app.points;

import android.app.Activity;

import org.json.JSONObject;

import contract.PlatPointPayContract;
import com.calvero.common.okhttp.BaseCallback;
import paymodel.PurchaseModel;

public class PurchasePresenter extends QueryPointPresenter<PlatPointPayContract.PlatPointPayView, PurchaseModel> implements PlatPointPayContract.Presenter {

    public PurchasePresenter(Activity activity, boolean finishOnSuccess) {
        super(activity, finishOnSuccess);
    }

    @Override
    public PurchaseModel createModel() {
        return new PurchaseModel();
    }

    @Override
    public void submit(String productId) {
        // Loading is shown before the request goes out, and both callback branches hide it again
        // before reporting to the view.
        getView().showLoading();

        ((PurchaseModel) getModel()).submitPurchase(productId, new BaseCallback(getContext()) {
            @Override
            public void onFail(int code, String message) {
                // The base failure handling runs first, then the loading indicator is cleared and
                // the code is passed to showPayFailed.
                super.onFail(code, message);
                getView().hideLoading();
                ((PlatPointPayContract.PlatPointPayView) getView()).showPayFailed(code);
            }

            @Override
            public void onSuccess(JSONObject json) {
                getView().hideLoading();
                ((PlatPointPayContract.PlatPointPayView) getView()).showPaySuccess();
            }

        });
    }

}
