package com.symetor.asia.resource.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager whose pages change only from code (setCurrentItem) or a bound tab row: swipes are
 * passed to the pages and never turn the page.
 */
public class NonSlidingViewPager extends ScrollableViewPager {

    public NonSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollable(false);
    }
}
