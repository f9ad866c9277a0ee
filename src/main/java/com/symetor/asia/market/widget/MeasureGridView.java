/*
 * Replaces the parent's height constraint with an AT_MOST spec of Integer.MAX_VALUE >> 2, so the
 * grid measures to the full height of all its rows instead of the height it is offered.
 */
package com.symetor.asia.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 按全部内容的高度测量GridView */
public class MeasureGridView extends GridView {
    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the 30 bits MeasureSpec reserves for size, since the top
        // two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
