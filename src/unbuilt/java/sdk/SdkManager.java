/*
 * Process-wide singleton that coordinates startup data and service screens. fetchAll starts
 * asynchronous requests for switch flags, agreement content and app config, and each response
 * updates shared fields and readiness flags. showService and showDoubleService read those fields.
 * If the data has not arrived, they register a listener that finishes the work when the response
 * lands, then launch one of two service activities on the UI thread. switchInfo falls back to a
 * serialized copy in preferences, and config entities persist through a database DAO.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.database.ConfigDao;
import app.database.ConfigEntity;
import app.login.AccountInfoModel;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.JsonParser;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;
import app.service.CommonService;
import app.service.SwitchCallBack;
import app.upload.LogUploadManager;

import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.website.sdk.activity.DoubleServiceActivity;
import com.calvero.client.website.sdk.activity.JPDoubleServiceActivity;
import com.calvero.client.website.sdk.entity.AgreementInfo;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.PrefsObjectUtils;
import com.calvero.common.utils.SdkLogger;

import org.json.JSONObject;

import parse.ConfigUtil;

import pay.PayManager;

import platform.AppConstants;
import platform.PlatUtil;

import share.ShareManager;

import ui.ToastUtil;

public class SdkManager {

    public static final String TAG = "[SdkManager]";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     * destroy resets it to null, so the next getInstance builds a fresh instance with its fields
     * reset.
     */
    public static volatile SdkManager instance = null;
    public Activity currentActivity;
    public Context appContext;
    public ShareManager loginHelper;
    /**
     * Set by both fetchAgreement and requestAgreement on success, possibly to null when parsing
     * yields nothing.
     */
    public AgreementInfo agreementInfo;
    public SwitchInfo switchInfo;
    /**
     * Changed only by fetchConfig, and only with non-null results.
     */
    public ConfigInfo configInfo;
    /**
     * Static, unlike switchReady, so it survives destroy's reset of the instance. It becomes true
     * when an agreement request ends in success or failure, so it means the request finished, not
     * that agreementInfo is non-null.
     */
    public static boolean agreementReady = false;
    /**
     * Only one listener is held, and setSwitchListener replaces any earlier one.
     */
    public SwitchCallBack switchListener;
    public AgreementCallback agreementListener;
    /**
     * True once the switch request returns, on success or failure. showService uses it to choose
     * between checking now and deferring into a listener.
     */
    public boolean switchReady = false;
    public boolean pendingFlag = false;

    /**
     * The unsynchronized check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void onInit(Context context) {
    }

    public void init(Activity activity) {
        SdkLogger.info(TAG + " init sdk");
        this.currentActivity = activity;

        PayManager.getInstance().initPayOnLaunch(activity);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * Clears the login user and empties the singleton slot before PayManager consumes unfinished
     * purchases. Callers still holding this object keep seeing its fields.
     */
    public void destroy(Activity activity) {

        LoginManager.getInstance().userInfo = null;
        instance = null;

        if (loginHelper != null) {
            loginHelper = null;
        }
        PayManager.getInstance().consumeUnfinishedPurchases();
    }

    public void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    /**
     * Marks agreementReady on both outcomes. On success it stores the parsed info and notifies
     * agreementListener with code 0 only when parsing returned non-null. On failure nothing is
     * notified, so a listener queued by showDoubleService is not called.
     */
    public void fetchAgreement(final Context context) {
        AccountInfoModel accountInfoModel = new AccountInfoModel();
        accountInfoModel.getAgreement(context, new BaseCallback(context, false) {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                agreementReady = true;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Set first, so the flag is true even if parsing yields null or throws.
                agreementReady = true;
                AgreementInfo agreementInfo = JsonParser.parseAgreement(context, response);
                SdkManager.this.agreementInfo = agreementInfo;
                if (agreementListener != null && agreementInfo != null) {
                    agreementListener.onAgreementResult(0, agreementInfo);
                }
            }
        });
    }

    /**
     * 在应用启动时请求协议内容，请求异步数据时触发的回调
     */
    public void setAgreementListener(AgreementCallback agreementListener) {
        this.agreementListener = agreementListener;
    }

    /**
     * 在应用启动时开关，请求异步数据时触发的回调
     */
    public void setSwitchListener(SwitchCallBack switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * On success switchInfo becomes whatever the parser returns, possibly null. On failure the
     * serialized copy in preferences replaces it if one exists, otherwise the in-memory value is
     * kept. In both cases switchListener receives the code (0 on success) and the current
     * switchInfo.
     */
    public void fetchSwitchInfo(final Context context) {
        SdkLogger.infoWithMode(TAG + " req switch", true);
        CommonService commonService = new CommonService();
        commonService.getSwitchInfo(AppConstants.getLoginTypeCodes(), new BaseCallback(context, false) {
            @Override
            public void onFail(int code, String message) {
                // Set before the listener runs, so code inside onSwitchResult already sees the
                // ready state.
                switchReady = true;
                super.onFail(code, message);
                if (null != PrefsObjectUtils.getSerializable(context, AppConstants.switchInfoKey, AppConstants.sdkConfigParamsKey)) {
                    SwitchInfo switchInfo = (SwitchInfo) PrefsObjectUtils.getSerializable(context, AppConstants.switchInfoKey, AppConstants.sdkConfigParamsKey);
                    if (switchInfo != null) {
                        SdkManager.this.switchInfo = switchInfo;
                    }
                }
                if (switchListener != null) {
                    switchListener.onSwitchResult(code, SdkManager.this.switchInfo);
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                switchReady = true;
                SdkManager.this.switchInfo = JsonParser.parseSwitchInfo(context, response);
                if (switchListener != null) {
                    switchListener.onSwitchResult(0, SdkManager.this.switchInfo);
                }
            }
        });
    }

    /**
     * Acts on the area immediately when switch data is ready, otherwise defers the same check
     * until fetchSwitchInfo responds. In both branches, only the activity launch is posted with
     * runOnUiThread.
     */
    public void showService(Activity activity, String areaId) {
        SdkLogger.infoJoined(TAG, "show service", areaId);
        if (switchReady) {
            boolean flag = canShowDoubleService(activity, areaId);
            SdkLogger.infoJoined(TAG, "show ds ,is switch info:" + switchReady + " is show " + flag);
            if (flag) {
                // The eligibility check runs on the calling thread, and only the launch is posted
                // to the UI thread.
                activity.runOnUiThread(() -> openDoubleService(activity, areaId));
            }
        } else {
            // Listeners are chained, so a second call before the data arrives wraps the first,
            // and every earlier areaId is still handled.
            final SwitchCallBack prev = switchListener;
            setSwitchListener((i, info) -> {
                if (prev != null) {
                    prev.onSwitchResult(i, info);
                }
                onSwitchReady(activity, areaId, i, info);
            });
        }
    }

    /**
     * Ignores the code and info passed in. It re-reads through canShowDoubleService, which uses
     * the stored switchInfo or its preference copy.
     */
    private void onSwitchReady(Activity activity, String areaId, int i, SwitchInfo info) {
        SdkLogger.infoJoined(TAG, "showDoubleService wait for switch,get the double service.");
        boolean flag = canShowDoubleService(activity, areaId);
        SdkLogger.infoJoined(TAG, "show ds :" + switchReady + "  " + flag);
        if (flag) {
            activity.runOnUiThread(() -> openDoubleServiceAfterSwitch(activity, areaId));
        }
    }

    private void openDoubleServiceAfterSwitch(Activity activity, String areaId) {
        showDoubleService(activity, areaId);
    }

    private void openJpServiceAfterAgreement(Activity activity, String areaId) {
        startJpDoubleServiceActivity(activity, areaId);
    }

    private void openDoubleService(Activity activity, String areaId) {
        showDoubleService(activity, areaId);
    }

    /**
     * 显示微端服务平台
     */
    public void showDoubleService(Activity activity, String areaId) {
        // PlatUtil.isServiceContentShown() picks between two activities. The JP path waits for the
        // agreement request. If it has not finished, a listener is registered that replaces any
        // earlier one, so only the latest areaId opens, and only when fetchAgreement succeeds with
        // non-null info.
        if (PlatUtil.isServiceContentShown()) {
            if (agreementReady) {
                startJpDoubleServiceActivity(activity, areaId);
            } else {
                SdkLogger.errorJoined(TAG, "show jp service ,data is null.");
                setAgreementListener((i, info) -> onAgreementReady(activity, areaId, i, info));
            }
        } else {
            startDoubleServiceActivity(activity, areaId, DoubleServiceActivity.class);
        }

    }

    /**
     * Only opens the activity, and the code and info passed in are not used.
     */
    private void onAgreementReady(Activity activity, String areaId, int i, AgreementInfo info) {
        SdkLogger.infoJoined(TAG, "wait for agreement info,is response.");
        activity.runOnUiThread(() -> openJpServiceAfterAgreement(activity, areaId));
    }

    /**
     * clz picks the activity, but the area id always goes under DoubleServiceActivity's extra key.
     * The result returns to the activity's onActivityResult with request code
     * SdkConstants.SUCCESS_CODE.
     */
    public final void startDoubleServiceActivity(Activity activity, String areaId, Class<?> clz) {
        SdkLogger.infoJoined(TAG, "show ds");
        Intent intent = new Intent(activity, clz);
        intent.putExtra(DoubleServiceActivity.areaIdExtra, areaId);
        activity.startActivityForResult(intent, SdkConstants.SUCCESS_CODE);
    }

    public final void startJpDoubleServiceActivity(Activity activity, String areaId) {
        SdkLogger.infoJoined(TAG, "show jp ds");
        Intent intent = new Intent(activity, JPDoubleServiceActivity.class);
        intent.putExtra(JPDoubleServiceActivity.areaIdExtra, areaId);
        activity.startActivityForResult(intent, SdkConstants.SUCCESS_CODE);
    }

    /**
     * Never returns null. It checks memory first, then the serialized preference copy, which it
     * caches into the field. Last comes a new empty SwitchInfo, also stored in the field, so later
     * calls return that same empty object until a fetch replaces it.
     */
    public SwitchInfo getSwitchInfo(Context context) {
        if (switchInfo == null) {
            SwitchInfo switchInfo = (SwitchInfo) PrefsObjectUtils.getSerializable(context.getApplicationContext(), AppConstants.switchInfoKey, AppConstants.sdkConfigParamsKey);
            if (switchInfo != null) {
                this.switchInfo = switchInfo;
            }
        }
        if (switchInfo == null) {
            switchInfo = new SwitchInfo();
        }
        return switchInfo;
    }

    /**
     * True only when ConfigUtil enables the area in pageFlags under the strict setting and the
     * preference DOUBLE_SERVICE_CHECKED_KEY plus areaId is not true. Example: area "7" enabled
     * with that key stored true gives false. With the key absent it defaults to false, giving
     * true.
     */
    public boolean canShowDoubleService(Context context, String areaId) {
        SwitchInfo switchInfo = getSwitchInfo(context);
        if (switchInfo == null) {
            return false;
        }
        String pageFlags = switchInfo.getPageFlags();
        boolean strict = switchInfo.getStrict();
        boolean isShowDoubleService = ConfigUtil.getBoolean(pageFlags, areaId, strict);
        if (isShowDoubleService) {
            return !Preferences.getBoolean(SdkConstants.DOUBLE_SERVICE_CHECKED_KEY + areaId, false);
        } else {
            return false;
        }
    }

    /**
     * Asynchronous, and configInfo stays unchanged when the callback delivers null, so an earlier
     * config is kept.
     */
    public final void fetchConfig(Context context) {
        CommonService commonService = new CommonService();
        commonService.fetchAppExtInfo(context, this::onConfigLoaded);
    }

    private void onConfigLoaded(int i, ConfigInfo config) {
        if (config != null) {
            this.configInfo = config;
        }
    }

    /**
     * Never returns null. With no stored row it returns an unsaved empty ConfigEntity, which
     * saveData would then insert.
     */
    public ConfigEntity loadSavedData(Context context) {
        ConfigDao configDao = DBHelper.getInstance(context).getConfigDao();
        ConfigEntity config = configDao.getConfig();
        if (config == null) {
            config = new ConfigEntity();
        }
        return config;
    }

    /**
     * Inserts when getConfig finds no stored row, otherwise updates the existing one.
     */
    public void saveData(Context context, ConfigEntity configEntity) {
        ConfigDao configDao = DBHelper.getInstance(context).getConfigDao();
        if (configDao.getConfig() == null) {
            configDao.insertConfig(configEntity);
        } else {
            configDao.updateConfig(configEntity);
        }
    }

    /**
     * Fires the three requests without waiting, so their callbacks may complete in any order. Code
     * that depends on one result must use its ready flag or listener. Afterwards it triggers a log
     * upload event with the guest device id.
     */
    public void fetchAll(final Context context) {
        fetchSwitchInfo(context);
        fetchAgreement(context);
        fetchConfig(context);
        String deviceId = LoginManager.getInstance().getGuestDeviceId();
        LogUploadManager.notifyUploadEvent(context, deviceId);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Reports to the given callback rather than agreementListener. It passes 200 with info on
     * success, and 300 with null on failure or when parsing returns null. The failure path casts
     * context to Activity for the toast, so context must be an Activity there.
     */
    public void requestAgreement(final Context context, AgreementCallback callback) {
        AccountInfoModel accountInfoModel = new AccountInfoModel();
        accountInfoModel.getAgreement(context, new BaseCallback(context) {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // Set on failure too, so showDoubleService stops waiting and opens the JP screen
                // directly.
                agreementReady = true;
                int type = 300;
                ToastUtil.showToastText((Activity) context, ErrorMessageResolver.getErrorMessage((Activity) context, code));
                if (null != callback) {
                    callback.onAgreementResult(type, null);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                agreementReady = true;
                AgreementInfo agreementInfo = JsonParser.parseAgreement(context, response);
                SdkManager.this.agreementInfo = agreementInfo;
                if (null != callback && agreementInfo != null) {
                    int type = 200;
                    callback.onAgreementResult(type, agreementInfo);
                } else if (null != callback) {
                    int type = 300;
                    callback.onAgreementResult(type, null);
                }
            }
        });
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }
}
