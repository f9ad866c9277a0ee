/*
 * A ViewPager whose swiping can be turned off with setScrollable; it starts enabled.
 */
package cn.belnorex.ui.core.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager  extends ViewPager {

    public boolean mScrollable;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mScrollable = true;
    }

    public void setScrollable(boolean flag) {
        this.mScrollable = flag;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // When disabled, both touch hooks return false without calling super, so the pager neither
        // intercepts nor handles touches.
        return this.mScrollable && super.onTouchEvent(event);
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.mScrollable && super.onInterceptTouchEvent(ev);
    }

}
