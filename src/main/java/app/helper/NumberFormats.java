/*
 * Turns numbers into display strings in several styles: fixed DecimalFormat patterns chosen by an
 * integer code, scaled amounts and volumes with unit suffixes, percentages, and patterns built at
 * call time. formatNumber asks getFormatter for a DoubleFormatter. getFormatter builds one through
 * createFormat on first use of a code and stores it in formatterCache. formatDecimal rewrites the
 * shared builder and DEFAULT_FORMAT on every call, so it is synchronized on the class, which is
 * the lock formatNumber and the slow path of getFormatter also take.
 */
package app.helper;

import android.content.Context;
import android.util.SparseArray;

import app.widget.AppLanguage;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.stock.MarketStockActivity;
import com.symetor.asia.middleware.R;

import java.text.DecimalFormat;
import java.util.Locale;

public final class NumberFormats {

  static {
    new DecimalFormat("#,##0.00");
    new DecimalFormat("#,###");
  }

  /**
   * Shared formatter whose pattern formatDecimal replaces on each call; its output depends on the
   * last pattern applied.
   */
  public static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat();

  /**
   * Scratch buffer for the pattern formatDecimal assembles; it is emptied before and after each
   * use so no text carries over between calls.
   */
  public static final StringBuilder builder = new StringBuilder();

  /**
   * Keyed by format code; getFormatter fills it under the class lock on the first request for a
   * code.
   */
  public static final SparseArray<DoubleFormatter> formatterCache = new SparseArray<>();

  /**
   * Maps codes 1 to 9 to patterns, for example code 5 formats 1234.5 as "+1,234.50" and code 7
   * formats 3.456 as "+3.46%"; the "%" is a literal suffix, so the value is not multiplied by 100.
   * Any other code returns null.
   */
  public static PatternFormatter createFormat(int format) {

    DecimalFormat decFormat;

    switch (format) {

      case 1:
        decFormat = new DecimalFormat("#,###");
        break;
      case 2:
        decFormat = new DecimalFormat("#,##0.00");
        break;
      case 3:
        decFormat = new DecimalFormat("#,##0.000");
        break;
      case 4:
        decFormat = new DecimalFormat("#,##0.0000");
        break;
      case 5:
        decFormat = new DecimalFormat("#,##0.00");
        decFormat.setPositivePrefix("+");
        break;
      case 6:
        decFormat = new DecimalFormat("0.00");
        decFormat.setNegativeSuffix("%");
        decFormat.setPositiveSuffix("%");
        break;
      case 7:
        decFormat = new DecimalFormat("0.00");
        decFormat.setNegativeSuffix("%");
        decFormat.setPositiveSuffix("%");
        decFormat.setPositivePrefix("+");
        break;
      case 8:
        decFormat = new DecimalFormat("0.00");
        break;
      case 9:
        decFormat = new DecimalFormat("0.000");
        break;
      default:
        decFormat = null;
    }
    return decFormat == null ? null : new PatternFormatter(decFormat);
  }

  /**
   * Yields "--" both for a code with no pattern and when formatting throws; the second case is
   * also logged with the code and the value.
   */
  public static synchronized String formatNumber(int format, double number) {
    DoubleFormatter formatter = getFormatter(format);
    if (formatter == null) {
      return "--";
    }
    try {
      return formatter.format(number);
    } catch (Exception e) {
      Logs.facade.errorFmt("fail to format, format = %s, number = %s, default = %s", format, number, "--");
      return "--";
    }
  }

  /**
   * English uses B/M/K at 1e9/1e6/1e3, other languages use string-resource suffixes at
   * 1e12/1e8/1e4, so 2,500,000 gives "2.50M" in English and 250.00 plus the ten-thousand suffix
   * otherwise. A null num throws NullPointerException on unboxing.
   */
  public static String formatLargeAmount(Context context, Double num) {
    if (AppLanguage.isEnglish()) {
      if (Math.abs(num) >= 1000000000) {
        return String.format(Locale.getDefault(), "%.2fB", num / 1000000000);
      } else if (Math.abs(num) >= 1000000) {
        return String.format(Locale.getDefault(), "%.2fM", num / 1000000);
      } else if (Math.abs(num) >= 1000) {
        return String.format(Locale.getDefault(), "%.2fK", num / 1000);
      } else {
        return String.format(Locale.getDefault(), "%.2f", num);
      }
    } else {
      if (Math.abs(num) >= 1000000000000L) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_trillion), num / 1000000000000L);
      } else if (Math.abs(num) >= 100000000) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_hundred_million), num / 100e6);
      } else if (Math.abs(num) >= 10000.0) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_ten_thousand), num / 10000.0);
      } else {
        return String.format(Locale.getDefault(), "%.2f", num);
      }
    }
  }

  /**
   * The value is taken as already in percent units: 1.5 with the sign flag gives "+1.50%". Zero
   * skips the sign branch, so it prints as "0.00%" even when a sign is requested.
   */
  public static String formatPercent(Float change, boolean hasPositiveSign) {
    if (change == 0) {
      return String.format(Locale.getDefault(), "%.02f%%", change);
    } else if (hasPositiveSign) {
      return String.format(Locale.getDefault(), "%+.02f%%", change);
    } else {
      return String.format(Locale.getDefault(), "%.02f%%", change);
    }
  }

  /**
   * Thresholds are 1e6 and 1e3 with float division, so 1,234,567 gives "1.23" plus the million
   * suffix; below 1000 the whole number prints with %d.
   */
  public static String formatVolume(MarketStockActivity context, Long num) {
    if (Math.abs(num) >= 1000000) {
      return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_million), (float) num / 1000000);
    } else if (Math.abs(num) >= 1000) {
      return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_thousand), (float) num / 1000);
    } else {
      return String.format(Locale.getDefault(), "%d", num);
    }
  }

  public static synchronized String formatDecimal(Double number) {
    boolean isNegative = false;
    // Double.compare ranks -0.0 below 0, so negative zero takes this branch and comes out as
    // "-0.0".
    if (Double.compare(number, 0) < 0) {
      number = Math.abs(number);
      isNegative = true;
    }
    builder.setLength(0);
    // Values up to 1 use a leading "0." because ",###.0" would print 0.5 as ".5"; either way one
    // fractional digit is kept, so -1234.56 becomes "-1,234.6".
    if (number > 1.0d) {
      builder.append(",###.");
    } else {
      builder.append("0.");
    }


    builder.append("0");
    String format = builder.toString();


    // Mutates the shared formatter, which is why the method holds the class lock until the result
    // is built.
    DEFAULT_FORMAT.applyPattern(format);
    builder.setLength(0);
    if (isNegative) {
      return '-' + DEFAULT_FORMAT.format(number);
    } else {
      return DEFAULT_FORMAT.format(number);
    }
  }

  /**
   * Assembles a format such as "%+.02f", so (1.5, 2, true) gives "+1.50"; decimals of 0 adds no
   * precision, leaving "%f" and its six digits. String.format without a Locale uses the default
   * locale.
   */
  public static String formatFloat(Float num, Integer decimals, Boolean showPositiveSign) {
    StringBuilder stringBuilder = new StringBuilder("%");
    if (showPositiveSign)
      stringBuilder.append("+");
    if (decimals != 0) {
      stringBuilder.append(".0");
      stringBuilder.append(decimals);
    }
    stringBuilder.append("f");
    return String.format(stringBuilder.toString(), num);
  }

  /**
   * The first lookup skips the lock for codes already cached; the second lookup under the lock
   * stops two threads from both creating and storing a formatter for the same code.
   */
  public static DoubleFormatter getFormatter(int format) {
    DoubleFormatter fmt = formatterCache.get(format);
    if (fmt != null) {
      return fmt;
    }
    synchronized (NumberFormats.class) {
      fmt = formatterCache.get(format);
      if (fmt == null) {
        fmt = createFormat(format);
        formatterCache.put(format, fmt);
      }
    }
    return fmt;
  }

  public static interface DoubleFormatter {
    public String format(double value);
  }


  /**
   * Adapts one DecimalFormat to DoubleFormatter; the wrapped format is the one createFormat
   * configured, prefixes and suffixes included.
   */
  public static final class PatternFormatter implements DoubleFormatter {

    public final DecimalFormat format;

    public PatternFormatter(DecimalFormat format) {
      this.format = format;
    }

    @Override
    public final String format(double value) {
      return format.format(value);
    }
  }

  /**
   * Same thresholds and suffixes as formatLargeAmount, but the division is done in float and
   * amounts below the smallest threshold print as whole numbers with %d, so 999 gives "999" and
   * 12,345 outside English gives "1.23" plus the ten-thousand suffix.
   */
  public static String formatLongAmount(Context context, Long num) {
    if (AppLanguage.isEnglish()) {
      if (Math.abs(num) >= 1000000000) {
        return String.format(Locale.getDefault(), "%.2fB", (float) num / 1000000000);
      } else if (Math.abs(num) >= 1000000) {
        return String.format(Locale.getDefault(), "%.2fM", (float) num / 1000000);
      } else if (Math.abs(num) >= 1000) {
        return String.format(Locale.getDefault(), "%.2fK", (float) num / 1000);
      } else {
        return String.format(Locale.getDefault(), "%d", num);
      }
    } else {
      if (Math.abs(num) >= 1000000000000L) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_trillion), (float) num / 1000000000000L);
      } else if (Math.abs(num) >= 100000000) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_hundred_million), (float) num / 100e6f);
      } else if (Math.abs(num) >= 10000) {
        return String.format(Locale.getDefault(), "%.2f" + context.getString(R.string.resource_middleware_ten_thousand), (float) num / 10000);
      } else {
        return String.format(Locale.getDefault(), "%d", num);
      }
    }
  }
}
