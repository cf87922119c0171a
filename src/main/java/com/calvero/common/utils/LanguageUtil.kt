/*
 * Maps the device locale onto one of the language tags configured in PlatInfo.supportLang, and
 * applies the matching Locale to Android contexts and resources. getLanguage picks the tag, and
 * getLocaleForContext turns it into a Locale through LOCALE_MAP. The update and attach methods
 * then write that Locale into a Configuration, either in place through updateConfiguration or, in
 * attachBaseContext from API 25, as a new configuration context. The trace log lines are guarded
 * by the shared localeLogged flag, which updateLocale sets when it first detects a change, so they
 * appear only until then.
 */
package com.calvero.common.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import androidx.core.os.ConfigurationCompat
import com.calvero.client.api.utils.PlatInfo
import java.util.Locale

/**
 * 语言工具类
 * 处理应用国际化、语言设置和语言切换功能
 */
object LanguageUtil {
    const val TAG = "[LanguageUtil]"

    // 支持的语言代码常量
    // 中文（简体）
    const val LANG_ZH_CN = "zh-CN"
    // 繁体中文（香港）
    const val LANG_ZH_HK = "zh-HK"
    // 繁体中文（台湾）
    const val LANG_ZH_TW = "zh-TW"
    // 美式英语
    const val LANG_EN_US = "en-US"
    // 韩语
    const val LANG_KO_KR = "ko-KR"
    // 印尼语
    const val LANG_ID_ID = "id-ID"
    // 日语
    const val LANG_JA_JP = "ja-JP"
    // 越南语
    const val LANG_VI_VN = "vi-VN"
    // 泰语
    const val LANG_TH_TH = "th-TH"
    // 俄语
    const val LANG_RU_RU = "ru-RU"
    // 德语
    const val LANG_DE_DE = "de-DE"
    // 意大利语
    const val LANG_IT_IT = "it-IT"

    // 特殊语言脚本标记
    // 繁体中文标记
    const val SCRIPT_HANT = "Hant"
    // 简体中文标记
    const val SCRIPT_HANS = "Hans"

    // 支持的语言列表
    private val SUPPORTED_LANGUAGES = arrayOf(
        LANG_ZH_CN, LANG_EN_US, LANG_ZH_TW, LANG_ZH_HK,
        LANG_KO_KR, LANG_ID_ID, LANG_JA_JP, LANG_VI_VN,
        LANG_TH_TH, LANG_RU_RU, LANG_DE_DE, LANG_IT_IT
    )

    // 语言代码
    const val LANG_EN = "en"
    /**
     * The short codes below are substring probes for resolveLanguageTag, matched against
     * Locale.toString() text such as "ko_KR"; some of them also build the Locales in LOCALE_MAP.
     */
    const val LANG_KO = "ko"
    const val LANG_ID = "id"
    const val LANG_JA = "ja"
    const val LANG_VI = "vi"
    const val LANG_TH = "th"
    const val LANG_RU = "ru"
    const val LANG_DE = "de"
    const val LANG_IT = "it"
    const val COUNTRY_ID = "ID"

    /**
     * False until updateLocale first finds a locale change, and it is never reset in this object;
     * each guarded log line here is written only while it is false.
     */
    private var localeLogged = false

    /**
     * Only these tags resolve to a Locale. Any other tag makes
     * getLocaleForContext return null, and callers then leave the configuration unchanged.
     * Indonesian is built with "in" to match Java's code.
     */
    private val LOCALE_MAP = mapOf(
        LANG_ZH_TW to Locale.TRADITIONAL_CHINESE,
        LANG_ZH_CN to Locale.SIMPLIFIED_CHINESE,
        LANG_ZH_HK to Locale("zh", "HK"),
        LANG_EN_US to Locale.ENGLISH,
        LANG_KO_KR to Locale.KOREA,
        LANG_ID_ID to Locale("in", COUNTRY_ID),
        LANG_JA_JP to Locale.JAPAN,
        LANG_VI_VN to Locale(LANG_VI, ""),
        LANG_TH_TH to Locale(LANG_TH, ""),
        LANG_RU_RU to Locale(LANG_RU, ""),
        LANG_DE_DE to Locale.GERMAN,
        LANG_IT_IT to Locale.ITALIAN
    )

    // ================================================
    // 公共API方法
    // ================================================

    /**
     * 将当前语言设置应用到上下文
     *
     * @param context 应用上下文，为null时不做处理
     */
    @JvmStatic
    fun changeAppLanguage(context: Context?) {
        if (context == null) return
        try {
            val appContext = context.applicationContext
            // The tag is resolved from the application context's resources, while the result is
            // applied to the context that was passed in.
            val currentLocale = getLocaleForContext(appContext)
            // A tag with no LOCALE_MAP entry yields null, and nothing is changed.
            currentLocale?.let {
                if (!localeLogged) {
                    Logger.debugWithTag(TAG, "changeAppLanguage showLanguage = ${it.language}")
                }
                // updateLocale also skips the write when the system's first locale already equals
                // this Locale.
                updateLocale(context, it)
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "changeAppLanguage e: ${e.message}")
        }
    }

    /**
     * 获取当前语言设置
     * 如果未配置支持的语言或出现异常，则返回默认语言
     *
     * @param context 应用上下文
     * @return 语言代码 (如 "zh-CN")
     */
    @JvmStatic
    fun getLanguage(context: Context): String {
        // Splits the comma list and trims each entry, so "zh-CN, en-US" becomes [zh-CN, en-US]; an
        // empty setting gives an empty list and the default language.
        val supportedLanguages = PlatInfo.supportLang.takeIf { it.isNotEmpty() }?.split(",")?.map { it.trim() } ?: emptyList()

        return try {
            // 检查配置是否有效
            if (supportedLanguages.isEmpty()) {
                Logger.errorWithTag(TAG, "SupportLanguage is null, you must set support language in config.properties")
                return getDefaultLanguage()
            }

            if (!localeLogged) {
                Logger.debugWithTag(TAG, "SupportLanguage = ${PlatInfo.supportLang}")
            }

            // 处理单一语言支持的情况
            if (supportedLanguages.size == 1) {
                // With one entry, the raw setting is returned untrimmed, whatever the device
                // language is.
                return PlatInfo.supportLang
            }

            // 获取设备当前语言
            val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale
            }

            // Locale.toString() gives text such as "en_US" or "zh_TW_#Hant", which
            // resolveLanguageTag searches by substring.
            val currentLocalStr = currentLocale.toString()
            if (!localeLogged) {
                Logger.infoWithTag(TAG, "device lang=$currentLocalStr")
            }

            // 解析语言标签
            var languageTag = resolveLanguageTag(currentLocalStr, currentLocale)

            // 如果当前语言不在支持列表中，使用默认支持的第一种语言
            if (!supportedLanguages.contains(languageTag)) {
                // For example, with "en-US, ko-KR" configured and a "ja_JP" device, "ja-JP" is
                // resolved but not listed, so the first entry, "en-US", is returned.
                languageTag = supportedLanguages[0]
            }

            if (!localeLogged) {
                Logger.debugWithTag(TAG, "final lang = $languageTag")
            }

            languageTag
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "getLanguage e: ${e.message}")
            getDefaultLanguage()
        }
    }

    /**
     * 更新当前应用的语言环境
     */
    @JvmStatic
    fun updateApplicationLocale(context: Context) {
        try {
            val config = context.resources.configuration
            // Null when the resolved tag has no LOCALE_MAP entry; in that case the configuration
            // is left as it is.
            val currentLocale = getLocaleForContext(context)
            currentLocale?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocales(LocaleList(it))
                } else {
                    @Suppress("DEPRECATION")
                    config.locale = it
                }
                // Writes the change into these Resources in place, so later lookups through this
                // context's Resources use the new locale.
                context.resources.updateConfiguration(config, context.resources.displayMetrics)
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "updateApplicationLocale:$e")
        }
    }

    /**
     * 为基础上下文应用语言设置
     *
     * @param base 基础上下文
     * @return 配置后的上下文，失败时返回原上下文
     */
    fun attachBaseContext(base: Context): Context {
        if (!localeLogged) {
            Logger.debugWithTag(TAG, "attachBaseContext")
        }
        val locale = getLocaleForContext(base)
        // Below API 25 the existing Resources are updated in place and the same context is
        // returned; from API 25 a new configuration context carries the locale. A null result from
        // either path keeps base.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            updateConfigurationContext(base, locale) ?: base
        } else {
            createConfigurationContext(base, locale) ?: base
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun createConfigurationContext(appContext: Context, currentLocale: Locale?): Context? {
        try {
            // Returning null lets attachBaseContext fall back to the base context.
            if (currentLocale == null) return null
            val configuration = appContext.resources.configuration
            configuration.setLocale(currentLocale)
            configuration.setLocales(LocaleList(currentLocale))
            if (!localeLogged) {
                Logger.debugWithTag(TAG, "createConfigurationContext current Language locale = $currentLocale")
            }
            return appContext.createConfigurationContext(configuration)
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "createConfigurationContext e: ${e.message}")
            return null
        }
    }

    /**
     * 解析设备语言到应用支持的语言标签
     */
    fun resolveLanguageTag(currentLocalStr: String, currentLocale: Locale): String {
        // Branches are tried in order and the first substring match wins, so the script checks run
        // before the language probes. "zh_TW_#Hant" gives zh-TW, "zh_CN_#Hans" gives zh-CN,
        // "en_GB" gives en-US, and "in_ID" gives id-ID through "ID". Strings that match no probe
        // fall to the last branch, which rebuilds a tag from the language and country: "fr_FR"
        // becomes "fr-FR", and "zh_TW" without a script becomes "zh-TW". getLanguage then checks
        // that tag against the configured list.
        return when {
            // 繁体中文处理
            currentLocalStr.contains(SCRIPT_HANT) -> SUPPORTED_LANGUAGES[2]
            // 简体中文处理
            currentLocalStr.contains(SCRIPT_HANS) -> SUPPORTED_LANGUAGES[0]
            // 英语处理
            currentLocalStr.contains(LANG_EN) -> SUPPORTED_LANGUAGES[1]
            // 韩语处理
            currentLocalStr.contains(LANG_KO) -> SUPPORTED_LANGUAGES[4]
            // 印尼语处理 (兼容 id-ID 和 in-ID)
            currentLocalStr.contains(COUNTRY_ID) || currentLocalStr.contains(LANG_ID) -> SUPPORTED_LANGUAGES[5]
            // 日语处理
            currentLocalStr.contains(LANG_JA) -> SUPPORTED_LANGUAGES[6]
            // 越南语处理
            currentLocalStr.contains(LANG_VI) -> LANG_VI_VN
            // 泰语处理
            currentLocalStr.contains(LANG_TH) -> LANG_TH_TH
            // 俄语处理
            currentLocalStr.contains(LANG_RU) -> LANG_RU_RU
            // 德语处理
            currentLocalStr.contains(LANG_DE) -> LANG_DE_DE
            // 意大利语处理
            currentLocalStr.contains(LANG_IT) -> LANG_IT_IT
            // 其他语言按原样处理
            else -> currentLocale.language.lowercase(Locale.getDefault()) + "-" + currentLocale.country.uppercase(Locale.getDefault())
        }
    }

    /**
     * Used when nothing is configured or resolution throws: zh-CN when PlatInfo.isCn is true,
     * otherwise en-US.
     */
    fun getDefaultLanguage(): String {
        // 中国地区返回简体中文，其他返回英文
        return if (PlatInfo.isCn) LANG_ZH_CN else LANG_EN_US
    }
    fun getLocaleForContext(context: Context): Locale? {
        val currentLanguage = getLanguage(context)
        // Only exact keys match, so the tag must equal one of the LANG_*_* constants.
        return LOCALE_MAP[currentLanguage]
    }

    fun isLocaleChanged(currentLocale: Locale?): Boolean {
        if (currentLocale == null) return false
        // Compares with the system-wide locale from Resources.getSystem(), not with the context's
        // current configuration.
        val systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        if (!localeLogged) {
            Logger.debugWithTag(TAG, "getCurrentLocale locale = ${systemLocale?.language}")
        }
        // Locale equality compares every field, so Locale.ENGLISH ("en") differs from a system
        // "en_US" and counts as a change.
        return systemLocale != currentLocale
    }

    /**
     * 根据语言环境更新配置上下文
     * @param context 应用上下文
     * @param locale 目标语言环境
     */
    fun updateConfigurationContext(context: Context, locale: Locale?): Context? {
        try {
            // A null locale or a failure returns null; success returns the same context, now
            // updated in place.
            if (locale == null) return null
            val config = context.resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(LocaleList(locale))
            } else {
                @Suppress("DEPRECATION")
                config.locale = locale
            }
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            return context
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "updateConfigurationContext e: ${e.message}")
            return null
        }
    }

    fun updateLocale(context: Context, currentLocale: Locale?) {
        if (isLocaleChanged(currentLocale)) {
            currentLocale?.let {
                if (!localeLogged) {
                    Logger.debugWithTag(TAG, "updateLocale locale = ${it.language}")
                    localeLogged = true
                }
                val config = context.resources.configuration
                config.setLocale(currentLocale)
                val metrics = context.resources.displayMetrics
                context.resources.updateConfiguration(config, metrics)
            }
        }
    }

    /**
     * 检查语言是否受支持
     */
    fun containsLanguage(language: String, supportedLanguages: Array<String>): Boolean {
        // The match is exact and case-sensitive, so "en-us" is not found in an array holding
        // "en-US".
        return supportedLanguages.contains(language)
    }
}
