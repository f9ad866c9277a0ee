/*
 * Runs when an expand animation on an executive row ends: it sets the content height back to wrap
 * content and points the arrow at 0 degrees. When the offset is positive, it then scrolls the
 * owning adapter's RecyclerView vertically by that offset.
 */
package com.symetor.asia.market.detail.brief.adapter;

import ui.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * 展开动画结束监听器：恢复内容高度，并按offset滚动列表
 */
public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    
    public final CompanyExecutiveAdapter.ExecutiveViewHolder holder;
    
    public final int offset;
    
    public ExpandAnimatorListener(CompanyExecutiveAdapter.ExecutiveViewHolder holder, int offset) {
        this.holder = holder;
        this.offset = offset;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        ViewUtils.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT, holder.contentView);
        // 箭头
        holder.arrowView.setRotation(0f);
        
        // An offset of zero or below skips the scroll, so the list stays where the animation left
        // it.
        if (offset > 0) {
            // 补足偏移量滚动一下
            holder.adapter.recyclerView.scrollBy(0, offset);
        }
    }
}
