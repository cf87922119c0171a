/*
 * Finds the device's country code by asking the SIM card first and falling back to the first
 * locale of the resource configuration. getCountryCode and getIso3CountryCode each keep their own
 * static cache, and these caches are shared by all callers. Only a non-empty result is cached, so
 * a failed lookup is tried again on the next call. The lookup helpers catch every exception, log
 * it and return an empty string instead of throwing.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneUtils
{
    /**
     * Prefix put in front of every log line from this class.
     */
    public static final String TAG = "[PhoneUtils]";
        
    /**
     * Cache used by getCountryCode. Only a non-empty value is kept, so an
     * empty lookup is retried on the next call.
     */
    public static String countryCode = "";

    /**
     * Cache used by getIso3CountryCode, kept apart from countryCode.
     */
    private static String iso3CountryCode = "";
    
    /**
     * 根据sim卡的iso country code判断所在国家，取不到时使用系统配置
     */
    public static String getCountryCode(Context activity)
    {
        // 取过一次就不用取了
        if (!TextUtils.isEmpty(countryCode))
        {
            return countryCode;
        }
        
        // The cache is written straight away even if the SIM gives an empty string. The emptiness
        // check below then decides whether the configuration locale replaces it.
        countryCode = getCountryCodeBySim(activity);
        if (TextUtils.isEmpty(countryCode))
        {
            countryCode = getCountryCodeByConfiguration(activity);
        }
        SdkLogger.info(TAG + "getCountryCode: " + countryCode);
        return countryCode;
    }
    
    public static String getCountryCodeByConfiguration(Context activity)
    {
        try
        {
            String locale;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // On API 24 and later the configuration holds a locale list, and only its first,
                // preferred locale is used.
                Configuration configuration = activity.getResources().getConfiguration();
                locale = configuration.getLocales().get(0).getCountry();
            }
            else{
                // Before API 24 the configuration exposes a single locale field instead of a list.
                locale = activity.getResources().getConfiguration().locale.getCountry();
            }
            return locale;
        }
        catch (Exception ex)
        {
            SdkLogger.error(TAG + "getCountryCodeByConfiguration exception: " + ex.toString());
            return "";
        }
    }

    /**
     * 获取 ISO 3166-1 alpha-3 国家/地区代码
     * @param activity 上下文对象
     * @return ISO 3166-1 alpha-3 国家/地区代码
     */
    public static String getIso3CountryCodeByConfiguration(Context activity)
    {
        try
        {
            String locale;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Configuration configuration = activity.getResources().getConfiguration();
                locale = configuration.getLocales().get(0).getISO3Country();
            }
            else{
                locale = activity.getResources().getConfiguration().locale.getISO3Country();
            }
            return locale;
        }
        catch (Exception ex)
        {
            SdkLogger.error(TAG + "getCountryCodeByConfiguration exception: " + ex.toString());
            return "";
        }
    }


    /**
     * 根据sim卡的iso country code判断所在国家
     */
    public static String getCountryCodeBySim(Context activity)
    {
        // This local shadows the static cache of the same name, so this method never writes the
        // cache; only getCountryCode does.
        String countryCode = "";
        try
        {

            TelephonyManager tm = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null)
            {
                // Upper-cased with Locale.ROOT so the result does not depend on the device
                // language. For example, "us" becomes "US".
                countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
            }
        }
        catch (Exception ex)
        {
            SdkLogger.error(TAG + "getCountryCodeBySim exception: " + ex.toString());
        }
        SdkLogger.debug(TAG + "getCountryCodeBySim: " + countryCode);
        return countryCode;
    }

    /**
     * 获取国家/地区代码：优先取sim卡的国家码，取不到时取系统配置的 ISO 3166-1 alpha-3 国家/地区代码
     * @param activity 上下文对象
     * @return 国家/地区代码
     */
    public static String getIso3CountryCode(Context activity)
    {
        // 取过一次就不用取了
        if (!TextUtils.isEmpty(iso3CountryCode))
        {
            return iso3CountryCode;
        }

        // The SIM result is cached as is. Only when it is empty does the configuration's alpha-3
        // code, for example "USA", take its place.
        iso3CountryCode = getCountryCodeBySim(activity);
        // 如果通过SIM卡取不到国家码的情况下，就通过系统的语言环境去取
        if (TextUtils.isEmpty(iso3CountryCode))
        {
            iso3CountryCode = getIso3CountryCodeByConfiguration(activity);
        }
        SdkLogger.info(TAG + "getCountryCode: " + iso3CountryCode);
        return iso3CountryCode;
    }

}
