package contract

import android.app.Activity
import com.calvero.client.ui.mvp.MvpView
import entity.PlatPointInfo

/**
 * Platform-point query: the presenter asks the server for the balance, the view shows it.
 */
interface QueryPointContract {
    interface View : MvpView {
        fun showPlatPointInfo(platPointInfo: PlatPointInfo?)
    }

    interface Presenter {
        fun queryPlatPoint(activity: Activity)
    }
}
