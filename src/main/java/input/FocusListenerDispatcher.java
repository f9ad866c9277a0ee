package input;

import android.text.TextUtils;
import android.view.View;

import com.symetor.asia.market.widget.WarrantRangeFilterLayout;
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText;

/**
 * Focus listener of a warrant range filter's minimum input (kind 0), the counterpart of
 * app.market.ui.WarrantRangeFocusListener for the maximum: keeps the percent sign in step with the
 * input's focus and forwards the change to the layout.
 */
public final class FocusListenerDispatcher implements View.OnFocusChangeListener {
    public final WarrantRangeFilterLayout filterLayout;
    public final int kind;

    public FocusListenerDispatcher(WarrantRangeFilterLayout layout, int kind) {
        this.filterLayout = layout;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        WarrantRangeFilterLayout layout = this.filterLayout;
        KeyboardEditText input = layout.minInput;
        // In percent mode the sign is hidden when the empty input loses focus.
        if (layout.isPercent) {
            if (!hasFocus && TextUtils.isEmpty(input.getText())) {
                layout.minPercentView.setVisibility(View.GONE);
            } else {
                layout.minPercentView.setVisibility(View.VISIBLE);
            }
        }
        layout.onInputFocusChanged(input, hasFocus);
    }
}
