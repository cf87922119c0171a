/*
 * Builds the requests for three account calls: token check, platform account deletion and
 * agreement lookup. Each method fills a fresh HashMap and runs a gzip step last. It then hands the
 * map to the send or post helper that BaseModel provides. In the shown code gzipQuery always pairs
 * with sendSafeApi and gzip with postSafeApi, so new fields belong before that step.
 */
package app.login;

import android.content.Context;

import app.params.UniversalRequestParams;
import app.sdk2.RequestParams;
import platform.ChannelHolder;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountInfoModel extends BaseModel {

    /**
     * token 校验.
     *
     * @param context  上下文
     * @param callback 回调
     */
    public void checkToken(Context context, final GenericCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        RequestParams.addDeviceParams(params);
        RequestParams.addLoginParams(params);
        UniversalRequestParams.gzipQuery(params);
        // Turns the BaseCallback result into the caller's generic callback. A failure gives 9999,
        // "", false and a success gives 200, "", true. The response body is not read, and a null
        // callback is allowed.
        sendSafeApi("uout/common/token/check", params, new BaseCallback(context) {
            @Override
            public void onFail(int code, String msgId) {
                // The base failure handling runs before the caller is told.
                super.onFail(code, msgId);
                if (callback != null) {
                    callback.onGenericCallBack(9999, "", false);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onGenericCallBack(200, "", true);
                }
            }
        });
    }

    /**
     * 删除平台中心的账号.
     *
     * @param data     json data
     * @param callback 回调
     */
    public void deletePlatformAccount(String data, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        UniversalRequestParams.addUid(params);

        UniversalRequestParams
                .addAccountInfo(params, ChannelHolder.getChannel(), ChannelHolder.getRegion());
        // The caller's JSON is merged after the uid and account info. putAll replaces existing
        // entries, so a key in data with the same name overrides them. A null map sends only the
        // uid and account fields.
        Map<String, Object> map = JsonUtils.jsonToMap(data);
        if (map != null) {
            params.putAll(map);
        }
        UniversalRequestParams.gzip(params);
        postSafeApi("uout/account/platform/delete", params, callback);
    }

    /**
     * 获取协议地址.
     */
    public void getAgreement(Context context, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        UniversalRequestParams.addUid(params);
        UniversalRequestParams.addAgreementParams(params);
        // The language comes from the caller's Context, not from the application context.
        UniversalRequestParams.putParam(params, "language", LanguageUtil.getSupportedLanguage(context));
        UniversalRequestParams.gzipQuery(params);
        sendSafeApi("uout/info/get/agreement", params, callback);
    }
}
