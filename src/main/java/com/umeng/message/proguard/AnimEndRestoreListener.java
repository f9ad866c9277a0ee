/*
 * Waits for an animation on a holder's view to finish, then passes a click on that view to the
 * handler's listener and sets the view back to full opacity, no vertical offset and the width
 * given at construction.
 */
package com.umeng.message.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public final class AnimEndRestoreListener extends AnimatorListenerAdapter {
    
    public final ClickableViewHolder holder;
    
    public final ViewGroup.LayoutParams layoutParams;
    
    public final int width;
    
    public AnimEndRestoreListener(ClickableViewHolder holder, ViewGroup.LayoutParams layoutParams, int width) {
        this.holder = holder;
        this.layoutParams = layoutParams;
        this.width = width;
    }
    
    @Override public final void onAnimationEnd(Animator animation) {
        // The click fires before the view is reset, so the listener still sees the view's animated
        // alpha, offset and width.
        holder.handler.listener.onClick(holder.view);
        
        // Put the view back to its original alpha, offset and width
        holder.view.setAlpha(1.0f);
        holder.view.setTranslationY(0);
        layoutParams.width = width;
        holder.view.setLayoutParams(layoutParams);
    }
}
