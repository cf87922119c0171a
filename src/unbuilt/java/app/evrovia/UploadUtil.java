/*
 * Sends collected diagnostics to the server. Report files go as one multipart upload, and a
 * feedback-message reference goes as a signed request.
 */
package app.evrovia;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.RsaSignUtil;
import com.calvero.common.utils.SdkLogger;
import fileutil.DirectoryCleaner;
import parse.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：上传文件接口
 */

public class UploadUtil {
	public static final String TAG = "[UploadUtil]";
	/**
	 * 上传路径
	 */
	public static String UPLOAD_PATH = "api/log/upload";
	public static String MESSAGES_UPLOAD_PATH = "uout/other/upload/faq/clientMessagesLogger";


	/**
	 * 上传报告文件
	 *
	 * @param context  上下文
	 * @param callback 回调结果
	 */
    public static void uploadReportFiles(Context context, BaseCallback callback) {
		// Reads the same directory that ReportFileUtil writes to. An empty or missing listing
		// fails the callback with 3003 and sends nothing.
		List<File> fileList = DirectoryCleaner.listReportFiles(context, ReportFileUtil.reportDir);

		if (fileList == null || fileList.size() == 0) {
			SdkLogger.errorJoined(TAG, "file list is null.");
			if (callback != null) {
				// 文件为空的错误码
				callback.onFail(3003, "file is empty.");
			}
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<>();
		RequestParams.addCommonParams(paramsMap);
		RequestParams.addSecurityParams(paramsMap);
		// All files go in one request under the single part name "files".
		HashMap<String, List<File>> fileMaps = new HashMap<>();
		fileMaps.put("files", fileList);

		BaseModel baseModel = new BaseModel();
		baseModel.postMultipartDataCollect(UPLOAD_PATH, paramsMap, fileMaps, callback);
	}


	/**
	 * 单独上传问题反馈接口
	 *
	 * @param questionId         问题反馈ID
	 * @param questionMessagesId 问题反馈信息ID
	 */
	public static void uploadQuestionMessages(String questionId, String questionMessagesId) {
		// If either id is empty, the call does nothing and reports nothing.
		if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(questionMessagesId)) {
			Map<String, Object> parameters = new HashMap<>();
			RequestParams.addDeviceParams(parameters);
			RequestParams.addCommonParams(parameters);
			parameters.put("questionId", questionId);
			parameters.put("questionMessagesId", questionMessagesId);
			// Signed after every other parameter is added, so the signature covers the device and
			// common parameters and both ids. Any parameter put after this line would not be
			// covered.
			parameters.put("sign", RsaSignUtil.signParams(parameters));
			BaseModel baseModel = new BaseModel();
			// Success is ignored, and failures fall to BaseCallback's own onFail.
			baseModel.postPushNotify(MESSAGES_UPLOAD_PATH, parameters, new BaseCallback(ApkUtils.getApplication()
					.getApplicationContext(), false) {
				@Override
				public void onSuccess(JSONObject resultObj) {
				}
			});
		}
	}
}
