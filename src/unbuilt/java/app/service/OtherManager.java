/*
 * Opens outside pages, a fan page and the store rating page, and reports back once enough time has
 * passed since the click. It also queries the new-message count and checks a server against an
 * allow list. Opening a page stores the callback in a field and the click time in shared
 * preferences. The matching check method fires the stored callback with code 200 if more than
 * callbackDelayMs has elapsed, then clears the stored time. All state lives on the one lazily
 * created instance and in preferences.
 */
package app.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import app.storage.SharedPrefs;
import app.ui.UiUtil;
import parse.ConfigUtil;
import platform.AppConstants;

import java.util.List;

import org.json.JSONObject;

public class OtherManager {
    public static final String TAG = "[OtherManager]";
    /**
     * Minimum time in milliseconds between opening a page and the check that confirms it.
     */
    public long callbackDelayMs = 3000;
    public GenericCallBack messageCallBack;
    public GenericCallBack storeScoreCallBack;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile OtherManager instance;

    public static OtherManager getInstance() {
        if (instance == null) {
            synchronized (OtherManager.class) {
                if (instance == null) {
                    instance = new OtherManager();
                }
            }
        }
        return instance;
    }

    public void openFanPage(Context context, GenericCallBack callBack) {
        this.messageCallBack = callBack;
        ApkUtils.openFbFanPage(context, PlatInfo.getFbFanPageUrl());
        SharedPrefs.putLong(context, AppConstants.clickFbFanPageTimeKey, System.currentTimeMillis(), AppConstants.accountPackageName);
    }

    public void queryNewMessageCount(Activity mActivity, final GenericCallBack callBack, final String tag) {
        new CommonService().getNewMessageCount(new BaseCallback(mActivity, false) {
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                GenericCallBack genericCallBack = callBack;
                if (genericCallBack != null) {
                    // Failure is reported as code -1000 with no data.
                    genericCallBack.onGenericCallBack(-1000, tag, null);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObj) {
                // A missing field reads as 0; the count is passed both as the code and as the data
                // argument.
                int number = jsonObj.optInt("newMessageNumber");
                GenericCallBack genericCallBack = callBack;
                if (genericCallBack != null) {
                    genericCallBack.onGenericCallBack(number, tag, Integer.valueOf(number));
                }
            }
        });
    }

    /**
     * For example, a check 5000 ms after the click fires the callback and clears it, while a check
     * at 2000 ms does not fire. In both cases the stored time is reset to 0, so the callback stays
     * pending until the page is opened again.
     */
    public void checkMessageTimeout(Context context) {
        long lastClickTime = SharedPrefs.getLong(context, AppConstants.clickFbFanPageTimeKey, 0L, AppConstants.accountPackageName);
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime > this.callbackDelayMs) {
            GenericCallBack genericCallBack = this.messageCallBack;
            if (genericCallBack != null) {
                genericCallBack.onGenericCallBack(200, "", "");
                this.messageCallBack = null;
            }
        }
        SharedPrefs.putLong(context, AppConstants.clickFbFanPageTimeKey, 0L, AppConstants.accountPackageName);
    }

    /**
     * Works like checkMessageTimeout, using the store-score time key and callback.
     */
    public void checkStoreScoreTimeout(Context context) {
        long lastClickTime = SharedPrefs.getLong(context, AppConstants.clickStoreScoreTimeKey, 0L, AppConstants.accountPackageName);
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime > this.callbackDelayMs && this.storeScoreCallBack != null) {
            SdkLogger.infoJoined(TAG, "Already click store score.");
            this.storeScoreCallBack.onGenericCallBack(200, "", "");
            this.storeScoreCallBack = null;
        }
        SharedPrefs.putLong(context, AppConstants.clickStoreScoreTimeKey, 0L, AppConstants.accountPackageName);
    }

    /**
     * Returns true only when serverId appears in the list ConfigUtil derives from the saved switch
     * rules. An empty id or a null context logs an error and returns false.
     */
    public boolean isServerInList(Context context, String serverId) {
        if (!TextUtils.isEmpty(serverId) && context != null) {
            SwitchInfo info = ConfigUtil.getSwitchInfo(context);
            List<String> list = ConfigUtil.getStringList(info.getRuleLists(), AppConstants.allTag, info.getAllowList());
            return list != null && list.contains(serverId);
        }
        SdkLogger.errorJoined(TAG, "The server id is Empty!");
        return false;
    }

    public void openStoreScore(Context context, GenericCallBack callBack) {
        this.storeScoreCallBack = callBack;
        UiUtil.rateApp(context);
        SharedPrefs.putLong(context, AppConstants.clickStoreScoreTimeKey, System.currentTimeMillis(), AppConstants.accountPackageName);
    }
}
