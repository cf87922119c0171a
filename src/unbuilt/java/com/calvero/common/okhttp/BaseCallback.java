/*
 * Base for request callbacks: subclasses must handle the JSON success response, while failures are
 * logged and may show a toast. The context is cast to Activity for toasts.
 */
package com.calvero.common.okhttp;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.SdkLogger;

import ui.ToastUtil;

import org.json.JSONObject;

public abstract class BaseCallback {

    public Context context;

    public BaseCallback(Context context){
        this.context = context;
    }

    public BaseCallback(Context context,boolean showErrorToast){
        this.context = context;
        this.showErrorToast = showErrorToast;
    }

    /**
     * 请求成功回调事件处理
     */
    public abstract void onSuccess(JSONObject responseObject);

    /**
     * 请求失败回调事件处理
     */
    public void onFail(int code, String msg){
        SdkLogger.errorJoined("BaseCallback|fail｜" + code, msg);
        // 打印错误
        if (showErrorToast && context != null) {
            // Only two codes show a toast. For example, code -1000 shows the unknown-error text
            // followed by "-1000", and -200 shows the network-error text. Other codes are only
            // logged.
            if (code == -1000) {
                String unknownError = RUtil.getString((Activity) context, "string_unknown_error_toast");
                ToastUtil.showNormalToastText((Activity) context, unknownError + code);
            } else if (code == -200) {
                ToastUtil.showNormalToastText((Activity) context, RUtil.getString(context, "string_network_error_toast"));
            }
        }
    }

    public void onError2(){
        SdkLogger.errorJoined("context :", context.toString(), "request onError().");
        // Exceptions from showing the toast, such as a context that is not an Activity, are caught
        // and printed, not thrown.
        try {
            ToastUtil.showNormalToastText((Activity) context, RUtil.getString(context, "string_network_error_toast"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求开始回调事件处理
     */
    public void onStart(){

    }


    /**
     * Defaults to true, so the one-argument constructor shows toasts. The field initializer runs
     * before the constructor body, so the two-argument constructor's value wins.
     */
    public boolean showErrorToast = true;
}
