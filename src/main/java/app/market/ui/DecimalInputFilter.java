/*
 * Limits a decimal field to integerDigits whole digits, not counting one leading sign, and to two
 * fractional digits. For each edit, filter works out how many characters of the incoming text
 * still fit in the part being edited, then refuses, trims or keeps the insertion. Any source
 * containing '+' is refused.
 */
package app.market.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public final class DecimalInputFilter implements InputFilter {
    public int integerDigits;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Integer minLength = null;
        String sourceText = source.toString();
        String destText = dest.toString();
        // An empty source is a deletion, and an empty result lets it through.
        if (TextUtils.isEmpty(sourceText) || sourceText.contains("+")) {
            return "";
        }
        int destLength = destText.length();
        int dotIndex = destText.indexOf(".");
        int sourceLength = sourceText.length();

        // A leading sign does not count toward the allowed integer digits
        int signOffset = 0;
        if (sourceLength == 1) {
            char firstChar = sourceText.charAt(0);
            if (firstChar == '-' || firstChar == '+') {
                signOffset = 1;
            } else if (destText.length() >= 1) {
                char destFirstChar = destText.charAt(0);
                signOffset = destFirstChar == '-' || destFirstChar == '+' ? 1 : 0;
            }
        } else {
            if (destText.length() >= 1) {
                char destFirstChar = destText.charAt(0);
                signOffset = destFirstChar == '-' || destFirstChar == '+' ? 1 : 0;
            }
        }

        int maxIntegerLength = integerDigits + signOffset;

        if (dotIndex >= 0) {
            if (dend <= dotIndex) {
                // Edit is before the decimal point
                int beforeInsertRemoveLength = maxIntegerLength - (dotIndex - (dend - dstart));
                // For "123.45" with a limit of 4 and the caret at 0: 4 - (3 - 0) = 1 more digit
                // fits.
                minLength = beforeInsertRemoveLength;
            } else if (dstart > dotIndex) {
                // Edit is after the decimal point
                int afterInsertRemoveLength = 2 - (destLength - dotIndex - 1 - (dend - dstart));
                // For "1.4" with the caret at the end: 2 - (3 - 1 - 1) = 1 more digit fits.
                minLength = afterInsertRemoveLength;
            } else if (!sourceText.contains(".")) {
                int middleInsertRemoveLength = maxIntegerLength - (destLength - (dend - dstart));
                minLength = middleInsertRemoveLength;
            }
        } else {
            if (sourceText.equals(".")) {
                // A point is refused if it would leave too many digits on either side; typed at
                // the start or just after a sign, it becomes "0.".
                if (dstart > maxIntegerLength || destLength - dend > 2) {
                    return "";
                } else if (dend == signOffset) {
                    return "0.";
                }
            } else if (!sourceText.contains(".")) {
                int wholeInsertRemoveLength = maxIntegerLength - (destLength - (dend - dstart));
                minLength = wholeInsertRemoveLength;
            }
        }

        if (minLength != null) {
            if (minLength <= 0) {
                return "";
            }
            // Longer input is cut to its first minLength characters, so pasting "56" with room for
            // 1 keeps "5".
            if (minLength + start < end) {
                return sourceText.subSequence(start, minLength + start);
            }
        }
        return null;
    }
}
