/*
 * Declares three nested contracts with no implementation: an Activity-based data requester with
 * and without an extra param string, a View2 extension for toasts, progress and dialogs, and a
 * navigator that opens a page or a URL with params.
 */
package app.contract;

import android.app.Activity;

import com.calvero.client.ui.mvp.View2;
import com.calvero.common.network.ApiResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * 网络请求Contract接口。
 */
public interface NetworkContract {

    /**
     * 数据请求器接口。
     */
    interface DataRequester {
        /**
         * Results arrive through a Kotlin Function1 returning Unit, so a Java caller's lambda must
         * return Unit.INSTANCE.
         */
        void requestData(@NotNull Activity activity, @NotNull String urlKey, @NotNull Function1<? super ApiResult<? extends JSONObject>, Unit> callback);
        void requestDataWithParam(@NotNull Activity activity, @NotNull String urlKey, @NotNull String param, @NotNull Function1<? super ApiResult<? extends JSONObject>, Unit> callback);
    }

    /**
     * 网络结果展示视图接口。
     */
    interface ResultView extends View2 {
        void showToastRes(int resId);
        void showToast2(@Nullable String str);
        void showProgress(int resId);
        void showDialogMessage(@Nullable String str);
    }

    /**
     * 导航器接口。
     */
    interface Navigator {
        void openPage(@NotNull Activity activity, @NotNull String urlKey);
        void openUrl(@NotNull Activity activity, @NotNull String urlKey, @NotNull String params);
    }
}
