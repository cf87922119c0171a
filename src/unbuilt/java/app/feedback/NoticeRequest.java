/*
 * Posts a notice request built from common, device and language parameters and turns the response
 * into one GenericCallBack call: the server's code and message on failure, 200 with the notice
 * text on success, or -1000 when the text is absent.
 */
package app.feedback;

import android.app.Activity;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.LanguageUtil;

import java.util.HashMap;

import org.json.JSONObject;

import parse.RequestParams;

/**
 * Requests the notice info.
 */
public class NoticeRequest extends BaseModel {
    public void fetchNotice(Activity activity, GenericCallBack callBack, String platform) {
        HashMap<String, Object> map = new HashMap<>();
        RequestParams.addCommonParams(map);
        RequestParams.addDeviceParams(map);
        map.put("lang", LanguageUtil.getSupportedLanguage(activity));
        // Sign params are added only after every other entry is in the map.
        RequestParams.addSignParams(map);
        sendSafeApi("uout/other/get/noticeInfo", map, new BaseCallback(activity, false) {
            @Override
            public void onFail(int code, String message) {
                // The base callback's handling runs first; the raw code and message then pass
                // through unchanged.
                super.onFail(code, message);
                if (null != callBack) callBack.onGenericCallBack(code, platform, message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString yields an empty string when the key is missing, so absent and empty
                // notices both take the -1000 branch.
                String string = jsonObject.optString("noticeInfo");
                if (!TextUtils.isEmpty(string)) {
                    if (null != callBack) callBack.onGenericCallBack(200, platform, string);
                } else {
                    if (null != callBack) callBack.onGenericCallBack(-1000, platform, "Client Error!");
                }
            }
        });
    }
}
