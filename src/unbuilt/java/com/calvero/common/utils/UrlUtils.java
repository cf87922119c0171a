/*
 * Builds pieces of HTTP requests: UTF-8 percent-encoding of values, a query or form string from a
 * parameter map, and the host part of a URL.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils
{
    public static final String TAG = "[UrlUtils]";
    
    public static String METHOD_GET = "GET";
    
    public static String METHOD_POST = "POST";
    
    public static String METHOD_POST_JSON = "POST_JSON";
    
    public static String PATH_SEPARATOR = "/";
        
    /**
     * URL字符串百分比编码
     * 
     * @param toURLEncoded 需要百分比编码的URL字符串
     * @return 编码后的URL字符串，如果出现异常会输出一个空串
     */
    public static String urlEncode(String toURLEncoded)
    {
        if (TextUtils.isEmpty(toURLEncoded))
        {
            return "";
        }
        try
        {
            // Uses form encoding, so spaces become '+'. For example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(toURLEncoded, "UTF-8");
        }
        catch (Exception ex)
        {
            SdkLogger.error(TAG + "toURLEncoded error:" + ex.toString());
            return "";
        }
    }
    
    /**
     * 拼接查询字符串
     * 
     * @param postParamMap 所需要转换的Key-Value
     * @param methodName 请求的方法名
     * @return 查询字符串
     */
    public static String buildQueryString(String methodName, Map<String, ?> postParamMap)
    {
        StringBuilder paraQueryBuilder = new StringBuilder();
        String postFieldValue;
        int paramPos = 0;
        
        // Each value must be a String or null, because of the cast below. A null or empty value
        // becomes an empty string, and keys are appended without encoding.
        for (Map.Entry<String, ?> entry : postParamMap.entrySet())
        {
            // Post field value needs to be URl encoded
            postFieldValue = UrlUtils.urlEncode((String) entry.getValue());
            
            // Only the first GET parameter gets "?" and every other one gets "&". So GET {a=1,
            // b=2} gives "?a=1&b=2", while POST output starts with "&".
            if (paramPos == 0 && methodName.equals(METHOD_GET))
            {
                paraQueryBuilder.append("?");
            }
            else
            {
                paraQueryBuilder.append("&");
            }
            paraQueryBuilder.append(entry.getKey());
            paraQueryBuilder.append("=");
            paraQueryBuilder.append(postFieldValue);
            
            paramPos++;
        }
        
        return paraQueryBuilder.toString();
    }
    
    /**
     * 取得主机名
     * @param url 原url，包含https://等前缀
     * @return 主机名，如：www.google.com
     */
    public static String extractHost(String url)
    {
        int i = url.indexOf("//");
        String str = i < 0 ? url : url.substring(i + 2);
        if (str.contains(PATH_SEPARATOR))
        {
            str = str.substring(0, str.indexOf(PATH_SEPARATOR));
        }
        
        return str;
    }
}
