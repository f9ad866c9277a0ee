/*
 * Sets the owning panel's state to 2 when the animation it listens to ends; the other animator
 * callbacks stay empty.
 */
package com.symetor.asia.market.detail.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CollapseEndListener extends AnimatorListenerAdapter {
    public final StockInfoPanel panel;

    public CollapseEndListener(StockInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        panel.state = 2;
    }
}
