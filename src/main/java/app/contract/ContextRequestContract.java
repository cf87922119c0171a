/*
 * Declares three nested contracts with no implementation: a Context-based requester that answers
 * through a callback, a View2 extension with two more display calls, and an Activity-based detail
 * navigator.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.ui.mvp.View2;
import com.calvero.common.network.ApiResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 需要Context参数的请求接口。
 */
public interface ContextRequestContract {

    /**
     * 带Context参数的数据请求器接口。
     */
    interface ContextRequester {
        /**
         * The callback is a Kotlin Function1 returning Unit, so a Java lambda passed here must
         * return Unit.INSTANCE; the ApiResult it receives wraps a JSONObject.
         */
        void requestDataWithContext(
                @NotNull Context context,
                @NotNull String urlKey,
                @NotNull String param,
                @NotNull Function1<? super ApiResult<? extends JSONObject>, Unit> callback
        );
    }

    /**
     * 带Context参数的网络结果展示视图接口。
     */
    interface ContextResultView extends View2 {
        void showMessageRes(int resId);
        void hideLoading2();
    }

    /**
     * 带Activity参数的导航器接口。
     */
    interface ActivityNavigator {
        void openDetail(
                @NotNull Activity activity,
                @NotNull String urlKey,
                @NotNull String data
        );
    }
}
