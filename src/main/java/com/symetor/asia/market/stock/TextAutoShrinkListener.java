/*
 * A one-shot layout listener for the stock name view. On its first call it unregisters itself and,
 * if the name wraps to two or more lines, shrinks the text to size 10 in TextView's default sp
 * unit and sets the same text again.
 */
package com.symetor.asia.market.stock;

import android.view.View;
import android.widget.TextView;

public final class TextAutoShrinkListener implements View.OnLayoutChangeListener {
    public final TechniqueMarkActivity activity;

    public TextAutoShrinkListener(TechniqueMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TechniqueMarkActivity activity = this.activity;
        // Because the listener is removed first, the relayout caused by the size change cannot
        // invoke it again.
        activity.stockNameView.removeOnLayoutChangeListener(this);
        TextView nameView = activity.stockNameView;
        // 如果股票名称超过一行，名称缩小显示
        if (nameView.getLineCount() >= 2) {
            String name = nameView.getText().toString();
            nameView.setTextSize(10.0F);
            nameView.setText(name);
        }
    }
}
