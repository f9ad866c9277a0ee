/*
 * Static helpers that format and parse dates with SimpleDateFormat in the device's default locale.
 * They turn failures into a fallback chosen by the caller instead of an exception. A new formatter
 * is built on each call, so no formatter instance is shared between calls.
 */
package app.hex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关的工具类
 */
public final class DateUtils {

    /**
     * 获取格式化之后的日期
     */
    @Nullable
    public static String formatTime(@NonNull String format, @Nullable String errorValue, long milliseconds) {
        // The formatter is built inside the try, so an invalid pattern also yields errorValue.
        try {
            Date date = new Date(milliseconds);
            format = new SimpleDateFormat(format, Locale.getDefault()).format(date);
            return format;
        } catch (Exception e) {
            return errorValue;
        }
    }

    @Nullable
    public static String formatUnixSeconds(@Nullable String unixSeconds, @NonNull String format) {
        if (null == unixSeconds) return "";
        long now = 0;
        try {
            now = Long.parseLong(unixSeconds);
        } catch (Exception e) {
            return "";
        }
        // The input is whole seconds: "60" becomes 60000 ms. Null, or a non-integer such as "1.5",
        // gives an empty string.
        return formatTime(format, "", now * 1000);
    }

    @Nullable
    public static String reformatDate(@Nullable String dateString,
                                      @NonNull String currentFormat,
                                      @NonNull String targetFormat,
                                      @Nullable String errorValue) {
        if (null != dateString) {
            // These formatters are built outside the try, so an invalid pattern throws
            // IllegalArgumentException. Only a ParseException or null input yields errorValue.
            final SimpleDateFormat currentFormatter = new SimpleDateFormat(currentFormat, Locale.getDefault());
            final SimpleDateFormat targetFormatter = new SimpleDateFormat(targetFormat, Locale.getDefault());
            try {
                return targetFormatter.format(currentFormatter.parse(dateString));
            } catch (ParseException ignore) {
            }
        }
        return errorValue;
    }

    public static long parseDateMillis(@NonNull String dateString, @NonNull String pattern, long errValue) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // parse reads from the start of the text and may ignore trailing characters, so a
            // string longer than the pattern can still succeed.
            return dateFormat.parse(dateString).getTime();
        } catch (final ParseException ignore) {
        }
        return errValue;
    }

    @Nullable
    public static Date parseDate(@Nullable String dateString, @NonNull String pattern) {
        if (null == dateString) return null;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return dateFormat.parse(dateString);
        } catch (final ParseException ignore) {
        }
        return null;
    }
}
