/*
 * Singleton around one shared okhttp3 client that sends GET, POST and PUT requests, multipart
 * uploads and file downloads asynchronously. request, uploadFiles and uploadNestedFiles first
 * check connectivity with handleNoNetwork, prefix the path with a host chosen by urlType, build
 * the Request through RequestFactory, and enqueue it with a ResponseCallback that wraps the
 * caller's handler. Downloads go through enqueueDownload, which hands the body stream to a
 * DownloadListener. downloadFile and downloadFileByLine copy that stream to disk, report progress,
 * and fail and cancel by tag through isTimedOut once netTime is too old. connectTimeout,
 * readTimeout and retryCount are read only when the constructor builds the client, while
 * tagCancelSeconds is read on every timeout check.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.nt.okhttp3.Call;
import com.nt.okhttp3.Callback;
import com.nt.okhttp3.OkHttpClient;
import com.nt.okhttp3.Request;
import com.nt.okhttp3.Response;
import com.nt.okhttp3.ResponseBody;
import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.HttpMethod;
import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.LogUtil;
import com.calvero.common.utils.NetworkUtil;

import config.CurrencyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jetbrains.annotations.NotNull;

public class OkHttpManager {

    public static final String TAG = "[OkHttpManager]";

    /**
     * Published by getInstance; it is volatile so a thread that skips the lock still sees a fully
     * constructed manager.
     */
    public static volatile OkHttpManager instance;

    /**
     * Built once in the constructor; every request, download and cancel in this class goes through
     * it.
     */
    public OkHttpClient client;

    /**
     * A value in seconds, read only by the constructor; changing it later does not affect a client
     * that is already built.
     */
    public static int connectTimeout = 10;

    /**
     * A value in seconds that the constructor passes to two builder calls; later changes do not
     * reach an existing client.
     */
    public static int readTimeout = 15;

    /**
     * Given to RetryInterceptor when the client is built.
     */
    public static int retryCount = 3;

    /**
     * Read on each isTimedOut call and compared with whole seconds elapsed since netTime.
     */
    public static int tagCancelSeconds = 30;

    // remove log by url
    public static List<String> excludedUrls = new ArrayList<String>() {
        private static final long serialVersionUID = 7912346715456842419L;
        {
            // Matched in isLoggable by exact string equality against the url argument, so only
            // this exact path is kept out of the request logs.
            add("uout/other/get/faq/newMessageNumber");
        }
    };

    /**
     * Double-checked locking: the outer read avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a manager.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each host check is delegated to the platform's default verifier through verifyAllHosts.
        builder.hostnameVerifier(OkHttpManager::verifyAllHosts);
        builder.w(false);
        builder.g(connectTimeout, TimeUnit.SECONDS);
        builder.v(readTimeout, TimeUnit.SECONDS);
        builder.B(readTimeout, TimeUnit.SECONDS);
        builder.m(true);
        // The interceptor receives retryCount as it stands at this moment.
        builder.a(new RetryInterceptor(retryCount));  // 添加重试拦截器
        client = builder.build();
    }

    /**
     * Verifies every host name with the platform's default verifier
     */
    public static boolean verifyAllHosts(String hostname, SSLSession session){
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * cancel all
     */
    public void cancelAll(){
        client.l().a();
    }

    /**
     * cancel by tag
     */
    public void cancelByTag(Object tag){
        // With a null tag nothing is compared and no call is cancelled.
        if(tag == null) {
            return;
        }

        // Matching uses tag.equals, so the equals method of the tag's class decides which calls
        // are cancelled; the loop at 542 applies the same test to a second collection.
        for (Call call : client.l().j()) {
            if (tag.equals(call.request().n())) {
                call.cancel();
            }
        }

        for (Call call : client.l().l()) {
            if (tag.equals(call.request().n())) {
                call.cancel();
            }
        }
    }

    /**
     * file download
     * @param uri uri
     * @param tag tag
     */
    public void enqueueDownload(String uri, Object tag, final DownloadListener callback){
        Request request = RequestFactory.createDownloadRequest(uri, tag);
        // Enqueued asynchronously, so the listener methods run on the client's callback thread,
        // not on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // On this branch the response is closed here and the listener gets onFailure(0),
                // because no bytes were read.
                if (!response.S()) {
                    LogUtil.error(TAG,"downLoadFile onFailure..."+response.L());
                    response.close();
                    if (callback != null){
                        callback.onFailure(0);
                    }
                } else {
                    LogUtil.info(TAG,"downLoadFile onResponse.");
                    // On success the response is not closed here; the listener takes over the body
                    // stream, and both listeners in this class close it in their finally blocks.
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // contentLength is -1 when the length is unknown; it is passed on
                        // unchanged and used as the divisor for progress.
                        long sum = responseBody.contentLength();
                        LogUtil.info(TAG, "file total size:" + sum);

                        if(callback != null){
                            callback.onResponse(responseBody.byteStream(), sum);
                        }
                    }else {
                        LogUtil.error(TAG, "There is no data.");
                        if(callback != null){
                            callback.onFailure(0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Network-level failures also report 0 bytes to the listener.
                LogUtil.error(TAG, "downLoadFile onFailure:", e.toString());
                if (callback != null){
                    callback.onFailure(0);
                }
            }
        });
    }

    /**
     * Determines whether the url may be logged
     * @param uri uri
     * @return boolean
     */
    public boolean isLoggable(String uri){
        // A null or empty url counts as not loggable.
        if (TextUtils.isEmpty(uri)){
            return false;
        }
        return !excludedUrls.contains(uri);
    }

    public final boolean hasNonEmptyPath(String path, String fileName){
        // True only when both parts are non-empty; otherwise the download listeners read the
        // stream without writing any file.
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName);
    }

    public final boolean isTimedOut(long netTime, DownloadCallback callback, long sum, Object tag) {
        boolean isTimeout = false;
        // A netTime of 0 or less turns the timeout check off.
        if (netTime > 0) {
            long now = System.currentTimeMillis();
            // Elapsed milliseconds are floor-divided to seconds before the comparison. For
            // example, with tagCancelSeconds at 30, 30999 ms gives 30 and the download continues,
            // while 31000 ms gives 31 and it times out.
            if ((now - netTime) / 1000 > tagCancelSeconds) {
                if (callback != null) {
                    LogUtil.error(TAG, "isNeedCancelTag...");
                    // Both callers pass the bytes or chars read so far as sum, so the failure
                    // reports partial progress.
                    callback.onFailure(sum);
                }
                // Cancels every call carrying this tag, not only the current download.
                cancelByTag(tag);
                isTimeout = true;
            }
        }
        return isTimeout;
    }

    /**
     * Reports the missing network to the callback
     * @param callback callback
     * @return true if there is no network and the callback was notified
     */
    public final boolean handleNoNetwork(ResponseHandler callback) {
        // Offline is reported only when a callback exists; with a null callback this returns false
        // even when offline, and the caller goes on to send the request.
        if (!NetworkUtil.isNetworkAvailable(CALVERO.getInstance().getApplicationContext()) && callback != null) {
            LogUtil.error(TAG, "isNetworkAvailable NO net ,begin to callback.");
            callback.onFailure(new OkHttpException(-200, "Please check your network!"));
            return true;
        }
        return false;
    }

    /**
     * file download
     * @param uri uri
     * @param path path
     * @param fileName fileName
     * @param tag tag
     * @param netTime netTime
     * @param callback callback
     */
    public void downloadFile(String uri, final String path, final String fileName, final Object tag,
                             final long netTime, final DownloadCallback callback){
        enqueueDownload(uri, tag, new DownloadListener() {
            @Override
            public void onFailure(long sum) {
                // Failures from enqueueDownload arrive with sum 0 and are forwarded unchanged.
                LogUtil.error(TAG, "download fail:" + sum);
                if (callback != null){
                    callback.onFailure(sum);
                }
            }

            @Override
            public void onResponse(InputStream inputStream, long sum) {
                FileOutputStream fos = null;
                //文件存放路径
                File file = null;
                long downloadSize = 0;
                try {
                    LogUtil.info(TAG,"dload|succ.");
                    // With an empty path or fileName, file stays null and the stream is still
                    // drained for progress, so onSuccess receives a null file.
                    if(hasNonEmptyPath(path, fileName)){
                        file = new File(path, fileName);
                        fos = new FileOutputStream(file);
                    }
                    byte[] buffer = new byte[2048];
                    int len;
                    // A read may return fewer than 2048 bytes, so only len bytes are written and
                    // counted.
                    while ((len = inputStream.read(buffer)) != -1) {
                        if (fos != null) {
                            fos.write(buffer, 0, len);
                        }
                        downloadSize += len;
                        // downloadSize divided by sum, scaled by 30 and truncated. For example,
                        // 1024 of 4096 bytes gives 0.25 * 30 = 7.5, reported as 7, and the full
                        // body reaches 30.
                        float rate = downloadSize * 1.0F / sum;
                        int ratePercent = (int) (rate * 30);
                        if(callback != null){
                            callback.onProgress(ratePercent);
                        }
                        // Checked after every chunk. On a timeout the callback has already had
                        // onFailure, so returning skips onSuccess while finally still closes both
                        // streams.
                        if(isTimedOut(netTime, callback, downloadSize, tag)){
                            return;
                        }
                    }
                    if (fos != null) {
                        fos.flush();
                    }
                    LogUtil.info(TAG,"dl|cb|succ.");
                    if (callback != null){
                        // The text argument is null here; only downloadFileByLine fills it.
                        callback.onSuccess(file, null, sum);
                    }
                } catch (Exception e) {
                    // Any read or write error reports the bytes counted so far rather than 0.
                    if (callback != null){
                        callback.onFailure(downloadSize);
                    }
                    LogUtil.error(TAG, "downLoadFile onResponse:", e.toString());
                }finally {
                    // Releases the body stream that enqueueDownload handed over.
                    IoUtils.closeInputStream(inputStream);
                    IoUtils.closeOutputStream(fos);
                }
            }
        });
    }

    /**
     * file download with line
     * @param uri uri
     * @param path path
     * @param fileName fileName
     * @param tag tag
     * @param netTime netTime
     * @param callback callback
     */
    public void downloadFileByLine(String uri, final String path, final String fileName, final Object tag,
                             final long netTime, final DownloadCallback callback){
        enqueueDownload(uri, tag, new DownloadListener() {
            @Override
            public void onFailure(long sum) {
                LogUtil.error(TAG,"download with line fail:"+sum);
                if (callback != null){
                    callback.onFailure(sum);
                }
            }

            @Override
            public void onResponse(InputStream inputStream, long sum) {
                BufferedReader bufferedReader = null;
                FileOutputStream fos = null;
                //文件存放路径
                File file = null;
                long downloadSize = 0;
                try {
                    LogUtil.info(TAG,"dload|succ.");
                    if(hasNonEmptyPath(path, fileName)){
                        file = new File(path, fileName);
                        fos = new FileOutputStream(file);
                    }
                    // InputStreamReader without a charset decodes with the platform default, while
                    // lines are written back below as UTF-8.
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuffer whole = new StringBuffer();
                    // readLine strips line terminators, so lines are joined without separators
                    // both in whole and in the file.
                    while((line = bufferedReader.readLine())!=null){
                        whole.append(line);
                        if(fos != null){
                            fos.write(line.getBytes(StandardCharsets.UTF_8));
                        }
                        // Counts the chars of each line, not bytes, and leaves out the
                        // terminators. For example, 100 ASCII lines of 40 chars plus newline in a
                        // 4100-byte body end at 4000/4100 * 30, reported as 29.
                        downloadSize += line.length();
                        float rate = downloadSize * 1.0F / sum;
                        int ratePercent = (int) (rate * 30);
                        if(callback != null){
                            callback.onProgress(ratePercent);
                        }
                        if(isTimedOut(netTime, callback, downloadSize, tag)){
                            return;
                        }
                    }
                    if (fos != null) {
                        fos.flush();
                    }
                    LogUtil.error(TAG,"download with line succ:"+sum);
                    if (callback != null){
                        // Passes the joined text along with the file, which is null when no path
                        // was given.
                        callback.onSuccess(file, whole.toString(), sum);
                    }
                } catch (Exception e) {
                    if (callback != null){
                        callback.onFailure(downloadSize);
                    }
                    LogUtil.error(TAG, "downLoadFile onResponse:", e.toString());
                }finally {
                    IoUtils.closeInputStream(inputStream);
                    IoUtils.closeOutputStream(fos);
                    IoUtils.closeReader(bufferedReader);
                }
            }
        });
    }

    /**
     * normal request
     * @param url url
     * @param params params
     * @param tag tag
     */
    public void request(String method, String url, Map<String, Object> params, Object tag, String urlType, final ResponseHandler callback){
        // 网络环境判断优先级高，优先处理
        if (handleNoNetwork(callback)) {
            return;
        }
        boolean loggable = isLoggable(url);
        if (loggable) {
            LogUtil.info(TAG, "req sv", url);
        }
        // urlType picks one of three hosts from CurrencyUtils; any other value, including null,
        // leaves url as passed.
        if (UrlType.PRIMARY.equals(urlType)){
            url = CurrencyUtils.getPrimaryHost() + url;
        }else if(UrlType.SECONDARY.equals(urlType)){
            url = CurrencyUtils.getSecondaryHost() + url;
        }else if(UrlType.AUXILIARY.equals(urlType)){
            url = CurrencyUtils.getAuxiliaryHost() + url;
        }
        RequestParams requestParams = new RequestParams(params);
        // Checked against url as passed in, before any host prefix was added.
        if (params != null && loggable) {
            LogUtil.debug(TAG, "params===>", params.toString());
        }
        Request request = null;
        // Only GET, POST and PUT are built; any other method leaves request null.
        if (HttpMethod.GET.equals(method)) {
            request = RequestFactory.createGetRequest(url, tag, requestParams);
        }else if (HttpMethod.POST.equals(method)){
            request = RequestFactory.createPostRequest(url, tag, requestParams);
        }else if(HttpMethod.PUT.equals(method)){
            request = RequestFactory.createPutRequest(url, tag, requestParams);
        }
        if (request != null) {
            client.newCall(request).enqueue(new ResponseCallback(callback));
        }else {
            // Nothing is sent in this branch, and the callback is never notified.
            LogUtil.warn(TAG, "req empty.");
        }
    }


    /**
     * files upload
     * @param url url
     * @param params params
     * @param tag tag
     */
    public void uploadFiles(String url, Map<String, Object> params, Map<String, List<File>> files, Object tag, String urlType, final ResponseHandler callback){
        // 网络环境判断优先级高，优先处理
        if (handleNoNetwork(callback)) {
            return;
        }
        // Only PRIMARY and SECONDARY hosts apply here; any other urlType, AUXILIARY included,
        // leaves url as passed.
        if (UrlType.PRIMARY.equals(urlType)){
            url = CurrencyUtils.getPrimaryHost() + url;
        }else if(UrlType.SECONDARY.equals(urlType)){
            url = CurrencyUtils.getSecondaryHost() + url;
        }
        // Uploads skip the logging and method choice in request; params and files go to
        // RequestFactory as given.
        Request request = RequestFactory.createUploadRequest(url, tag, params, files);
        client.newCall(request).enqueue(new ResponseCallback(callback));
    }


    /**
     * nested files upload
     * @param url url
     * @param params params
     * @param tag tag
     */
    public void uploadNestedFiles(String url, Map<String, Object> params, Map<String, Map<String, List<File>>> files, Object tag, String urlType, final ResponseHandler callback){
        // 网络环境判断优先级高，优先处理
        if (handleNoNetwork(callback)) {
            return;
        }
        // Chooses the host in the same way as uploadFiles.
        if (UrlType.PRIMARY.equals(urlType)){
            url = CurrencyUtils.getPrimaryHost() + url;
        }else if(UrlType.SECONDARY.equals(urlType)){
            url = CurrencyUtils.getSecondaryHost() + url;
        }
        // files maps an outer key to maps of named file lists, one level deeper than in
        // uploadFiles.
        Request request = RequestFactory.createNestedUploadRequest(url, tag, params, files);
        client.newCall(request).enqueue(new ResponseCallback(callback));
    }
}
