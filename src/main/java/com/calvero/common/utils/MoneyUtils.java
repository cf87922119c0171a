/*
 * Converts money between fen and yuan strings using BigDecimal, rounds doubles to two decimals
 * half-up and parses ints leniently. Every method is static and shares only the HUNDRED divisor
 * and the DECIMAL_PLACES scale.
 */
package com.calvero.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {
    public static BigDecimal HUNDRED = new BigDecimal(100);
    public static final int DECIMAL_PLACES = 2;

    public static int toIntOrZero(String value){
        try {
            if(value==null || "".equals(value.trim())){
                return 0;
            }
            // Only null or blank input is checked first, and the untrimmed text is then parsed, so
            // " 5" fails here and yields 0 like any other unparseable value.
            return Integer.parseInt(value);
        }catch (NumberFormatException e){}
        return 0;
    }

    /**
     * 将以分为单位的字符串转换为单位元的字符串
     */
    public static String fenToYuanString(String strFen){
        if (strFen == null || strFen.trim().length() == 0) {
            return "0.00";
        }
        // Dividing by 100 always terminates, so divide needs no rounding mode: "1234" gives
        // "12.34" and "5" gives "0.05", while non-numeric text throws NumberFormatException.
        return new BigDecimal(strFen).divide(HUNDRED).setScale(DECIMAL_PLACES, RoundingMode.HALF_UP).toString();
    }

    /** The name the supplement screen calls. */
    public static double round(double amount) {
        return roundToTwoDecimals(amount);
    }

    /**
     * 保留两位小数
     */
    public static double roundToTwoDecimals(double amount) {
        try {
            // valueOf uses the double's shortest decimal string, so 2.675 becomes 2.68. NaN or
            // infinity throws inside valueOf, and the catch then returns 0.
            BigDecimal bigDecimal = BigDecimal.valueOf(amount).setScale(DECIMAL_PLACES, RoundingMode.HALF_UP);
            return bigDecimal != null ?  bigDecimal.doubleValue() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将以单位元的字符串转换为分的字符串
     */
    public static String yuanToFenString(String strYuan) {
        if (strYuan == null || strYuan.trim().length() == 0) {
            return "0";
        }
        return new BigDecimal(strYuan).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).toString();
    }

    /**
     * 将以元为单位的字符串转换成以分为单位的int
     * @param strYuan 以元为单位的字符串
     * @return 以分为单位的int
     */
    public static int yuanToFen(String strYuan) {
        if (strYuan == null || strYuan.trim().length() == 0) {
            return 0;
        }
        // intValue drops the fraction without rounding, so "12.345" gives 1234 here but "1235"
        // from yuanToFenString.
        return new BigDecimal(strYuan).multiply(HUNDRED).intValue();

    }
}
