/*
 * Asks a height-fitting pager for a new layout each time a page scroll comes to rest, ignoring
 * offset and selection events.
 */
package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

import com.symetor.asia.resource.widget.viewpager.HeightFitViewPager;

/**
 * Listener for viewpager scrolling state.
 */
public final class PagerScrollListener implements ViewPager.OnPageChangeListener {

    public final HeightFitViewPager pager;

    /**
     * Bind a {@link HeightFitViewPager} to this listener.
     *
     * @param pager {@link HeightFitViewPager}
     */
    public PagerScrollListener(HeightFitViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // 0 is ViewPager.SCROLL_STATE_IDLE, so layout is requested once the scroll settles rather
        // than on every frame of a drag.
        if (state == 0) {
            pager.requestLayout();
        }
    }

    /**
     * Required by the listener interface; scroll offsets need no action here.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        
    }
}
