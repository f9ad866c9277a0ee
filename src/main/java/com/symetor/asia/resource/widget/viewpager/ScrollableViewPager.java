/*
 * Lets swiping between pages be turned off through the scrollable flag. When the flag is false,
 * touches are neither intercepted nor consumed, so child views still receive them.
 */
package com.symetor.asia.resource.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import cn.belnorex.logger.Logs;

@SuppressWarnings("unused")
public class ScrollableViewPager extends ViewPager {
    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean scrollable = true;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            try {
                // An IllegalArgumentException from the superclass is logged and treated as not
                // intercepting.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Logs.e("onInterceptTouchEvent error = %s", e);
            }
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // When scrollable is false, the superclass handler is not called at all.
        return scrollable && super.onTouchEvent(ev);
    }


}
