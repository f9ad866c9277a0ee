/*
 * Forwards each bottom-reached callback from a RecyclerViewBottomListener to an
 * AbsInfoFooterLoadingAdapter.OnLoadMoreListener.
 */
package com.symetor.asia.market.detail.brief.adapter;

import com.symetor.asia.resource.widget.recycler.RecyclerViewBottomListener;

public final class ViewHolderBottomListener extends RecyclerViewBottomListener {
    
    public final AbsInfoFooterLoadingAdapter.OnLoadMoreListener holder;
    
    public ViewHolderBottomListener(AbsInfoFooterLoadingAdapter.OnLoadMoreListener holder) {
        super(0);
        this.holder = holder;
    }
    
    @Override
    public void onLoadMore() {
        // holder is called without a null check, so it must be non-null.
        holder.onLoadMore();
    }
}
