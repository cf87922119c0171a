/*
 * Receives OkHttp call results and reports each one to a DisposeHandle as a code and message.
 * Transport failures and non-2xx statuses are posted to the main thread, while 2xx bodies are read
 * and delivered on the OkHttp callback thread. The codes are -500 for a chain validation failure,
 * -300 for other connection errors, -301 for a non-2xx status, -400 for an empty body and -302 for
 * read errors. When the body is null, the HTTP status itself is reported.
 */
package com.calvero.common.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class CommonCallback implements Callback {
    public static final String TAG = "[CommonCallback]";
    /**
     * Matched exactly against the IOException message to choose -500 over -300, and a null message
     * falls through to -300.
     */
    public static String chainFailMessage = "Chain validation failed";
    public DisposeHandle listener;
    /**
     * Each instance binds its own handler to the main looper.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommonCallback(DisposeHandle listener) {
        this.listener = listener;
    }

    private void handleFailure(IOException e) {
        SdkLogger.errorJoined(TAG, "onFailure connection error or time out! begin to callback");
        String s = e.getMessage();
        if(chainFailMessage.equals(s)) {
            listener.notifyFailure(new OkHttpException(-500, s));
        } else {
            listener.notifyFailure(new OkHttpException(-300, "Server Connection Error!"));
        }
        // After the failure is reported, the net tool, when present, is asked to check the network
        // using the application context.
        INetTool netTool = CALVERO.getInstance().getNetToolManager();
        if(netTool != null) {
            netTool.checkNetSdkAuto(ApkUtils.getApplication().getApplicationContext());
        }
    }

    private void handleResponseFailure() {
        SdkLogger.errorJoined(TAG, "onResponse NOT success begin to callback.");
        this.listener.notifyFailure(new OkHttpException(-301, "Server Connection Response Failure!"));
    }

    public void handleResponse(Response response) throws IOException {
        //注意这个string只能用一次,不能用2次,不然报错"closed".原因是流不可重复解析
        ResponseBody responseBody = response.body();
        int code = response.code();
        if(responseBody == null) {
            SdkLogger.errorJoined(TAG, "handleResponse:" + code, " body is NULL!");
            listener.notifyFailure(new OkHttpException(code, "The response data is empty!"+code));
            return;
        }
        // string() reads the whole body into memory, so a large response is held in full.
        String content = responseBody.string();
        if(TextUtils.isEmpty(content)) {
            SdkLogger.errorJoined(TAG, "handleResponse:", " body is Empty!", content);
            listener.notifyFailure(new OkHttpException(-400, "The response data is empty!"));
            return;
        }
        // Runs on OkHttp's callback thread rather than through mainHandler.
        listener.notifySuccess(content);
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        SdkLogger.errorJoined(TAG, "onFailure connection error!", e.toString());
        mainHandler.post(() -> handleFailure(e));
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        if(!response.isSuccessful()) {
            SdkLogger.errorJoined(TAG, "onResponse NOT success.");
            // Closing the unread body releases its connection before the failure is posted.
            if (response.body() != null) response.body().close();
            mainHandler.post(this::handleResponseFailure);
            return;
        }

        // The net tool is told only about 2xx responses.
        INetTool netTool = CALVERO.getInstance().getNetToolManager();
        if (netTool != null) {
            netTool.uploadNextTime();
        }

        try {
            handleResponse(response );
        } catch (IOException e) {
            SdkLogger.errorJoined(TAG, "io exception.", e.getMessage());
            this.listener.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
            e.printStackTrace();
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "exception.", e.toString());
            this.listener.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
            e.printStackTrace();
        }

    }
}
