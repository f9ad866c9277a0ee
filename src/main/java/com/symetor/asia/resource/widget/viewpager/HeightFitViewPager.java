/*
 * Makes a ViewPager as tall as the page at the current item index, rather than the height its
 * parent offers. It registers a PagerScrollListener on itself when built.
 */
package com.symetor.asia.resource.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.pager.PagerScrollListener;

public class HeightFitViewPager extends ScrollableViewPager {

    public HeightFitViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PagerScrollListener(this));
    }

    /**
     * 获取当前界面高度
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (null != child) {
                int width = widthMeasureSpec;
                // An UNSPECIFIED height lets each child report its full natural height at the
                // pager's width.
                int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(width, height);
                if (getCurrentItem() == i) {
                    // Only the child whose index equals getCurrentItem() sets the height; the
                    // width from super.onMeasure is kept.
                    setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }
    }
}
