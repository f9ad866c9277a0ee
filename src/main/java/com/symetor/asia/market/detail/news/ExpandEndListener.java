/*
 * Resets the owning panel's state to 0 when the animation it listens to ends, then re-enables
 * clicks on the disclosure toggle.
 */
package com.symetor.asia.market.detail.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class ExpandEndListener extends AnimatorListenerAdapter {
    public final StockInfoPanel panel;

    public ExpandEndListener(StockInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        panel.state = 0;
        TextView disclosureView = panel.disclosureView;
        // Clickability is restored only while the toggle is visible, so a toggle that was hidden
        // because two or fewer stocks exist stays inert.
        if (disclosureView.getVisibility() == View.VISIBLE) {
            disclosureView.setClickable(true);
        }
    }
}
