/*
 * Resizes the rainbow ring of the today-capital-flow layout once that layout has been measured,
 * using the first global layout pass.
 */
package app.market.capital;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.symetor.asia.market.detail.capital.TodayCapitalFlowLayout;
import com.symetor.asia.market.widget.chart.RainbowRing;

public final class RainbowRingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TodayCapitalFlowLayout layout;

    public RainbowRingLayoutListener(TodayCapitalFlowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the resize runs once per registration instead of on
        // every later layout pass.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int rectWith = layout.getWidth();
        float oldSize = 0.45f * rectWith;
        RainbowRing rainbowRing = layout.rainbowRing;
        // 17dp is converted to pixels: at density 2.0 this gives 34. A layout width of 800 px
        // gives a target size of 360.
        int ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, layout.getResources().getDisplayMetrics());
        // Grow the ring to 45% of the layout width, never shrink it
        if (rainbowRing.defaultWidth < oldSize) {
            rainbowRing.defaultWidth = rainbowRing.defaultHeight = (int) oldSize;
            rainbowRing.ringWidth = ringWidth;
            rainbowRing.requestLayout();
        }
    }
}
