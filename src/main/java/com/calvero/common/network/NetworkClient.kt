/*
 * Runs HTTP GET, POST, multipart upload and file download calls over HttpURLConnection on one
 * shared IO coroutine scope, and hands each outcome to a callback as an ApiResult. Every public
 * entry first checks connectivity and fails at once with code -200 when there is none. Otherwise
 * it launches a coroutine that performs the blocking request, turns HTTP or I/O failures into
 * negative codes (-300, -301, -408) and switches to Dispatchers.Main to call the callback. GET,
 * POST and upload go through executeNetworkRequest and its timeout-only retry loop, while
 * downloads skip the retry and run under an overall time limit instead.
 */
package com.calvero.common.network

import android.content.Context
import android.os.Build
import com.calvero.client.api.CALVERO
import com.calvero.common.utils.Logger
import com.calvero.common.utils.NetworkUtils
import com.calvero.common.utils.UrlUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import org.json.JSONObject
import kotlin.io.use
import kotlin.io.readText
import kotlin.text.Charsets

/**
 * 网络请求客户端，支持 GET/POST 请求，具备重试机制，
 * 返回统一封装的 ApiResult。
 *
 * 不直接在主线程执行耗时操作，所有请求均通过协程在 IO 调度器上执行。
 */
internal object NetworkClient {

    /** 连接超时时间（毫秒） */
    private const val CONNECT_TIMEOUT_MS = 10000

    /** 读取超时时间（毫秒） */
    private const val READ_TIMEOUT_MS = 15000

    /** 请求失败最大重试次数 */
    private const val MAX_RETRIES = 2

    /** 重试间隔（毫秒） */
    private const val RETRY_DELAY_MS = 1000L

    /** 文件下载超时时间（毫秒） */
    private const val DOWNLOAD_TIMEOUT_MS = 30000

    /**
     * 协程作用域使用的 Job
     */
    private val job = SupervisorJob()

    /**
     * 协程作用域，用于网络请求执行
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * 执行 GET 请求
     *
     * @param context 应用上下文
     * @param endpoint API 端点路径
     * @param params 请求参数
     * @param callback 回调函数，在主线程返回结果
     */
    fun <T> getRequest(
        context: Context,
        endpoint: String,
        params: Map<String, Any>?,
        callback: (ApiResult<T>) -> Unit,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API
    ): Job {
        // Logger.allowRequest decides per endpoint and tag whether to log. The request itself runs
        // whether or not it is logged.
        if (Logger.allowRequest(endpoint, "ResGet")) {
            Logger.infoWithTag("[NetworkClient]","req $endpoint")
        }

        // The lambda is only built here. It runs later inside the launched coroutine, once per
        // retry attempt, so each attempt opens a fresh connection.
        return executeNetworkRequest(context, callback) {
            executeGet(endpoint, params, baseUrlType)
        }
    }

    /**
     * 执行 POST 请求
     *
     * @param context 应用上下文
     * @param endpoint API 端点路径
     * @param map 请求参数
     * @param callback 回调函数，在主线程返回结果
     * @param isSendJSON 是否发送 JSON 格式请求体，默认 false 发送表单格式
     */
    fun <T> postRequest(
        context: Context,
        endpoint: String,
        map: Map<String, Any>,
        callback: (ApiResult<T>) -> Unit,
        isSendJSON: Boolean = false,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API
    ): Job {

        if (Logger.allowRequest(endpoint, "ResPost")) {
            Logger.infoWithTag("[NetworkClient]","req $endpoint")
        }

        // Each retry attempt calls executePost again, so the body is encoded again and sent on a
        // new connection.
        return executeNetworkRequest(context, callback) {
            executePost(endpoint, map, baseUrlType, isSendJSON)
        }
    }

    /**
     * The scope's SupervisorJob is cancelled for good, which stops every pending request.
     * Coroutines launched on the scope afterwards start out cancelled.
     */
    fun cancel(): Unit = scope.cancel()

    // The callers' other names. The platform answers each of them with a JSONObject. request is a
    // GET, as the 3.32.21 copies of its calls (notified log event, FAQ message count) send.
    fun request(context: Context, endpoint: String, params: Map<String, Any>?, callback: (ApiResult<JSONObject>) -> Unit) =
        getRequest(context, endpoint, params, callback)

    /**
     * Like request, this sends a GET to the default safe base URL with results typed as
     * JSONObject.
     */
    fun get(context: Context, endpoint: String, params: Map<String, Any>?, callback: (ApiResult<JSONObject>) -> Unit) =
        getRequest(context, endpoint, params, callback)

    fun sendGet(context: Context, endpoint: String, params: Map<String, Any>?, callback: (ApiResult<JSONObject>) -> Unit) =
        getRequest(context, endpoint, params, callback)

    /**
     * Of the POST aliases, only this one passes isSendJSON through; the base URL type stays the
     * default.
     */
    fun post(context: Context, endpoint: String, map: Map<String, Any>, callback: (ApiResult<JSONObject>) -> Unit,
             isSendJSON: Boolean = false) = postRequest(context, endpoint, map, callback, isSendJSON)

    /**
     * sendPost, executePost and sendRequest all post a form-encoded body to the default base URL.
     */
    fun sendPost(context: Context, endpoint: String, map: Map<String, Any>, callback: (ApiResult<JSONObject>) -> Unit) =
        postRequest(context, endpoint, map, callback)

    /**
     * This public overload takes a Context and a callback, so calls resolve to it rather than to
     * the private executePost that takes a baseUrlType.
     */
    fun executePost(context: Context, endpoint: String, map: Map<String, Any>, callback: (ApiResult<JSONObject>) -> Unit) =
        postRequest(context, endpoint, map, callback)

    /** A POST: the 3.32.21 copy of its one call (the expected log upload count) posts. */
    fun sendRequest(context: Context, endpoint: String, map: Map<String, Any>, callback: (ApiResult<JSONObject>) -> Unit) =
        postRequest(context, endpoint, map, callback)

    /**
     * No progress options are passed, so uploads started here neither log nor report progress.
     */
    fun uploadFiles(context: Context, endpoint: String, map: Map<String, Any>, files: Map<String, List<File>>,
                    fileFieldName: String, callback: (ApiResult<JSONObject>) -> Unit) =
        uploadFile(context, endpoint, map, files, fileFieldName, callback)

    /**
     * 文件上传（使用 multipart/form-data 格式）
     * @param endpoint API 端点路径
     * @param map 请求参数
     * @param files 文件列表
     * @param fileFieldName 文件字段名
     * @param callback 回调函数，在主线程返回结果
     * @param baseUrlType 基础地址类型
     * @param showProgress 是否展示上传进度日志
     * @param onProgress 上传进度回调：(index, current, total)
     */
    fun <T> uploadFile(
        context: Context,
        endpoint: String,
        map: Map<String, Any>,
        files: Map<String, List<File>>,
        fileFieldName: String,
        callback: (ApiResult<T>) -> Unit,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API,
        showProgress: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ): Job {
        // executeUploadFile catches every exception itself, timeouts included, and returns -301.
        // The retry loop therefore never sees a SocketTimeoutException from this path, and an
        // upload is tried only once.
        return executeNetworkRequest(context, callback) {
            executeUploadFile(baseUrlType, endpoint, map, files, fileFieldName, showProgress, onProgress)
        }
    }

    /**
     * 下载文件
     *
     * @param context 应用上下文
     * @param fileUrl 文件地址
     * @param file 本地文件对象
     * @param callback 回调函数，在主线程返回结果
     * @param isSaveLocal 是否存本地
     * @param showDownloadLog 是否展示下载进度日志
     * @param onProgress 下载进度回调：(指令索引, 当前字节数, 总字节数)
     */
    fun <T> downloadFile(
        context: Context,
        fileUrl: String,
        file: File?,
        callback: (ApiResult<T>) -> Unit,
        isSaveLocal: Boolean = true,
        showDownloadLog: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null,
        downloadTimeoutMs: Long = DOWNLOAD_TIMEOUT_MS.toLong()
    ): Job {
        // When there is no network, the callback has already been called with -200 on the caller's
        // thread, not Main. A completed job is returned so the caller still receives a Job.
        if (checkNetworkAvailable(context, callback)) return SupervisorJob().apply { complete() }

        // 获取当前 Job 下的协程作用域
        return scope.launch {
            val result: ApiResult<T> = try {
                // withTimeoutOrNull yields null when the downloadTimeoutMs limit fires, and the
                // elvis turns that null into -408. executeFileDownload always returns an ApiResult
                // on its own.
                withTimeoutOrNull(downloadTimeoutMs) {
                    executeFileDownload(fileUrl, file, showDownloadLog, isSaveLocal, onProgress)
                } ?: ApiResult.Failure(-408, "Download timed out")
            } catch (e: Exception) {
                Logger.errorWithTag("[NetworkClient]","downloadFile onFailure connection error! $fileUrl -300 ")
                ApiResult.Failure(-300, "Server Connection Error!")
            }
            // Whatever the outcome, the callback is delivered on the main thread.
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * 执行 GET 请求
     */
    private fun <T> executeGet(
        endpoint: String,
        params: Map<String, Any>?,
        baseUrlType: NetworkConfig.BaseUrlType
    ): ApiResult<T> {
        var connection: HttpURLConnection? = null
        try {
            // For BASE_URL_OUT_API the endpoint is treated as a complete URL and used as is. Other
            // types prepend their base URL and append the encoded query string.
            val urlString = if (baseUrlType != NetworkConfig.BaseUrlType.BASE_URL_OUT_API) {
                buildUrl(baseUrlType, endpoint, params)
            } else {
                endpoint
            }
            if (Logger.allowRequest(endpoint, "ReqGetP")) {
                Logger.debugWithTag("[NetworkClient]","g|d:${params?.entries.toString()}")
            }

            // Exceptions from connecting or reading propagate to tryRequestWithRetry, which
            // decides whether to retry.
            connection = createConnection(urlString, "GET")
            connection.connect()
            return parseResponse(connection, endpoint, baseUrlType)
        } finally {
            // disconnect runs on success, on an error result and on an exception alike.
            connection?.disconnect()
        }
    }

    /**
     * 执行 POST 请求
     */
    private fun <T> executePost(
        endpoint: String,
        params: Map<String, Any>,
        baseUrlType: NetworkConfig.BaseUrlType,
        isSendJSON: Boolean = false
    ): ApiResult<T> {
        var connection: HttpURLConnection? = null
        try {
            val urlString = if (baseUrlType != NetworkConfig.BaseUrlType.BASE_URL_OUT_API) {
                // POST parameters travel in the body, so buildUrl receives none here.
                buildUrl(baseUrlType, endpoint)
            } else {
                endpoint
            }
            connection = createConnection(urlString, "POST")
            // doOutput and Content-Type must be set before connect(), because HttpURLConnection
            // rejects request settings once it is connected.
            connection.doOutput = true
            val contentType = if (isSendJSON) {
                NetworkConfig.ContentType.CONTENT_TYPE_JSON
            } else {
                NetworkConfig.ContentType.CONTENT_TYPE_FROM
            }
            connection.setRequestProperty(
                "Content-Type",
                contentType.value()
            )
            connection.connect()
            // JSON bodies come from JSONObject(map), so {a=1} becomes {"a":1}. Form bodies are
            // whatever UrlUtils.encodeParams returns.
            val data = if (isSendJSON) {
                JSONObject(params).toString()
            } else {
                UrlUtils.encodeParams(params)
            }

            if (Logger.allowRequest(endpoint, "ResPostP")) {
                Logger.debugWithTag("[NetworkClient]","p|d:${data}")
            }

            // use closes the stream after writing, which completes the body before parseResponse
            // asks for the status.
            connection.outputStream.use { os ->
                os.write(data.toByteArray(Charsets.UTF_8))
            }
            return parseResponse(connection, endpoint, baseUrlType)
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * 文件上传
     * @param onProgress 上传进度回调：(index, current, total)
     */
    private fun <T> executeUploadFile(
        baseUrlType: NetworkConfig.BaseUrlType,
        endpoint: String,
        params: Map<String, Any>,
        files: Map<String, List<File>>,
        fieldName: String,
        showProgress: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ): ApiResult<T> {
        // The boundary is made unique per call from the current millisecond time. The same string
        // goes into the header and into every part separator.
        val boundary = "----WebKitFormBoundary${System.currentTimeMillis()}"
        var connection: HttpURLConnection? = null
        try {
            // Unlike GET and POST, there is no BASE_URL_OUT_API branch here, so the endpoint
            // always gets a base URL prepended.
            val urlString = buildUrl(baseUrlType, endpoint)

            connection = createConnection(urlString, "POST")
            connection.doOutput = true
            connection.setRequestProperty(
                "Content-Type",
                "multipart/form-data; boundary=$boundary"
            )
            connection.connect()

            connection.outputStream.use { outputStream ->
                writeMultipartData(
                    outputStream,
                    params,
                    files,
                    fieldName,
                    boundary,
                    showProgress,
                    onProgress
                )
                outputStream.flush()
            }

            // Only status 200 counts as success. Any other status gives -301 without reading the
            // error body.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger.errorWithTag("[NetworkClient]","onFailure connection error!$endpoint  ${connection.responseCode} msg:${connection.responseMessage}")
                return ApiResult.Failure(-301, "Server Connection Response Failure!")
            }

            val response = connection.inputStream.bufferedReader().use { it.readText() }
            return ResponseHandler.parse(endpoint, response)
        } catch (e: Exception) {
            Logger.errorWithTag("[NetworkClient]", "executeUploadFile ex error!$endpoint  $e")
            return ApiResult.Failure(-301, "Server Connection Response Failure!")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * 写入 Multipart 表单数据
     */
    private fun writeMultipartData(
        outputStream: OutputStream,
        params: Map<String, Any>,
        files: Map<String, List<File>>,
        fieldName: String,
        boundary: String,
        showProgress: Boolean = false,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ) {
        try {
            // Every part, whether a form field or a file, begins with this "--boundary" line
            // followed by CRLF.
            val boundaryLine = "--$boundary\r\n"
            writeFormFields(params, outputStream, boundaryLine, "\r\n")

            // 写入文件
            for ((key, fileList) in files) {
                for (file in fileList) {
                    // The map key only feeds getFileName. Every file part is sent under the same
                    // fieldName, whatever its key.
                    val fileName = StreamHelper.getFileName(file, key)
                    StreamHelper.writeFile(
                        file,
                        outputStream,
                        fileName,
                        fieldName,
                        boundaryLine,
                        showProgress,
                        onProgress
                    )
                }
            }

            // 写入结束边界
            val endBoundary = "--$boundary--\r\n"
            // The closing boundary has a trailing "--", which tells the server there are no more
            // parts.
            outputStream.write(endBoundary.toByteArray(Charsets.UTF_8))
        } catch (ex: Exception) {
            Logger.errorWithTag("[NetworkClient]","writeMultipartData ex error!$ex")
            // The exception is rethrown after logging so that executeUploadFile maps it to -301
            // and still disconnects.
            throw ex
        }
    }

    /**
     * 写入表单字段
     */
    private fun writeFormFields(
        params: Map<String, Any>,
        outputStream: OutputStream,
        boundaryLine: String,
        lineBreak: String
    ) {
        // With no params, no field parts are written, and the body starts with the first file
        // part.
        if (params.isEmpty()) return

        val charset = Charsets.UTF_8
        for ((key, value) in params) {
            outputStream.write(boundaryLine.toByteArray(charset))
            // For key uid and value 7, each field part is written as "--B\r\nContent-Disposition:
            // form-data; name=\"uid\"\r\n\r\n7\r\n".
            outputStream.write("Content-Disposition: form-data; name=\"$key\"$lineBreak".toByteArray(charset))
            outputStream.write(lineBreak.toByteArray(charset))
            outputStream.write(value?.toString()?.toByteArray(charset))
            outputStream.write(lineBreak.toByteArray(charset))
        }
    }

    /**
     * 执行文件下载
     * @param onProgress 下载进度回调：(index, current, total)
     */
    private fun <T> executeFileDownload(
        fileUrl: String,
        file: File?,
        showDownloadLog: Boolean,
        isUserDidInit: Boolean,
        onProgress: ((Int, Long, Long) -> Unit)? = null
    ): ApiResult<T> {
        var connection: HttpURLConnection? = null
        try {
            // The download URL is used exactly as given, with no base URL prepended.
            connection = createConnection(fileUrl, "GET")
            connection.connect()

            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Logger.errorWithTag("[NetworkClient]","executeFileDownload onFailure connection error!$fileUrl ${responseCode} msg:${connection.responseMessage}")
                return ApiResult.Failure(-300, "Server Connection Error!")
            }

            // contentLengthLong needs API 24 or higher; older devices fall back to the int length.
            // Both yield -1 when the server sends no length, and the value is passed on to
            // StreamHelper as is.
            val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connection.contentLengthLong
            } else {
                connection.contentLength.toLong()
            }
            val data: T = connection.inputStream.use { input ->
                if (isUserDidInit) {
                    StreamHelper.saveToFile(
                        input,
                        file,
                        contentLength,
                        showDownloadLog,
                        onProgress
                    )
                    file as T
                } else {
                    val content = StreamHelper.readAsString(
                        input,
                        contentLength,
                        showDownloadLog,
                        onProgress
                    )
                    content as T
                }
            }
            return ApiResult.Success(data)
        } catch (e: Exception) {
            // 若下载文件时异常导致的数据异常，删除（下载了一半）异常的文件
            if (isUserDidInit && file != null) {
                file.delete()
            }
            Logger.errorWithTag("[NetworkClient]","executeFileDownload onFailure connection error! $fileUrl -300 ")
            return ApiResult.Failure(-300, "Server Connection Error!")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Wraps GET, POST and upload calls. It checks the network, launches the block on the shared
     * scope through the retry loop, and posts the single final result to the callback on Main.
     */
    private fun <T> executeNetworkRequest(
        context: Context,
        callback: (ApiResult<T>) -> Unit,
        requestBlock: suspend () -> ApiResult<T>
    ): Job {
        // The -200 failure has already been sent to the callback inside checkNetworkAvailable.
        // Returning a completed job ends the call here.
        if (checkNetworkAvailable(context, callback)) {
            ApiResult.Failure(-200, "")
            return SupervisorJob().apply { complete() }
        }

        // 获取当前 Job 下的协程作用域
        return scope.launch {
            // This runs once per request, before the retry loop, on the IO thread. It is skipped
            // when getNetToolManager() returns null.
            CALVERO.getInstance().getNetToolManager()?.uploadNextTime(context)
            val result = tryRequestWithRetry(DEFAULT_RETRIES) {
                requestBlock()
            }

            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * Returns true when no connected network exists, meaning the caller must stop. In that case it
     * has already called the callback with -200 on the current thread.
     */
    private fun <T> checkNetworkAvailable(
        context: Context,
        callback: (ApiResult<T>) -> Unit
    ): Boolean {
        if (!NetworkUtils.hasConnectedNetwork(context)) {
            Logger.errorWithTag("[NetworkClient]", "onFailure network error!")
            callback(ApiResult.Failure(-200, "Please check your network!"))
            return true
        }
        return false
    }

    /**
     * The base URL and endpoint are joined with no separator added. For example, base B and
     * endpoint /x with params {a=1} become "B/x?" followed by the encoded params; null or empty
     * params add no "?".
     */
    private fun buildUrl(
        baseUrlType: NetworkConfig.BaseUrlType,
        endpoint: String,
        params: Map<String, Any>? = null
    ): String {
        val baseUrl = baseUrlType.baseUrl()
        var urlStr = "$baseUrl$endpoint"
        if (!params.isNullOrEmpty()) {
            urlStr += "?${UrlUtils.encodeParams(params)}"
        }
        return urlStr
    }

    /**
     * The timeouts apply to each connection separately: every attempt may wait up to 10 s to
     * connect and up to 15 s between reads.
     */
    private fun createConnection(urlString: String, method: String = "GET"): HttpURLConnection {
        return (URL(urlString).openConnection() as HttpURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout = READ_TIMEOUT_MS
            requestMethod = method
        }
    }

    private fun <T> parseResponse(
        connection: HttpURLConnection,
        endpoint: String,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API
    ): ApiResult<T> {
        // Reading responseCode sends the request if needed and waits for the status. Only 200 is
        // treated as success; 201 or 204, for example, give -300.
        return if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val response = connection.inputStream.bufferedReader().use { it.readText() }
            if (baseUrlType == NetworkConfig.BaseUrlType.BASE_URL_OUT_API) {
                // Responses from an outside URL are handed back as the raw body string, cast to T,
                // without going through ResponseHandler.
                ApiResult.Success(response as T)
            } else {
                ResponseHandler.parse(endpoint, response)
            }
        } else {
            Logger.errorWithTag("[NetworkClient]", "onFailure connection error! $endpoint ${connection.responseCode} msg:${connection.responseMessage}")
            ApiResult.Failure(-300, "Server Connection Error!")
        }
    }

    /**
     * Only a SocketTimeoutException triggers another attempt, after RETRY_DELAY_MS. With
     * maxRetries 2, three timeouts in a row mean attempts at about 0 s, 1 s and 2 s plus their own
     * waits, and then -301 is returned. Any other exception returns -300 at once.
     */
    private suspend fun <T> tryRequestWithRetry(
        maxRetries: Int = DEFAULT_RETRIES,
        block: suspend () -> ApiResult<T>
    ): ApiResult<T> {
        var count = 0
        // 仅在超时时重试
        while (count <= maxRetries) {
            try {
                return block()
            } catch (e: SocketTimeoutException) {
                if (count < maxRetries) {
                    count++
                    delay(RETRY_DELAY_MS)
                } else {
                    Logger.errorWithTag("[NetworkClient]", "onFailure connection error!  -301 ")
                    return ApiResult.Failure(-301, "Server Connection Response Failure!")
                }
            } catch (e: Exception) {
                Logger.errorWithTag("[NetworkClient]","onFailure connection error!  -300  $e")
                return ApiResult.Failure(-300, "Server Connection Error!")
            }
        }
        // The loop returns on every path once count equals maxRetries, so this line is reached
        // only when maxRetries is negative and the loop never runs.
        Logger.errorWithTag("[NetworkClient]", "while end. onFailure connection error!  -300 ")
        return ApiResult.Failure(-300, "Server Connection Error!")
    }

    /**
     * This equals MAX_RETRIES, which is 2, so a request is attempted at most three times.
     */
    private const val DEFAULT_RETRIES = MAX_RETRIES

}
