/*
 * Detects when a SyncHorizontalScrollView has stopped scrolling by polling its horizontal offset.
 * Each message compares the current scrollX with the value saved at the previous check; if they
 * differ, it saves the new value and reposts itself after 100 ms. Once two readings match, it
 * reports TOP at offset 0, BOTTOM when the child's measured width fits within offset plus view
 * width, and otherwise IDLE.
 */
package com.symetor.asia.resource.widget.horizontalscrollview;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动停止检测消息处理
 */
public final class ScrollHandler extends Handler {
    public final SyncHorizontalScrollView scrollView;

    public ScrollHandler(SyncHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == scrollView.scrollMessageWhat) {
            if (scrollView.contentView == null) {
                scrollView.contentView = scrollView.getChildAt(0);
            }
            // The stored value comes from the previous poll (0 before any poll), so matching
            // readings mean the view has stopped moving.
            if (scrollView.lastScrollX == scrollView.getScrollX()) {
                if (scrollView.onScrollChangeListener != null) {
                    if (scrollView.getScrollX() == 0) {
                        scrollView.onScrollChangeListener.onScrollStateChanged(SyncHorizontalScrollView.ScrollState.TOP);
                        return;
                    } else if (scrollView.contentView != null &&
                            scrollView.contentView.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                        scrollView.onScrollChangeListener.onScrollStateChanged(SyncHorizontalScrollView.ScrollState.BOTTOM);
                        return;
                    }
                    scrollView.onScrollChangeListener.onScrollStateChanged(SyncHorizontalScrollView.ScrollState.IDLE);
                }
            } else {
                // The view is still moving, so the handler polls again; the chain ends only when
                // two readings match.
                scrollView.lastScrollX = scrollView.getScrollX();
                scrollView.scrollHandler.sendEmptyMessageDelayed(scrollView.scrollMessageWhat, 100);
            }
        }
    }
}
