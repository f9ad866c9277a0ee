/*
 * Presents a labelled pair of decimal inputs for a maximum and a minimum bound, plus a clear
 * button. Whenever an input loses focus, its value is rewritten to two decimals. Once neither
 * field is focused, the two values are swapped if max is below min, and each empty field that
 * faces a filled one shows a no-limit hint. A registered RangeFilterListener then hears about the
 * range update and about every focus change. Both inputs share a digit-limiting decimal filter and
 * an input type.
 */
package com.symetor.asia.market.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.asia.market.R;
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText;
import com.symetor.asia.trade.placeorder.viewbinder.ActionTextWatcher;

import app.ui.click.ClickDispatcher;

import app.market.ui.DecimalInputFilter;
import input.FocusListenerDispatcher;
import app.market.ui.WarrantRangeFocusListener;

import app.hex.ParseUtils;

import java.util.Locale;

public class WarrantRangeFilterLayout extends LinearLayout {
    public final TextView keyView;
    public final TextView toView;
    public final KeyboardEditText maxInput;
    public final KeyboardEditText minInput;
    public final TextView maxPercentView;
    public final TextView minPercentView;
    public final ImageView clearButton;
    /**
     * Read from the XML attribute and kept for callers; nothing shown here uses it.
     */
    public final boolean isPercent;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Optional; every notification checks for null first.
     */
    public RangeFilterListener listener;

    public WarrantRangeFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.market_warrant_range_filter_view, this);

        keyView = findViewById(R.id.tv_key);
        toView = findViewById(R.id.tv_to);
        maxInput = findViewById(R.id.et_max_value);
        minInput = findViewById(R.id.et_min_value);
        maxPercentView = findViewById(R.id.tv_max_percent);
        minPercentView = findViewById(R.id.tv_min_percent);
        clearButton = findViewById(R.id.iv_clear);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WarrantRangeFilterLayout);
        String keyText = a.getString(R.styleable.WarrantRangeFilterLayout_keyText);
        isPercent = a.getBoolean(R.styleable.WarrantRangeFilterLayout_isPercent, false);
        a.recycle();

        keyView.setText(keyText);
        // Installs the shared filter with a limit of 3 for the integer part.
        setDecimalPlaces(3);

        ActionTextWatcher watcher = new ActionTextWatcher(this, 2);
        maxInput.addTextChangedListener(watcher);
        minInput.addTextChangedListener(watcher);

        maxInput.setOnFocusChangeListener(new WarrantRangeFocusListener(this));
        minInput.setOnFocusChangeListener(new FocusListenerDispatcher(this, 0));

        clearButton.setOnClickListener(new ClickDispatcher(this, 29));
    }

    public void setMultiFocusChangeListener(RangeFilterListener listener) {
        this.listener = listener;
    }


    /**
     * Empty or null text means no bound and returns null; other text goes to
     * ParseUtils.parseDoubleOr with 0.0d as the alternative value.
     */
    public static Double parseValue(CharSequence value) {
        return value == null || value.length() <= 0 ? null : ParseUtils.parseDoubleOr(value.toString(), 0.0d);
    }


    public final void clearInputs() {
        TextView maxView = maxInput;
        maxView.setHint(null);
        maxView.setText(null);

        TextView minView = minInput;
        minView.setHint(null);
        minView.setText(null);

        maxPercentView.setVisibility(GONE);
        minPercentView.setVisibility(GONE);
    }

    public final void onInputFocusChanged(KeyboardEditText input, boolean hasFocus) {
        // Reformat the value to two decimals once the field loses focus
        if (!hasFocus) {
            CharSequence text = input.getText();
            Double value = parseValue(text);
            if (value != null) {
                String current = text.toString();
                // For example, "5" becomes "5.00". The decimal separator is always a period,
                // so the text parses again.
                String formatted = String.format(Locale.US, "%.2f", value);
                if (!current.equals(formatted)) {
                    input.setText(formatted);
                }
            }
        }
        // Range checks wait until focus leaves both fields, so moving from max to min never swaps
        // mid-edit; max "2" and min "5" end up as max "5" and min "2".
        KeyboardEditText maxView = maxInput;
        if (!maxView.isFocused()) {
            KeyboardEditText minView = minInput;
            if (!minView.isFocused()) {
                Editable maxText = maxView.getText();
                Editable minText = minView.getText();
                Double maxValue = parseValue(maxText);
                Double minValue = parseValue(minText);
                // Keep the larger value in the max field
                if (maxValue != null && minValue != null && maxValue < minValue) {
                    maxView.setText(minText);
                    minView.setText(maxText);
                }
                updateHints();
                if (listener != null) {
                    listener.onRangeUpdated();
                }
            }
        }
        // Called on every focus change of either input, whether or not the range was rechecked.
        if (listener != null) {
            listener.onInputChanged(input);
        }
    }

    public void setChildEnable(boolean enable) {
        keyView.setEnabled(enable);
        toView.setEnabled(enable);
        maxInput.setEnabled(enable);
        minInput.setEnabled(enable);
    }


    /**
     * Rejects zero or negative limits; one filter instance backs both inputs, so they always share
     * the same limit.
     */
    public final void setDecimalPlaces(int integerDigits) {
        if (integerDigits <= 0) {
            throw new IllegalArgumentException();
        }
        DecimalInputFilter filter = new DecimalInputFilter();
        filter.integerDigits = integerDigits;
        InputFilter[] filters = new InputFilter[]{filter};
        maxInput.setFilters(filters);
        minInput.setFilters(filters);
    }


    /**
     * Only one filled field gives its empty partner a no-limit hint; both empty clears both hints;
     * both filled leaves the hints as they were.
     */
    public final void updateHints() {
        KeyboardEditText maxView = maxInput;
        boolean isEmptyMax = TextUtils.isEmpty(maxView.getText());
        boolean isEmptyMin = TextUtils.isEmpty(minInput.getText());

        if (isEmptyMax && !isEmptyMin) {
            maxView.setHint(R.string.market_no_limit);
        } else if (!isEmptyMax && isEmptyMin) {
            minInput.setHint(R.string.market_no_limit);
        } else if (isEmptyMax) {
            maxView.setHint(null);
            minInput.setHint(null);
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift as
     * text comes and goes.
     */
    public final void updateClearButton() {
        ImageView iv_clear = clearButton;
        boolean hasText = !TextUtils.isEmpty(maxInput.getText()) || !TextUtils.isEmpty(minInput.getText());
        if (hasText) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Parsing here only decides emptiness: when both strings are null or empty, the texts, hints
     * and percent labels are reset through clearInputs.
     */
    public final void setRange(String max, String min) {
        Double maxValue = parseValue(max);
        Double minValue = parseValue(min);
        if (maxValue == null && minValue == null) {
            clearInputs();
        } else {
            maxInput.setText(min);
            minInput.setText(max);
            updateHints();
            updateClearButton();
        }
    }


    /**
     * Returns the raw text without parsing, or null when the field is empty.
     */
    public String getMaxValue() {
        CharSequence text = maxInput.getText();
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    public String getMinValue() {
        CharSequence text = minInput.getText();
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    public void setEditTextSignFlag(boolean isSigned) {
        int inputType = isSigned ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        maxInput.setInputType(inputType);
        minInput.setInputType(inputType);
    }

    public void setKeyText(String key) {
        keyView.setText(key);
    }


    public interface RangeFilterListener {
        void onInputChanged(KeyboardEditText keyboardEditText);

        void onRangeUpdated();
    }
}
