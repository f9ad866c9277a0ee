/*
 * Lenient string-to-number conversions that return null or a fallback chosen by the caller instead
 * of throwing.
 */
package app.hex;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

/**
 * 字符串解析相关的方法
 */
public final class ParseUtils {

    @Nullable
    public static BigDecimal parseBigDecimal(@Nullable String srcValue) {
        try {
            if (null == srcValue) return null;
            // The BigDecimal constructor does not trim, so " 1" gives null, while "1e3" parses.
            return new BigDecimal(srcValue);
        } catch (NumberFormatException ignore) {
        }
        return null;
    }

    public static float parseFloatOr(@Nullable String value, float errorValue) {
        try {
            if (null == value) return errorValue;
            // A literal "NaN" parses to NaN here and is returned as is.
            return Float.parseFloat(value);
        } catch (NumberFormatException ignore) {
        }
        return errorValue;
    }

    public static double parseDoubleOr(@Nullable String value, double errorValue) {
        try {
            double resultValue;
            if (null != value) {
                resultValue = Double.parseDouble(value);
            } else {
                resultValue = Double.NaN;
            }
            // Null and any NaN result, including the text "NaN", fall back to errorValue.
            if (!Double.isNaN(resultValue)) return resultValue;
        } catch (NumberFormatException ignore) {
        }
        return errorValue;
    }
}
