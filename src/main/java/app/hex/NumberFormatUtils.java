/*
 * Formats decimal strings through BigDecimal and DecimalFormat with HALF_UP rounding to a fixed
 * scale. Each public formatter parses with ParseUtils.parseBigDecimal and returns its fallback on
 * failure. The formatters differ only in grouping and in the sign prefixes they set, and
 * buildPattern supplies the grouped pattern.
 */
package app.hex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化相关的方法
 */
public final class NumberFormatUtils {
    public static final int DEFAULT_SCALE = 0;
    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * 格式化为scale位小数
     */
    @Nullable
    public static String formatDecimal(int scale, @Nullable String srcValue, @Nullable String errorValue) {
        final BigDecimal srcDecimal = ParseUtils.parseBigDecimal(srcValue);
        // Null or unparsable input returns errorValue as given.
        if (null == srcDecimal) return errorValue;
        return formatBigDecimal(srcDecimal, scale);
    }

    @NonNull
    public static String formatBigDecimal(@NonNull BigDecimal value, int scale) {
        final RoundingMode roundingMode = RoundingMode.HALF_UP;
        String subPattern = "";
        if (scale > 0) {
            char[] a = new char[(scale)];
            // A char array of NULs is turned into zeros: scale 3 gives "#0.000". Scale 0 or below
            // gives a whole number, so 2.5 becomes "3".
            subPattern = "#0." + new String(a).replace("\0", "0");
        } else {
            subPattern = "#0";
        }
        // Separators follow the default locale's symbols, since the pattern-only constructor uses
        // them.
        final DecimalFormat decimalFormat = new DecimalFormat(subPattern);
        decimalFormat.setPositivePrefix("");
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(value);
    }

    /**
     * 给定格式化后的小数长度
     */
    @Nullable
    public static String formatPrice(int scale, @Nullable String srcValue, @Nullable String errorValue) {
        final RoundingMode roundingMode = RoundingMode.HALF_UP;
        final BigDecimal srcDecimal = ParseUtils.parseBigDecimal(srcValue);
        if (null == srcDecimal) return errorValue;
        // Same as formatDecimal but with thousands grouping: 1234567.891 at scale 2 gives
        // "1,234,567.89".
        String pattern = buildPattern(scale);
        final DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setPositivePrefix("");
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(srcDecimal);
    }

    @Nullable
    public static String formatSignedChange(int scale, @Nullable String srcValue) {
        final BigDecimal srcDecimal = ParseUtils.parseBigDecimal(srcValue);
        // Unlike the other formatters, a failed parse returns a fixed "--".
        if (null == srcDecimal) return "--";
        final RoundingMode roundingMode = RoundingMode.HALF_UP;
        final DecimalFormat decimalFormat = new DecimalFormat(buildPattern(scale));
        // Zero counts as positive here, so at scale 2 it prints as "+0.00".
        decimalFormat.setPositivePrefix("+");
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(srcDecimal);
    }

    /**
     * 格式化为不带正负号的值
     */
    @Nullable
    public static String formatUnsigned(int scale, @Nullable String srcValue, @Nullable String errorValue) {
        final RoundingMode roundingMode = RoundingMode.HALF_UP;
        final BigDecimal srcDecimal = ParseUtils.parseBigDecimal(srcValue);
        if (null == srcDecimal) return errorValue;
        String pattern = buildPattern(scale);
        final DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setPositivePrefix("");
        // Both prefixes are empty, so -3.5 at scale 2 prints as "3.50".
        decimalFormat.setNegativePrefix("");
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(srcDecimal);
    }

    private static final String DEFAULT_SCALE_PATTERN = "#,###,###,##0";

    /**
     * Groups of three digits, with the fractional zeros built the same way as in formatBigDecimal.
     */
    public static String buildPattern(final int scale) {
        String pattern = DEFAULT_SCALE_PATTERN;
        if (scale > 0) {
            final char[] charArray = new char[scale];
            pattern += "." + new String(charArray).replace("\0", "0");
        }
        return pattern;
    }
}
