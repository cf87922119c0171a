package com.calvero.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Only static methods are meant to be used; constructing this class always throws.
     */
    public StringUtils() {
        throw new AssertionError();
    }

    /**
     * 将字节数组转换为十六进制字符串
     * 
     * @param bytes 原始字节数组（可为 null 或空）
     * @return 十六进制字符串（小写）
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            // Masking undoes sign extension, so byte -1 gives 255 and prints "ff". Values below 16
            // get a leading zero, e.g. 10 gives "0a", so every byte takes exactly two chars.
            int v = b & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }

        return sb.toString();
    }

    /**
     * 首字母大写
     *
     * @param input 输入字符串
     * @return 处理后的字符串，若为空、首字符非字母或已是大写则返回原字符串
     */
    public static String capitalize(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        // Only the first char changes: "abc" gives "Abc", while "1abc" and "Abc" come back
        // unchanged.
        char first = input.charAt(0);
        if (!Character.isLetter(first) || Character.isUpperCase(first)) {
            return input;
        }

        StringBuilder sb = new StringBuilder(input.length());
        sb.append(Character.toUpperCase(first))
                .append(input.substring(1));
        return sb.toString();
    }

    /**
     * 比较两个数字字符串大小。
     *
     * @param s1 数字字符串1
     * @param s2 数字字符串2
     * @return 若 s1 > s2 返回1，若 s1 < s2 返回-1，相等返回0；若不是数字返回-1
     */
    public static int compareNumbers(String s1, String s2) {
        if (!isNumeric(s1) || !isNumeric(s2)) {
            return -1;
        }
        BigDecimal l1 = new BigDecimal(s1);
        BigDecimal l2 = new BigDecimal(s2);

        int diff = l1.compareTo(l2);
        if (diff == 0) {
            return 0;
        } else if (diff > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 全角转半角
     *
     * @param input 待转换的字符串
     * @return 转换后的字符串
     */
    public static String toHalfWidth(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        char[] c = input.toCharArray();
        // 12288 is the ideographic space. Chars 65281..65374 move down by 65248 to ASCII 33..126,
        // e.g. fullwidth '１' (65297) becomes '1' (49). All other chars are kept.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 提取 HTML 文本中的 <a></a> 标签内的文本。
     *
     * @param input 包含 HTML 标签的字符串
     * @return 提取的文本内容
     */
    public static String extractLinkText(String input) {
        // Null or empty input gives "", but non-empty input without a link is returned unchanged.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // matches() must cover the whole input, and without DOTALL the dots stop at line breaks,
        // so multi-line input comes back unchanged.
        Pattern p = Pattern.compile(
                ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        if (m.matches()) {
            return m.group(1);
        } else {
            return input;
        }

    }

    /**
     * 半角转全角
     *
     * @param input 待转换的字符串
     * @return 转换后的字符串
     */

    public static String toFullWidth(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) { // 半角空格
                c[i] = 12288;
            } else if (c[i] < 127 && c[i] > 32) { // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                c[i] = (char) (c[i] + 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 将 HTML 字符实体转换成对应字符。
     *
     * @param html 含 HTML 实体的字符串
     * @return 解转义后的字符串
     */
    public static String unescapeHtml(String html) {
        String result = html;
        if (!TextUtils.isEmpty(html)) {
            result = html.replaceAll("&lt;", "<");
            result = result.replaceAll("&gt;", ">");
            result = result.replaceAll("&amp;", "&");
            result = result.replaceAll("&quot;", "\"");
        }
        return result;
    }

    /**
     * 校验邮箱地址是否有效。
     *
     * @param email 待校验的字符串
     * @return 是合法邮箱返回 true，否则返回 false
     */
    public static boolean isValidEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        // email must not be null, because Pattern.matcher does not accept null.
        Matcher isEmail = pattern.matcher(email);
        boolean isMatched = isEmail.matches();

        return isMatched;
    }

    /**
     * 判断输入的字符串是否是数字。
     *
     * @param str 字符串
     * @return 若是非负数字（可带小数部分），则返回 true；否则返回 false
     */
    public static boolean isNumeric(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        String pattern = "^[0-9]+(\\.[0-9]*)?$";
        return str.matches(pattern);
    }

    /**
     * 拼接Map<String, String>为指定分隔符格式的字符串
     *
     * @param map 要拼接的Map
     * @param slt 分隔符集合，如：["&", "="]
     * @return 返回拼接后的字符串
     */
    public static String joinMap(Map<String, String> map, String... slt) {
        StringBuilder content = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            // Every pair is followed by slt[0], so the result ends with a separator: {a=1} with
            // ["&", "="] gives "a=1&". slt needs at least two entries, pairs follow the map's
            // iteration order, and a null value is written as "null".
            content.append(key).append(slt[1]).append(value).append(slt[0]);
        }
        return content.toString();
    }

    /**
     * 将Object转换成字符串，如果Object为null，则返回""
     *
     * @param obj 需要转成String的Object类型变量
     * @return 返回对应的String值
     */
    public static String toStringOrEmpty(Object obj) {
        if (obj == null)
            return "";

        if (obj instanceof String)
            return (String) obj;

        return obj.toString();
    }

    /**
     * 解析指定格式的字符串为Map<String, String>
     *
     * @param str 以特定规则拼接的表单字符串，如"A&B=C&D"
     * @param slt 分隔符集合，如：["&", "="]
     * @return 返回解析后的值
     */
    public static Map<String, String> parseMap(String str, String... slt) {
        Map<String, String> map = new HashMap<>();
        // Both separators go to String.split as regular expressions, so chars such as "|" or "."
        // must be escaped.
        String[] cons = str.split(slt[0]);

        for (String con : cons) {
            // 分割后部分内容对应的以分隔符分隔时前面部分位置大于0表示其为一个Map项内容
            if (con.indexOf(slt[1]) > 0) {
                String[] kvs = con.split(slt[1]);

                // Only the first two pieces are used, so "a=b=c" maps a to b. "k=" splits into one
                // piece and is dropped, and a repeated key keeps its last value. "A&B=C&D" gives
                // {B=C}.
                if (kvs.length >= 2) {
                    map.put(kvs[0], kvs[1]);
                }
            }
        }
        return map;
    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param string 十六进制字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(String string) {
        // Upper-casing and trimming happen before the even-length check. An odd length or any
        // non-hex char yields null.
        string = string.toUpperCase().trim();
        if (string.length() % 2 != 0) {
            return null;
        }

        byte[] retData = new byte[string.length() / 2];
        for (int i = 0; i < string.length(); i++) {
            int int_ch = 0;
            char hex_char = string.charAt(i);

            if (hex_char >= '0' && hex_char <= '9') {
                int_ch = (hex_char - 48) * 16;
            } else {
                if (hex_char >= 'A' && hex_char <= 'F') {
                    int_ch = (hex_char - 55) * 16;
                } else {
                    return null;
                }
            }

            // Each iteration consumes two chars, so after this increment i is odd and i / 2 is the
            // byte index. "1a" gives 1 * 16 + 10 = 26.
            i++;
            hex_char = string.charAt(i);
            if (hex_char >= '0' && hex_char <= '9') {
                int_ch += (hex_char - 48);
            } else {
                if (hex_char >= 'A' && hex_char <= 'F') {
                    int_ch += (hex_char - 55);
                } else {
                    return null;
                }
            }

            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }

    /** 判断字符串是否为空或只包含空白字符。 */
    public static boolean isBlank(String s) {
        // trim removes every char up to ' ', so a string of control chars also counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** 安全获取 CharSequence 的长度。 */
    public static int safeLength(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /** 将字符串解析为整数，失败返回默认值。 */
    public static int parseIntOrDefault(String s, int def) {
        try {
            // Null, non-numeric and out-of-int-range input all fall back to def.
            return Integer.parseInt(s);
        } catch (Exception ignored) {
            return def;
        }
    }
}
