/*
 * Chooses the app's display language from the comma-separated list returned by
 * PlatInfo.getDefaultLang and applies it to contexts and resources. getSupportedLanguage maps the
 * device locale to a tag such as zh-TW and falls back to the first configured tag when that result
 * is not in the list. getLocale then turns the tag into a Locale through localeMap.
 * localizeContext and getNewLocalContext produce a localized context, while changeAppLanguage,
 * updateLocale and updateApplicationLocale rewrite an existing Resources configuration in place.
 * The static logSuppressed flag is set by the first logged locale change and then silences most of
 * the class's logging.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;
import androidx.core.os.ConfigurationCompat;

import com.calvero.client.api.utils.PlatInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    public static final String TAG = "[LanguageUtil]";

    public static String zhCN = "zh-CN";
    public static String zhHK = "zh-HK";
    public static String zhTW = "zh-TW";
    public static String enUS = "en-US";
    public static String koKR = "ko-KR";
    public static String idID = "id-ID";
    public static String jaJP = "ja-JP";
    public static String viVN = "vi-VN";
    public static String thTH = "th-TH";

    public static String SCRIPT_HANT = "Hant";
    public static String SCRIPT_HANS = "Hans";
    public static String LANG_EN = "en";
    public static String LANG_KO = "ko";
    public static String COUNTRY_ID = "ID";
    public static String LANG_ID = "id";
    public static String LANG_JA = "ja";
    public static String LANG_VI = "vi";
    public static String LANG_TH = "th";

    /**
     * Order matters: getSupportedLanguage picks entries by index (0 zh-CN, 1 en-US, 2 zh-TW, 4
     * ko-KR, 5 id-ID, 6 ja-JP). Reordering this array changes which tag each device locale maps
     * to.
     */
    public static String[] supportedLanguages = {
            zhCN,/*简体中文*/
            enUS,/*英文*/
            zhTW,/*繁体中文*/
            zhHK,/*繁体中文(香港)*/
            koKR,/*韩文*/
            idID,/*印尼*/
            jaJP,/*日本*/
            viVN,/*越南*/
            thTH/*泰国*/
    };

    /**
     * Keys must match the tags produced by getSupportedLanguage, and a tag with no entry makes
     * getLocale return null. en-US maps to a language-only English locale. Indonesian is built
     * with the legacy language code "in", the form Java's Locale uses for it.
     */
    public static Map<String, Locale> localeMap = new HashMap<String, Locale>(){{
        put(zhTW, Locale.TRADITIONAL_CHINESE);
        put(zhCN, Locale.SIMPLIFIED_CHINESE);
        put(zhHK, new Locale("zh", "HK"));
        put(enUS, Locale.ENGLISH);
        put(koKR, Locale.KOREA);
        put(idID, new Locale("in", "ID"));
        put(jaJP, Locale.JAPAN);
        put(viVN, new Locale("vi", ""));
        put(thTH, new Locale("th", ""));
    }};

    /**
     * Shared by all callers; it is set to true only inside updateLocale, and from then on every
     * log line guarded by it stops for the rest of the process.
     */
    public static boolean logSuppressed = false;

    public static Context localizeContext(Context context) {
        if (!logSuppressed) {
            SdkLogger.debugJoined(TAG, "attachBaseContext");
        }
        Context currContext;
        // The locale comes from the configured language list. On API 25 (N_MR1) and up a new
        // configuration context is created; below that, the given context's resources are updated
        // in place.
        Locale locale = LanguageUtil.getLocale(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            currContext = LanguageUtil.createLocalizedContext(context, locale);
        } else {
            currContext = LanguageUtil.updateConfigurationContext(context, locale);
        }
        // Both helpers return null on failure, and in that case the original context is returned
        // unchanged.
        return currContext != null ? currContext : context;
    }

    public static void changeAppLanguage(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The language is resolved from the application context, then applied to the resources
            // of the context that was passed in.
            Locale showLanguage = getLocale(context.getApplicationContext());
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "changeAppLanguage showLanguage = ", showLanguage.getLanguage());
            }
            updateLocale(context, showLanguage);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "changeAppLanguage e:", e.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static Context createLocalizedContext(Context context, Locale locale) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "createConfigurationContext current Language locale = " + locale);
            }
            // setLocale and setLocales both receive the same locale, so the primary locale and the
            // locale list agree.
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(configuration);
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "createConfigurationContext e:", e.toString());
            return null;
        }
    }

    public static Locale getCurrentLocale() {
        Locale currentLocale = null;
        try {
            // Reads the primary locale from Resources.getSystem(), which does not reflect per-app
            // configuration changes. On failure the method logs and returns null.
            currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "getCurrentLocale locale = ", currentLocale.getLanguage());
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getCurrentLocale e:", e.toString());
        }
        return currentLocale;
    }

    public static String getDefaultLanguage() {
        // Fallback tag used when the configured list is missing or empty, or when the lookup
        // throws.
        return PlatInfo.isCn() ? zhCN : enUS;
    }

    /*在config.properties中装配支持的语言*/
    public static String getSupportedLanguage(Context context) {
        String currentLang;
        // The value is a comma-separated list, for example "zh-CN,en-US,ko-KR". Entries are not
        // trimmed and are later compared exactly, so " en-US" with a space would never match.
        String defaultLang = PlatInfo.getDefaultLang();
        try {
            if (TextUtils.isEmpty(defaultLang)) {
                SdkLogger.errorJoined(TAG, "SupportLanguage is null,you must set support language in config.properties");
                return getDefaultLanguage();
            }
            String[] supportLanguages = defaultLang.split(",");
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "SupportLanguage = ", Arrays.toString(supportLanguages));
            }
            // A value made only of commas, such as ",", splits into zero entries and reaches this
            // branch.
            if (supportLanguages.length == 0) {
                SdkLogger.errorJoined(TAG, "SupportLanguage is empty,you must set support language in config.properties");
                return getDefaultLanguage();
            }
            // With a single configured tag, the device locale is ignored and that tag is returned
            // as is.
            if (supportLanguages.length == 1) {
                return supportLanguages[0];
            }
            // Matching is by substring of Locale.toString, whose form is language_COUNTRY with a
            // _#Script suffix when a script is set, for example zh_TW_#Hant. The checks run in
            // order, so the script checks win over the language checks.
            Locale locale = context.getResources().getConfiguration().locale;
            String lang = locale.toString();
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "lang=" + lang);
            }
            if (lang.contains(SCRIPT_HANT)) {
                currentLang = supportedLanguages[2];
            } else if (lang.contains(SCRIPT_HANS)) {
                currentLang = supportedLanguages[0];
            } else if (lang.contains(LANG_EN)) {
                currentLang = supportedLanguages[1];
            } else if (lang.contains(LANG_KO)) {
                currentLang = supportedLanguages[4];
            } else if (lang.contains(COUNTRY_ID) || lang.contains(LANG_ID)) {
                currentLang = supportedLanguages[5];
            } else if (lang.contains(LANG_JA)) {
                currentLang = supportedLanguages[6];
            }  else if (lang.contains(LANG_VI)) {
                currentLang = viVN;
            } else if (lang.contains(LANG_TH)) {
                currentLang = thTH;
            } else {
                // Any other locale is rebuilt as a tag; for example, fr_FR becomes fr-FR, which is
                // kept only if it is in the configured list.
                currentLang = locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toUpperCase();
            }
            // 不在白名单之内，取config.properties配置的第一个语言
            if (!containsLanguage(currentLang, supportLanguages)) {
                currentLang = supportLanguages[0];
            }
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "final lang = ", currentLang);
            }
            return currentLang;
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getLanguage e:", e.toString());
            return getDefaultLanguage();
        }
    }

    public static Context getNewLocalContext(Context oldContext) {
        try {
            if (!logSuppressed) {
                SdkLogger.infoJoined(TAG, "getNewLocalContext");
            }
            // On API 25 and up the result is a new configuration context, and its configuration is
            // then pushed into its own Resources with updateConfiguration. Any failure returns the
            // original context.
            Context newContext = localizeContext(oldContext);
            Configuration configuration = newContext.getResources().getConfiguration();
            newContext.getResources()
                    .updateConfiguration(configuration, newContext.getResources().getDisplayMetrics());
            return newContext;
        } catch (Exception e) {
            if (!logSuppressed) {
                SdkLogger.errorJoined(TAG, "getNewLocalContext e:", e.toString());
            }
            e.printStackTrace();
        }
        return oldContext;
    }

    public static Locale getLocale(Context context) {
        String modifyLanguage = LanguageUtil.getSupportedLanguage(context);
        // Returns null when the chosen tag has no localeMap entry, for example a configured fr-FR.
        return localeMap.get(modifyLanguage);
    }

    /**
     * Exact, case-sensitive comparison; lang must not be null.
     */
    public static boolean containsLanguage(String lang, String[] supportLanguages) {
        for (String supportedLang : supportLanguages) {
            if (lang.equals(supportedLang)) {
                return true;
            }
        }
        return false;
    }

    public static void updateApplicationLocale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = LanguageUtil.getLocale(context);
            // LocaleList exists from API 24 (N); older versions set the single locale instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.setLocale(locale);
            }
            // Changes the given context's Resources in place; a failure is only logged.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "updateApplicationLocale:" + e);
        }
    }

    public static Context updateConfigurationContext(Context context, Locale locale) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "updateConfigurationContext current Language locale = " + locale);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                // Before API 24 the public locale field is written directly.
                configuration.locale = locale;
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, displayMetrics);
            // Returns the same context object whose resources were updated, or null on failure so
            // that localizeContext can fall back.
            return context;
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "updateConfigurationContext e:", e.toString());
            return null;
        }
    }

    public static void updateLocale(Context context, Locale locale) {
        // Skips the update when the target is null or equal to the current system locale. The
        // comparison is against the system configuration, not this context's.
        if (isLocaleChanged(locale)) {
            if (!logSuppressed) {
                SdkLogger.debugJoined(TAG, "updateLocale locale = ", locale.getLanguage());
                // Suppression starts here, after the first logged change, so later calls and every
                // other guarded log in the class stay silent.
                logSuppressed = true;
            }
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, displayMetrics);
        }
    }

    public static boolean isLocaleChanged(Locale targetLocale) {
        if (targetLocale == null) {
            return false;
        }
        Locale currentLocale = getCurrentLocale();
        // Locale equality covers language, country, variant and script, so zh_TW and zh_HK count
        // as different.
        return !currentLocale.equals(targetLocale);
    }
}
