/*
 * Sends diagnostic data to the data API. One call uploads every file in the report directory as a
 * multipart request, and the other reports a question ID pair, using signed device and platform
 * parameters.
 */
package com.calvero.client.nettool.util

import android.content.Context
import com.calvero.common.cache.FileUtil
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.SignUtil
import config.parse.RequestParams
import org.json.JSONObject

class UploadModel {
    companion object {
        private const val LOG_TAG = "[UploadUtil]"

    }

    /**
     * 上传附加日志文件
     */
    fun uploadLogFiles(context: Context, callback: (ApiResult<JSONObject>) -> Unit) {
        val fileList = FileUtil.getFileList(context, ReportFileUtil.reportDirName)
        // A missing or empty directory fails at once with code 3003 and makes no request.
        if (fileList == null || fileList.isEmpty()) {
            NtsLog.errorWithTag("[UploadUtil]", "file list is null.")
            callback(ApiResult.Failure(3003, "file is empty."))
            return
        }

        val requestParams: MutableMap<String, Any> = LinkedHashMap()

        RequestParams.addDeviceParams(requestParams)
        // The sign is added after the device parameters, and LinkedHashMap keeps them in insertion
        // order.
        RequestParams.addEncodedSign(requestParams)

        val fileMap = HashMap<String, List<java.io.File>>()
        // All files go under a single empty-name key, and the multipart field name is passed
        // separately as "files".
        fileMap[""] = fileList
        NetworkClient.uploadFile(context, "api/log/upload", requestParams,fileMap,"files",callback,
            NetworkConfig.BaseUrlType.BASE_URL_DATA_API)
    }

    /**
     * 上传诊断结果
     */
    fun requestUploadReportState(context: Context, questionId: String?, questionMessagesId:String?) {
        // Without both IDs, nothing is sent and no error is reported.
        if (questionId.isNullOrEmpty() || questionMessagesId.isNullOrEmpty()) {
            return
        }
        val requestParams: MutableMap<String, Any> = LinkedHashMap()

        RequestParams.addPlatformParams(requestParams)
        RequestParams.addDeviceParams(requestParams, false)

        requestParams["questionId"] = questionId
        requestParams["questionMessagesId"] = questionMessagesId

        // The sign is computed over every parameter added so far, so any parameter added after
        // this line is not covered by it.
        requestParams["sign"] = SignUtil.getSign(requestParams)
        // The response is ignored, so a failed request is not reported back.
        NetworkClient.getRequest<Any>(context, "uout/other/upload/faq/clientMessagesLogger", requestParams, {
            // 忽略上报结果
        }, NetworkConfig.BaseUrlType.BASE_URL_DATA_API)
    }

}
