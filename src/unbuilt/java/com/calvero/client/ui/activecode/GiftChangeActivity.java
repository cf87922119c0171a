/*
 * Shows a gift-code redemption screen: onCreate inflates the layout by resource name, styles it,
 * reads a JSON string of caller parameters from the launching Intent and wires the listeners.
 * Typed input is forced to upper case as it changes. Submitting trims and validates the code,
 * merges it into the map parsed from that JSON, signs the map and posts it with a progress dialog
 * shown. The result is shown as a toast, closes the screen on success and is reported through
 * ActivationConfig.callback. Listener and callback code reaches the views and parameters through
 * the private getters, so onCreate must have run first.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import activation.ActivationConfig;

import app.valdalor.RepairingLayoutFactory;
import app.valdalor.ValdaLorManager;

import app.ui.GradientTextHelper;
import app.ui.ProgressDialogHelper;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.RsaSignUtil;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.UrlUtils;

import parse.RequestParams;

import platform.ChannelHolder;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包兑换界面
 * */
public class GiftChangeActivity extends Activity {
    public static final String TAG = "[GiftChangeActivity]";

    /**
     * Set to this in onCreate and read by the getters, the listeners and the network callback;
     * null before onCreate runs.
     */
    public Activity activity;
    // 自定义兑换额外信息
    public String customParams;
    /**
     * Name of the Intent extra that onCreate reads into customParams.
     */
    public String extraKey = "customParams";

    /**
     * 页面中的UI控件：布局、关闭按钮、输入框、提交按钮、标题、副标题
     */
    public LinearLayout rootLayout;
    public TextView titleView;
    public TextView descView;
    public EditText codeInput;
    public Button submitButton;
    public ImageButton closeButton;


    /**
     * 验证输入码：空值、长度校验
     *
     * @param src 输入的兑换码
     * */
    public final String validateCode(String src) {
        // An empty return string means the code is acceptable, and submitCode tests it with
        // TextUtils.isEmpty. Examples: "" or null gives the empty-code message, "AB12C" (5 chars)
        // gives the too-short message, and "AB12CD" (6 chars) passes with "".
        String code = "";

        if (TextUtils.isEmpty(src)) { // 输入不能为空
            code = RUtil.getString(activity, "string_gift_exchange_code_empty");
        } else if (src.length() < 6) { // 输入长度限制
            code = RUtil.getString(activity, "string_gift_exchange_code_too_short");
        }
        return code;
    }

    /**
     * 设置相关监听器、回调
     * */
    public final void setListeners() {
        // 点击关闭按钮，finish掉当前Activity
        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // finish is reached through getActivity, so it acts on the instance stored by
                // onCreate.
                getActivity().finish();
            }
        });

        // 添加提交按钮的事件回调
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitCode();
            }
        });

        // 监听输入框的内容变化，将变化后的内容设置为大写
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在TextChanged接口回调中，移除监听器，防止循环触发回调
                getCodeInput().removeTextChangedListener(this);
                // setText replaces the whole text and moves the cursor, which is why the listener
                // is detached around it and the selection is restored next. Locale.ROOT keeps the
                // upper-casing independent of the device language, so, for example, Turkish "i"
                // still becomes "I".
                getCodeInput().setText(s.toString().toUpperCase(java.util.Locale.ROOT)); // 文字内容变更为大写字符
                // start + count is the end of the newly inserted text. Example: typing "x" at
                // index 2 of "AB9" gives start 2 and count 1, so the text becomes "ABX9" with the
                // cursor at 3, just after the new character.
                getCodeInput().setSelection(start + count); // 文字中间插入字符时，光标移动到对应的位置
                getCodeInput().addTextChangedListener(this); // 添加监听器，接下来的文字变化能重新触发变更回调
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }



    /**
     * 根据请求的错误码，展示对应的提示信息
     *
     * @param code 请求错误码
     * */
    public final void showResultToast(int code) {
        // 显示错误码对应的提示信息
        if (code == ActivationConfig.requestCodeExchange || code == ActivationConfig.errorCodeExchange) {
            // 兑换码不正确
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(),"string_gift_exchange_error_code"));
        } else if (code == ActivationConfig.requestCodeVerify) {
            // 尝试次数达到上限
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_max_try_times"));
        } else if (code == ActivationConfig.requestCodeRedeem || code == ActivationConfig.errorCodeRedeem) {
            // 兑换码无法使用
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_invalid_code"));
        } else if (code == ActivationConfig.errorCodeNetwork || code == ActivationConfig.requestCodeQuery || code == ActivationConfig.errorCodeQuery) {
            // 礼包已经不存在
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_over"));
        } else if (code == ActivationConfig.errorCodeServer) {
            // Branches are tested top to bottom and the first match wins. errorCodeServer reuses
            // the same "over" message as the branch above. Codes that match no branch get the
            // unknown-error text with the number appended, so code 7 shows that text followed by
            // "7".
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_over"));
        } else if (code == ActivationConfig.requestCodeClaim) {
            // 礼包领取上限
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_code_used_max"));
        } else if (code == ActivationConfig.requestCodeStatus) {
            // 今天领取上限
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_code_today_used_max"));
        } else if (code == ActivationConfig.requestCodeCancel) {
            // 兑换码已使用
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_gift_exchange_used_code"));
        } else if (code == -500) {
            // 服务器验证失败
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_server_validation_failed"));
        } else if (code == -4) {
            // token error
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_token_error_login_agin_tips_toast"));
        } else if (code == ActivationConfig.errorCodeVerify) {
            // 兑换码使用达到上限
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_cbt_exchange_code_used_max"));
        }else if (code == ActivationConfig.requestCodeReset) {
            // 当前服务器不可使用
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_server_can_not_use_tips_toast"));
        }else {
            // 其他错误码
            ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(), "string_unknown_error_toast")+code);
        }
    }

    /**
     * 输入兑换码进行请求
     * */
    public final void submitCode() {
        // 初始化请求入参
        final Map<String, Object> initParams = JsonUtils.jsonToMap(customParams);
        // onCreate only logs an empty customParams, so this null test is what actually stops a
        // request from being sent without parameters.
        if (initParams == null) {
            SdkLogger.errorJoined(TAG, "gift rinfo empty.");
            ToastUtil.showToastMessage(getActivity(), "The role info is empty!");
            return;
        }

        // 验证输入值
        String code = codeInput.getText().toString().trim();
        // The text is trimmed before validation, so "  AB12C " is checked as "AB12C" (5 chars) and
        // rejected as too short.
        String verifyStr = validateCode(code);
        if (!TextUtils.isEmpty(verifyStr)) {
            ToastUtil.showToastMessage(getActivity(), verifyStr);
            return;
        }

        // 添加入参的通用参数
        initParams.put("code", code);
        // The common fields are added only after validation passes, so a rejected code leaves
        // nothing extra in the map.
        initParams.put("uid", ChannelHolder.getRegion());
        initParams.put("accessToken", ChannelHolder.getChannel());

        // Order matters: the map is normalized and encoded, and the digest is computed from the
        // result. "sign" is inserted only afterwards, so it is not part of the signed data. Any
        // field added after the put of "sign" would not be covered by the signature.
        RequestParams.normalizeParams(initParams);
        RequestParams.encodeParams(initParams);
        String digest = RsaSignUtil.signParams(initParams);
        String sign = UrlUtils.computeSign(digest);
        initParams.put("sign", sign);

        // The dialog is opened here, and both onSuccess and onFail dismiss it.
        ProgressDialogHelper.showProgressSafely(activity);

        // 调用请求 获取成功或者失败 进行数据处理
        BaseModel mBaseModel = new BaseModel();
        // BaseCallback is constructed with this Activity. The callback methods below use
        // getActivity() to reach it.
        mBaseModel.postSafeApi(ActivationConfig.exchangeCodePath, initParams, new BaseCallback(activity) {
            @Override
            public void onSuccess(JSONObject data) {
                ProgressDialogHelper.dismissProgressSafely(getActivity());
                ToastUtil.showToastMessage(getActivity(), RUtil.getString(getActivity(),"string_gift_exchange_success"));
                // The screen is finished before the game callback fires. getCustomParams() still
                // returns the stored string because finish does not clear fields.
                getActivity().finish();
                if (ActivationConfig.callback != null) {
                    // 领取成功后回调游戏方
                    SdkLogger.infoJoined(TAG, "gift succ cb");
                    // The game receives 200 together with the unchanged customParams string it
                    // passed in.
                    ActivationConfig.callback.onGenericCallBack(200, getCustomParams(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The base failure handling runs first, then the dialog is dismissed and the
                // mapped toast is shown.
                super.onFail(code, msg);
                ProgressDialogHelper.dismissProgressSafely(getActivity());
                showResultToast(code);
                // -4 already shows the token-error toast through showResultToast, and here it is
                // reported to the game as 2110. Every other failure code is forwarded unchanged,
                // for example -500 goes out as -500.
                if (code == -4) {
                    // token 失效时以 2110 回调游戏方
                    if (ActivationConfig.callback != null) {
                        SdkLogger.infoJoined(TAG, "gift fail token invalid cb");
                        ActivationConfig.callback.onGenericCallBack(2110, getCustomParams(), null);
                    }
                } else {
                    if (ActivationConfig.callback != null) {
                        SdkLogger.infoJoined(TAG, "gift fail cb" + code);
                        ActivationConfig.callback.onGenericCallBack(code, getCustomParams(), null);
                    }
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The app language is reapplied on every configuration change, before the superclass
        // handles it.
        LanguageUtil.changeAppLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //在 super.onCreate 调用前，设置布局工厂类
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // A LayoutInflater accepts a factory only once, so it is installed before any inflation
        // happens, including the setContentView call below.
        LayoutInflaterCompat.setFactory2(layoutInflater, new RepairingLayoutFactory());
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the inflated layout and the strings
        // looked up by name afterwards use it.
        LanguageUtil.changeAppLanguage(this);

        // 初始化相关变量 & View界面布局
        activity = this;
        // The layout and the view ids below are resolved from resource names at runtime rather
        // than from compiled R constants.
        setContentView(RUtil.getLayoutId(activity, "activity_gift_exchange"));

        rootLayout = findViewById(RUtil.getViewId(this,"gift_change_ll"));
        titleView = findViewById(RUtil.getViewId(this,"gift_change_title"));
        descView = findViewById(RUtil.getViewId(this,"gift_change_desc"));
        codeInput = findViewById(RUtil.getViewId(this,"gift_change_input"));
        submitButton = findViewById(RUtil.getViewId(this,"gift_change_submit"));
        closeButton = findViewById(RUtil.getViewId(this,"gift_change_close_iv"));

        // 设置各个View的背景、颜色等
        Drawable bgDrawable = GradientTextHelper.getDrawableByName(activity, "gift_exchange_bg");
        // Each drawable and colour is looked up by name through GradientTextHelper and applied to
        // the views just found.
        rootLayout.setBackground(bgDrawable);

        Drawable closeDrawable = GradientTextHelper.getDrawableByName(activity, "gift_exchange_close");
        closeButton.setBackground(closeDrawable);

        Drawable inputDrawable = GradientTextHelper.getDrawableByName(activity, "gift_exchange_input");
        codeInput.setBackground(inputDrawable);
        codeInput.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_gift_exchange_input"));
        codeInput.setHintTextColor(GradientTextHelper.getColorByName(activity, "nt_color_gift_exchange_placeholder"));

        Drawable submitDrawable = GradientTextHelper.getDrawableByName(activity, "gift_exchange_submit");
        submitButton.setBackground(submitDrawable);
        submitButton.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_gift_exchange_submit"));

        titleView.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_gift_exchange_title"));
        descView.setTextColor(GradientTextHelper.getColorByName(activity, "nt_color_gift_exchange_desc"));

        // 获取入参中的自定义参数，后续需要回调给游戏方使用
        customParams = getIntent().getStringExtra(extraKey);
        // A missing extra is only logged here. The screen stays usable, and submitCode refuses to
        // send if the parameters parse to null.
        if (TextUtils.isEmpty(customParams)) {
            SdkLogger.errorJoined(TAG, "The role info is empty!");
        }
        // This must come after all the findViewById calls, because setListeners dereferences
        // closeButton, submitButton and codeInput.
        setListeners();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // It only delegates to the superclass and does not wrap the context.
        super.attachBaseContext(newBase);
    }

    /**
     * 通过 ValdaLorManager 包装资源
     * */
    @Override
    public Resources getResources() {
        // Resource lookups made through this Activity's getResources go through ValdaLorManager's
        // wrapper of the base Resources.
        return ValdaLorManager.getInstance().wrapResources(super.getResources());
    }

    /**********************************************
     * 提供给内部类访问的 Getter 方法们
     **********************************************/
    private Activity getActivity() {
        // Private accessors used by the anonymous listeners and the request callback to reach the
        // instance state.
        return this.activity;
    }

    private EditText getCodeInput() {
        return this.codeInput;
    }

    private String getCustomParams() {
        return this.customParams;
    }
}
