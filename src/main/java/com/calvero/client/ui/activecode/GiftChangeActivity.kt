/*
 * Shows a gift-code redemption screen and reports each outcome to the registered
 * CallBackHolder.callBack. onCreate sets up the view factory, language and layout, binds and
 * styles the views, reads the role info from the intent and attaches the listeners. Tapping submit
 * runs submitChangeCode. It turns the role-info JSON into a parameter map, checks the trimmed
 * code, adds session, platform and device fields and a signature, then posts the map while a
 * loading indicator shows. Success reports 200 and finishes the screen. Failure goes through
 * handleExchangeError, which shows a message and forwards the code. roleInfo is set once in
 * onCreate and read by the submit path and every callback.
 */
package com.calvero.client.ui.activecode

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.LayoutInflaterCompat
import app.layout.ReflectiveViewFactory
import app.layout.ResourceProvider
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.ui.utils.ResourceUtils
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import config.parse.RequestParams
import calvero.platform.SessionState
import java.util.Locale

/**
 * 礼包码兑换界面 Activity。
 *
 * 功能：
 * - 显示标题、提示语、输入框、兑换按钮
 * - 服务端调用：`uout/activation/exchange/code`
 * - 成功/失败回调游戏方（onGenericCallBack）
 */
class GiftChangeActivity : Activity() {

    private lateinit var giftLinearLayout: LinearLayout

    private lateinit var giftTitleTextView: TextView

    private lateinit var descTextView: TextView

    private lateinit var inputEditText: EditText

    private lateinit var submitButton: Button

    private lateinit var closeImageButton: ImageButton


    /**
     * Stays null when the intent has no extra under customParamsKey. Submission then stops at the
     * role-info check, and callbacks would pass null back.
     */
    private var roleInfo: String? = null
    /**
     * Intent extra key that callers must use when they pass the role-info JSON to this screen.
     */
    private val customParamsKey = "customParams"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * 应用主题样式（背景、颜色等）
     *
     * 通过 ResourceUtils 加载资源。
     */
    private fun applyTheme() {
        // 应用主容器背景
        giftLinearLayout.background = ResourceUtils.getDrawable(this, "gift_exchange_bg")

        // 应用关闭按钮
        closeImageButton.background = ResourceUtils.getDrawable(this, "gift_exchange_close")

        // 应用输入框样式
        inputEditText.background = ResourceUtils.getDrawable(this, "gift_exchange_input")
        // Colors and drawables are looked up by name at runtime, so each name must exist in the
        // resources ResourceProvider supplies.
        inputEditText.setTextColor(ResourceUtils.getColor(this, "nt_color_gift_exchange_input"))
        inputEditText.setHintTextColor(ResourceUtils.getColor(this, "nt_color_gift_exchange_placeholder"))

        // 应用提交按钮样式
        submitButton.background = ResourceUtils.getDrawable(this, "gift_exchange_submit")
        submitButton.setTextColor(ResourceUtils.getColor(this, "nt_color_gift_exchange_submit"))

        // 应用文本颜色
        giftTitleTextView.setTextColor(ResourceUtils.getColor(this, "nt_color_gift_exchange_title"))
        descTextView.setTextColor(ResourceUtils.getColor(this, "nt_color_gift_exchange_desc"))
    }

    /**
     * 验证礼包码输入
     *
     * @return 错误消息，如果验证通过则返回 null
     */
    private fun validateCode(changeCode: String): String? {
        // The empty check comes first, so "" gets the empty message rather than the too-short one.
        // "ABC12" (5 chars) is too short, and "ABC123" passes. There is no upper length or
        // character-set check.
        return when {
            changeCode.isEmpty() -> RUtil.getString(this, "string_gift_exchange_code_empty")
            changeCode.length < 6 -> RUtil.getString(this, "string_gift_exchange_code_too_short")
            else -> null
        }
    }

    /**
     * 处理兑换失败的错误码
     */
    private fun handleExchangeError(code: Int) {
        // Several server codes share one message. Any code that is not listed gets the
        // unknown-error text with the number appended, so 999 shows the unknown text followed by
        // "999".
        val message = when (code) {
            // Token 错误
            -4 -> RUtil.getString(this, "string_token_error_login_agin_tips_toast")

            // 服务器检验异常
            -500 -> RUtil.getString(this, "string_server_validation_failed")

            // 游戏不支持
            2067 -> RUtil.getString(this, "string_server_can_not_use_tips_toast")

            // 兑换码已过期
            10006, 10007, 7001, 2065 -> RUtil.getString(this, "string_gift_exchange_over")

            // 无效的兑换码
            10010, 2062 -> RUtil.getString(this, "string_gift_exchange_invalid_code")

            // 兑换次数过多
            2061 -> RUtil.getString(this, "string_gift_exchange_max_try_times")

            // 兑换码已使用
            2064 -> RUtil.getString(this, "string_gift_exchange_used_code")

            // 今日兑换已达上限
            2066 -> RUtil.getString(this, "string_gift_exchange_code_today_used_max")

            // 礼包码已达到最大领取次数
            2063 -> RUtil.getString(this, "string_gift_exchange_code_used_max")

            // 兑换码错误
            2060, 10008 -> RUtil.getString(this, "string_gift_exchange_error_code")

            // 兑换码已达到最大使用数
            10009 -> RUtil.getString(this, "string_cbt_exchange_code_used_max")

            // 未知错误
            else -> "${RUtil.getString(this, "string_unknown_error_toast")}$code"
        }
        ToastUtil.showNormalToast(this, message)
        // A token error (-4) is reported to the game as 2110. Every other failure code is
        // forwarded unchanged. If no callback is registered, the ?. call skips the notification.
        if (code == -4) {
            // 通知游戏方：Token 错误，需要重新登录
            Logger.infoWithTag(TAG,"gift fail token invalid cb")
            val callBack = CallBackHolder.callBack
            callBack?.onGenericCallBack(2110, roleInfo, null)
        } else {
            // 通知游戏方：兑换失败
            Logger.infoWithTag(TAG,"gift fail cb$code")
            val callBack = CallBackHolder.callBack
            callBack?.onGenericCallBack(code, roleInfo, null)
        }
    }

    /**
     * 设置事件监听器
     */
    private fun setListeners() {
        // Both buttons use DebouncedClickListener so that rapid repeated taps are filtered before
        // finish() or a second request can run.
        closeImageButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                finish()
            }
        })

        submitButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                submitChangeCode()
            }
        })

        // 自动转大写
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 不需要实现
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // setText would fire this watcher again. Detaching it first stops the watcher from
                // calling itself in an endless loop, and it is re-attached right after.
                inputEditText.removeTextChangedListener(this)
                val upperCase = s.toString().uppercase(Locale.ROOT)
                inputEditText.setText(upperCase)
                // start + count is the end of the inserted text in s. Adding the length change
                // from uppercasing keeps the cursor after that text. For example, typing "a" at
                // position 2 of "AB" gives 2 + 1 + 3 - 3 = 3. The value is clamped to the text's
                // bounds.
                inputEditText.setSelection((start + count + upperCase.length - s.length).coerceIn(0, upperCase.length))
                inputEditText.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable) {
                // 不需要实现
            }
        })
    }

    /**
     * 绑定UI组件
     */
    private fun bindViews() {
        // Each view is looked up by resource name. !! throws if the inflated layout lacks that id,
        // so bindViews must run after setContentView.
        giftLinearLayout = findViewById<LinearLayout>(RUtil.getViewId(this,"gift_change_ll"))!!
        giftTitleTextView = findViewById<TextView>(RUtil.getViewId(this,"gift_change_title"))!!
        descTextView = findViewById<TextView>(RUtil.getViewId(this,"gift_change_desc"))!!
        inputEditText = findViewById<EditText>(RUtil.getViewId(this, "gift_change_input"))!!
        submitButton = findViewById<Button>(RUtil.getViewId(this, "gift_change_submit"))!!
        closeImageButton = findViewById<ImageButton>(RUtil.getViewId(this,"gift_change_close_iv"))!!
    }

    /**
     * 提交兑换码
     */
    private fun submitChangeCode() {
        // 1. 校验角色信息
        val params = JsonUtils.json2Map(roleInfo)
        // A null or empty map stops the request before any network work. This toast text is a
        // fixed English string, not a localized resource.
        if (params == null || params.isEmpty()) {
            Logger.errorWithTag(TAG,"gift rinfo empty.")
            ToastUtil.showNormalToast(this, "The role info is empty!")
            return
        }

        // 2. 校验输入
        val inputCode = inputEditText.text.toString().trim()
        val errorMsg = validateCode(inputCode)
        if (errorMsg != null) {
            ToastUtil.showNormalToast(this, errorMsg)
            return
        }

        // 3. 构建参数
        params["code"] = inputCode
        params["uid"] = SessionState.deviceId
        params["accessToken"] = SessionState.sessionToken
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)

        // 生成签名
        val sign = SignUtil.sign(params)
        params["sign"] = UrlUtils.urlEncode(sign)

        // 4. 显示 loading
        LoadingUtils.showLoading(this)

        // 5. 发起兑换请求
        NetworkClient.executePost(
            this,
            "uout/activation/exchange/code",
            params,
            { result ->
                // 隐藏 loading
                LoadingUtils.dismissLoading(this)

                // Loading is dismissed before either branch runs, so the indicator clears whether
                // the request succeeds or fails.
                when (result) {
                    is ApiResult.Success<*> -> {
                        ToastUtil.showNormalToast(this, RUtil.getString(this, "string_gift_exchange_success"))
                        // finish() only schedules closing the screen, so the log and callback
                        // below still run within this block.
                        finish()
                        // 通知游戏方：兑换成功
                        Logger.infoWithTag(TAG,"gift succ cb")
                        val callBack = CallBackHolder.callBack
                        callBack?.onGenericCallBack(200, roleInfo, null)
                    }
                    is ApiResult.Failure -> {
                        handleExchangeError(result.code)
                    }
                }
            }
        )
    }

    /**
     * The app language is reapplied before the framework handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 先切换语言配置
        LanguageUtil.changeAppLanguage(this)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The factory is installed before setContentView, so every view inflated from the layout
     * passes through ReflectiveViewFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate() 之前设置 Factory2
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), ReflectiveViewFactory())

        super.onCreate(savedInstanceState)

        // 初始化语言配置
        LanguageUtil.changeAppLanguage(this)

        // The layout id is resolved by name, and bindViews and applyTheme depend on the views it
        // inflates.
        setContentView(RUtil.getLayoutId(this, "activity_gift_exchange"))

        // 绑定UI组件
        bindViews()

        // 应用主题颜色
        applyTheme()

        // 从 intent extra 获取角色信息
        roleInfo = intent.getStringExtra(customParamsKey)
        // Missing role info is only logged here. The screen still opens, and submitChangeCode
        // refuses to send later.
        if (roleInfo.isNullOrEmpty()) {
            Logger.errorWithTag(TAG,"The role info is empty!")
        }

        // 设置监听器
        setListeners()

    }

    /**
     * 重写 getResources()，交由 ResourceProvider 处理资源
     */
    override fun getResources(): Resources {
        // Every resource lookup made through this activity goes through ResourceProvider,
        // including the by-name color and drawable lookups.
        return ResourceProvider.resolveResources(super.getResources())
    }

    companion object {
        const val TAG = "[GiftChangeActivity]"
    }

}
