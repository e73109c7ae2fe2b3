/*
 * Parses decimal strings into two-place money text or floats. Every input that fails to parse,
 * including null, falls back to "0.00" or 0. get2ScaleNumber chains the truncating formatter into
 * toFloat.
 */
package cn.lorlarix.sdk.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数值计算类
 *
 */

public class NumberUtil {

    /**
     * 格式化货币为2位小数，向负无穷方向取整
     */
    public static String getMoneyFormat(String price) {
        // The exception from new BigDecimal on null or malformed input is swallowed, leaving the
        // default "0.00".
        BigDecimal b = null;
        String formatPrice="0.00";
        try {
            b = new BigDecimal(price);
            // ROUND_FLOOR moves toward negative infinity: "1.239" becomes "1.23", but "-1.231"
            // becomes "-1.24".
            b = b.setScale(2, BigDecimal.ROUND_FLOOR);
            // The pattern "##0.00" keeps at least one integer digit and has no grouping, so 0.5
            // prints "0.50". The separator follows the default locale and may be a comma.
            DecimalFormat df = new DecimalFormat("##0.00");
            formatPrice = df.format(b);
        } catch (Exception e) {
            // 解析失败时返回默认值
        }
        return formatPrice;
    }

    /**
     * 格式化货币字符串为2位小数，直接截断多余小数位
     */
    public static String get2ScaleString(String price) {
        BigDecimal b = null;
        String formatPrice="0.00";
        try {
            b = new BigDecimal(price);
            // ROUND_DOWN drops extra digits toward zero, so "-1.239" becomes "-1.23". Locale.US
            // fixes the decimal point as ".", which toFloat can parse.
            b = b.setScale(2, BigDecimal.ROUND_DOWN);
            DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
            formatPrice = df.format(b);
        } catch (Exception e) {
            // 解析失败时返回默认值
        }
        return formatPrice;
    }

    /**
     * 字符串转float，为空或解析失败时返回0
     */
    public static float toFloat(String str) {
        float f = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                f = Float.parseFloat(str);
            } catch (Exception e) {
                // 为了避免代码异常而崩溃,抛异常符合规范,但屏蔽掉.
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * 格式化货币字符串为2位小数（截断）后转为float
     */
    public static float get2ScaleNumber(String price) {
        // "12.349" becomes "12.34" and then 12.34f; unparseable input becomes "0.00" and then 0f.
        String formatPrice = get2ScaleString(price);
        return toFloat(formatPrice);
    }

}
