/*
 * A HorizontalScrollView that copies its scroll offsets onto a paired view and reports scroll
 * states to a single listener. Every scroll change forwards the offset to the partner through
 * scrollTo and emits SCROLLING. Lifting a finger starts the ScrollHandler polling, which later
 * emits TOP, BOTTOM or IDLE. The pairing is mutual and is set through setSyncScrollView.
 */
package com.symetor.asia.resource.widget.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 水平同步滚动的控件，支持事件监听
 * 注意：SyncHorizontalScrollView只能包含一个子控件，子控件可以是多样的，测量方法：contentView.getMeasuredWidth()
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    public View contentView;
    public SyncHorizontalScrollView syncScrollView;
    public OnScrollChangeListener onScrollChangeListener;

    public int lastScrollX = 0;
    /**
     * The handler ignores any message whose what differs from this code.
     */
    public final int scrollMessageWhat = 0x300;
    public final ScrollHandler scrollHandler = new ScrollHandler(this);

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (syncScrollView != null) {
            // The partner's own onScrollChanged calls back here, but View.scrollTo does nothing
            // when the position is unchanged, so the mutual echo stops.
            syncScrollView.scrollTo(l, t);
        }
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollStateChanged(ScrollState.SCROLLING);//正在滚动
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A fling keeps moving after the finger lifts, so the handler keeps polling until the
            // offset settles.
            scrollHandler.sendEmptyMessage(scrollMessageWhat);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动状态标记
     */
    public enum ScrollState {
        IDLE, SCROLLING, TOP, BOTTOM
    }

    /**
     * 滚动状态改变事件监听
     */
    public interface OnScrollChangeListener {

        /**
         * 滚动状态监听参数
         *
         * @param state 滚动状态
         */
        void onScrollStateChanged(ScrollState state);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public void setSyncScrollView(SyncHorizontalScrollView syncScrollView) {
        this.syncScrollView = syncScrollView;
        // The back-link makes each view mirror the other; a null argument throws
        // NullPointerException here.
        this.syncScrollView.syncScrollView = this;
    }
}
