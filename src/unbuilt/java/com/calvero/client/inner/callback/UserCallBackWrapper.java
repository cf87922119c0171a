/*
 * Sits between the channel SDK and the game's UserCallBack for init, login, logout and consent
 * events. Init and login events are first fanned out to every DataMonitor returned by SdkLoader,
 * then forwarded to the game callback, each stage in its own try block so a failing monitor cannot
 * stop the game from being notified. Init results that arrive before the game registers its
 * callback are parked in the static initResult and replayed once by setUserCallBack. Logout clears
 * the channel, sub-channel and region held in ChannelHolder.
 */
package com.calvero.client.inner.callback;

import android.util.Base64;

import platform.ChannelHolder;

import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

import app.sdk.SdkLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调包装类
 */
public class UserCallBackWrapper implements UserCallBack {
    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    private UserCallBack gameCallback;
    /**
     * Static, so a result saved by any instance is visible to all instances and is replayed by
     * whichever one next calls setUserCallBack.
     */
    public static PlatSdkInitResult initResult;
    private String cpUid = null;
    /**
     * Starts true and is cleared by onLoginCancel and onLoginFail; no method here reads it or sets
     * it back to true.
     */
    public boolean isLoginTimeCount = true;

    /**
     * Clears the channel before decoding, so if the decoded text is not valid JSON the catch
     * leaves ChannelHolder at null rather than an older token. A JSON object without a token key
     * stores an empty string, since optString returns one for a missing key. Only JSONException is
     * caught; an IllegalArgumentException from Base64.decode propagates to the caller with the
     * channel already cleared.
     */
    private void parseAuthInfo(String authInfo){
        try{
            // 先清空渠道信息
            ChannelHolder.setChannel(null);
            // auth_info 为base64编码，使用此方式解析
            String decodeStr = new String(Base64.decode(authInfo,Base64.NO_WRAP));
            JSONObject jsonObject = new JSONObject(decodeStr);
            String uniqueCode = jsonObject.optString("token");
            // 记录渠道token
            ChannelHolder.setChannel(uniqueCode);
        }catch(JSONException e){
            SdkLogger.error("parse authInfo failed." +e.getMessage());
        }
    }

    /**
     * Consent is reported only to the DataMonitors; the game callback is not notified.
     */
    public void onAgree(){
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();

            // A null monitor list from SdkLoader is skipped rather than treated as an error.
            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onAgree();
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onInitFail(int errorCode, String msg, String channelCode) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();

            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onInitFail(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
        // When the game has not registered yet, the failure is stored for setUserCallBack to
        // replay; a later init event overwrites any result stored earlier.
        try {
            if (gameCallback != null) {
                SdkLogger.error("sdk init failed, begin to call game callback");
                gameCallback.onInitFail(errorCode, msg, channelCode);
            } else {
                SdkLogger.error("sdk init failed, save init result");
                initResult = new PlatSdkInitResult(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onInitSuccess(int errorCode, String msg, String channelCode) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();

            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onInitSuccess(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
        try {
            if (gameCallback != null) {
                SdkLogger.info("sdk init success,begin to call game callback");
                gameCallback.onInitSuccess(errorCode, msg, channelCode);
            } else {
                SdkLogger.info("sdk init success, save init result");
                initResult = new PlatSdkInitResult(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onLoginCancel(int errorCode, String msg) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();

            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onLoginCancel(errorCode, msg);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
        try {
            SdkLogger.info("login canceled, begin to call game callback, code = " + errorCode + ",msg = " + msg);

            // Cleared before the null check, so it becomes false even when no game callback is
            // registered.
            isLoginTimeCount = false;
            if (gameCallback != null) {
                gameCallback.onLoginCancel(errorCode, msg);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    /**
     * Reports to the game through onLoginSuccess without notifying any DataMonitor, unlike
     * onLoginSuccess itself.
     */
    public void onLoginChannelInfo(int errorCode, String msg) {
        try {
            SdkLogger.info("login success, begin to call game callback");

            if (gameCallback != null) {
                gameCallback.onLoginSuccess(errorCode, msg);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onLoginFail(int errorCode, String msg, String channelCode) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();

            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onLoginFail(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
        try {
            SdkLogger.info("login failed, begin to call game callback, code = " + errorCode + ",msg = " + msg + ",channelCode = " + channelCode);
            isLoginTimeCount = false;
            if (gameCallback != null) {
                gameCallback.onLoginFail(errorCode, msg, channelCode);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onLoginSuccess(int errorCode, String msg) {
        try {
            List<DataMonitor> dataMonitors = getDataMonitors();
            if (dataMonitors != null) {
                for (DataMonitor dataMonitor : dataMonitors)
                    dataMonitor.onLoginSuccess(errorCode, msg);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
        // With no game callback registered, the call below throws NullPointerException, which the
        // catch logs, so the login success reaches only the monitors.
        try {
            SdkLogger.info("login success, begin to call game callback");
            gameCallback.onLoginSuccess(errorCode, msg);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onLogoutFinish(int errorCode, String msg) {
        try {
            SdkLogger.info("logout finish, begin to call game callback, code = " + errorCode + ",msg = " + msg);
            // Channel, sub-channel and region are reset to empty strings, not null, before the
            // game hears of the logout, so its handler already sees the cleared values.
            ChannelHolder.setChannel("");
            ChannelHolder.setSubChannel("");
            ChannelHolder.setRegion("");

            if (gameCallback != null) {
                gameCallback.onLogoutFinish(errorCode, msg);
            }
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    /**
     * The callback is stored before the replay check, so it is in place even when no init result
     * is waiting.
     */
    public void setUserCallBack(UserCallBack callback) {
        gameCallback = callback;

        if (initResult == null) {
            SdkLogger.info("sdk has not been inited");
            return;
        }
        try {
            // Replay picks the path by code alone, whichever method stored the result: a stored
            // code of 200 goes to onInitSuccess, and any other code, for example 500, goes to
            // onInitFail.
            if (initResult.getCode() == 200) {
                SdkLogger.info("sdk init success(at setUserCallBack)");
                gameCallback.onInitSuccess(initResult.getCode(),
                        initResult.getMsg(), initResult.getChannelId());
            } else {
                SdkLogger.error("sdk init failed(at setUserCallBack)");
                gameCallback.onInitFail(initResult.getCode(),
                        initResult.getMsg(), initResult.getChannelId());
            }
            // Cleared only after the replay call returns, so each stored result is delivered once;
            // if the game callback throws, the result stays stored and is replayed on the next
            // setUserCallBack.
            initResult = null;
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    /**
     * Fetched from SdkLoader on every call instead of being cached in this object.
     */
    private List<DataMonitor> getDataMonitors() {
        return SdkLoader.getDataMonitors();
    }

    /**
     * Starts null and changes only through setCpUid; no event handler here reads or writes it.
     */
    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
