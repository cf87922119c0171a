package contract

import android.app.Activity
import com.calvero.client.ui.mvp.MvpView
import entity.PlatPointInfo

/**
 * Paying an order with platform points.
 */
interface PlatPointPayContract {
    /** Hears the outcome of payWithPlatPoint. */
    interface View : MvpView {
        fun onPaySuccess()

        fun onPayFailed(errorCode: Int)
    }

    /** The point pay screen: the pay outcome plus the point info to keep. */
    interface PayResultListener : View {
        fun savePlatPointInfo(platPoint: PlatPointInfo?)
    }

    interface Presenter {
        fun payWithPlatPoint(activity: Activity, orderId: String)
    }
}
