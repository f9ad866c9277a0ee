/*
 * A ViewPager that, unless its height is exact, takes the height of its tallest child. It measures
 * every child with the incoming specs, then measures them all again at that height.
 */
package cn.belnorex.ui.core.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so a fixed height keeps the result of
        // super.onMeasure.
        if (mode == 1073741824) {
            return;
        }

        int height = 0;
        int childCount = this.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View childView = this.getChildAt(index);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
            int h = childView.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }

        // With no children the height stays 0. Re-measuring with an exact spec makes every child
        // share the tallest height.
        int mSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int count = this.getChildCount();

        for(int i = 0; i < count; ++i) {
            View childView = this.getChildAt(i);
            childView.measure(widthMeasureSpec, mSpec);
        }

        // The width is left as super.onMeasure computed it.
        this.setMeasuredDimension(this.getMeasuredWidth(), height);
    }
}
