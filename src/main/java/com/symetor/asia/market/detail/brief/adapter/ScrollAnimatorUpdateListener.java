/*
 * Scrolls the executive list in step with a ValueAnimator whose animated value is a running pixel
 * total, scrolling each frame only by the change since the previous frame.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.animation.ValueAnimator;

/**
 * 跟随动画过程自动滚动recyclerView
 */
public final class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    
    public final CompanyExecutiveAdapter.ExecutiveViewHolder holder;
    
    public int lastValue = 0;
    
    public ScrollAnimatorUpdateListener(CompanyExecutiveAdapter.ExecutiveViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Example: values 30 then 75 scroll by 30 and then 45, because lastValue starts at 0 and
        // keeps the previous frame's value.
        int animatedValue = (int) animation.getAnimatedValue();
        holder.adapter.recyclerView.scrollBy(0, animatedValue - lastValue);
        lastValue = animatedValue;
    }
}
