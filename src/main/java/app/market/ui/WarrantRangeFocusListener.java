/*
 * Shows or hides the percent sign beside a warrant range filter's maximum input as that input
 * gains or loses focus, then hands the focus change to the filter layout.
 */
package app.market.ui;

import android.text.TextUtils;
import android.view.View;

import com.symetor.asia.market.widget.WarrantRangeFilterLayout;
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText;

public final class WarrantRangeFocusListener implements View.OnFocusChangeListener {
    public final WarrantRangeFilterLayout filterLayout;

    public WarrantRangeFocusListener(WarrantRangeFilterLayout layout) {
        this.filterLayout = layout;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        WarrantRangeFilterLayout warrantRangeFilterLayout = this.filterLayout;
        KeyboardEditText keyboardEditText = warrantRangeFilterLayout.maxInput;
        View maxPercentView = warrantRangeFilterLayout.maxPercentView;
        // 百分比模式下，失去焦点且无输入时隐藏百分号
        if (warrantRangeFilterLayout.isPercent) {
            if (!hasFocus && TextUtils.isEmpty(keyboardEditText.getText())) {
                maxPercentView.setVisibility(View.GONE);
            } else {
                maxPercentView.setVisibility(View.VISIBLE);
            }
        }
        // Forwarded in every mode, after any sign update above.
        warrantRangeFilterLayout.onInputFocusChanged(keyboardEditText, hasFocus);
    }
}
