/*
 * Runs when a collapse animation on an executive row ends: it hides the row's content view, sets
 * that view's layout height back to wrap content, and turns the arrow to -90 degrees.
 */
package com.symetor.asia.market.detail.brief.adapter;

import ui.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 合拢动画结束处理View监听器
 */
public final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    
    public final CompanyExecutiveAdapter.ExecutiveViewHolder holder;
    
    public CollapseAnimatorListener(CompanyExecutiveAdapter.ExecutiveViewHolder holder) {
        this.holder = holder;
    }
    
    /**
     * The content view is hidden only here, at the end, so it stays visible while the animation
     * plays.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 内容区域
        holder.contentView.setVisibility(View.GONE);
        // 还原高度
        ViewUtils.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT, holder.contentView);
        // 箭头
        holder.arrowView.setRotation(-90f);
    }
}
