/*
 * Clamps the integer typed into an EditText on every focus change, whether focus is gained or
 * lost. The adapter's defaultValue is the lower bound and its lastCheckedId is the upper bound.
 */
package com.symetor.asia.market.stock;

import android.view.View;
import android.widget.EditText;

/** 焦点变化时把输入数值限制在范围内 */
public final class RangeFocusListener implements View.OnFocusChangeListener {
    public final TechniqueIndicatorSettingActivity.SettingAdapter range;
    public final EditText editText;

    public RangeFocusListener(TechniqueIndicatorSettingActivity.SettingAdapter range, EditText editText) {
        this.range = range;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        TechniqueIndicatorSettingActivity.SettingAdapter range = this.range;
        EditText editText = this.editText;

        String text = editText.getText().toString();
        // Text that cannot be parsed (empty, non-numeric or outside the int range) counts as 0. It
        // is therefore replaced by the lower bound whenever that bound is above 0.
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException error) {
        }

        // Example: with bounds 5..120, "200" becomes "120", "abc" becomes "5", and "60" is left as
        // typed. If the lower bound exceeds the upper one, the lower bound wins because it is
        // checked first.
        if (value < range.defaultValue) {
            editText.setText(String.valueOf(range.defaultValue));
        } else if (value > range.lastCheckedId) {
            editText.setText(String.valueOf(range.lastCheckedId));
        }
    }
}
