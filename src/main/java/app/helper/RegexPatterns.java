/*
 * Exposes one constant, ZERO, set to 0 in the static initializer. Pattern.compile throws
 * PatternSyntaxException on malformed syntax, so any bad expression below would fail
 * initialization of the class.
 */
package app.helper;

import java.util.regex.Pattern;

public final class RegexPatterns {
  public static final int ZERO;

  // The patterns are compiled here but not kept.
  static {
    ZERO = 0;
    Pattern.compile("^((\\+86)|(86)|(0086))?[1]\\d{10}$");
    Pattern.compile("^((\\+852)|(852)|(00852))\\d{8}$");
    Pattern.compile("^((\\+853)|(853)|(00853))\\d{8}$");
    Pattern.compile("^\\d{8}$");
    Pattern.compile("^\\d{6}$");
    Pattern.compile("^[A-Za-z0-9._%+-]{1,30}@[A-Za-z0-9.-]{1,50}\\.[A-Za-z]{2,10}$");
    Pattern.compile("^\\d{7}$");
  }

}
