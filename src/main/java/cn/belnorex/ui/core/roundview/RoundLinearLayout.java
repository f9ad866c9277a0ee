/*
 * A LinearLayout that holds a RoundViewDelegate created from its XML attributes. After every
 * layout it refreshes the delegate's background, and it can square its measured size once the view
 * has been sized.
 */
package cn.belnorex.ui.core.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RoundViewDelegate delegate = getDelegate();
        // The half-height radius is recomputed on each layout with integer division (a height of
        // 45 gives 22), before updateBackground reads it.
        if (delegate.radiusHalfHeight) {
            int height = getHeight();
            RoundViewDelegate delegate1 = getDelegate();
            delegate1.cornerRadius = height / 2;
            delegate1.updateBackground();
        } else {
            getDelegate().updateBackground();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // keep width and height equal
        if (getDelegate().widthHeightEqual && getWidth() > 0 && getHeight() > 0) {
            // Skipped on the first pass, while the width or height is still 0. Afterwards both
            // sides are measured exactly at the larger value, so 90x50 becomes 90x90.
            int max = Math.max(getWidth(), getHeight());
            int spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
