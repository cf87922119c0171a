/*
 * OkHttp interceptor that re-sends a request while its response is not 2xx, up to maxRetries extra
 * times, and then returns the last response.
 */
package com.calvero.common.okhttp;

import com.calvero.common.utils.SdkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public static final String TAG = "[RetryInterceptor]";
    public int maxRetries;
    public int retryCount = 0;//重试的次数

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The counter is local to each call. With maxRetries 2 and three failures, the request is
        // sent three times and the third failure is returned. IOExceptions are not retried.
        int retryCount = 0;
        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            SdkLogger.infoJoined(TAG,"retryNum=" + retryCount);
            if (response.body() != null) {
                // close the failed response before retrying
                response.body().close();
            }
            response = chain.proceed(request);
        }
        return response;
    }
}
