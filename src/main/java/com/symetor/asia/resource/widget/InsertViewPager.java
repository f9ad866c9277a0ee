/*
 * Shares touch handling with an enclosing scrollable parent by switching the parent's right to
 * intercept on and off while a gesture runs.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 一个 {@link ViewPager} 的子类，该子类可以支持嵌套 ViewPager 实现事件处理。内部处理原理如下：
 * <ul>
 * <li> 如果当前 ViewPager 位于第一页，并且用户尝试向右滑动，则允许父视图拦截触摸事件; </li>
 * <li> 如果当前 ViewPager 位于最后一页，并且用户尝试向左滑动，则允许父视图拦截触摸事件; </li>
 * <li> 如果竖直方向的滑动距离不小于水平方向，则允许父视图拦截触摸事件; </li>
 * <li> 否则，disallow parent 处理触摸事件，由当前 ViewPager 处理; </li>
 * </ul>
 */
@SuppressWarnings({"unused"})
public class InsertViewPager extends ViewPager {

	public float lastTouchX;
	public float lastTouchY;

	public InsertViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		ViewParent parent;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The down position is the baseline for the first move, and the parent is blocked
				// at once so it cannot take the gesture before its direction is known.
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ending the gesture gives interception back, so the parent's next gesture starts
				// unrestricted.
				parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				PagerAdapter adapter = getAdapter();
				if (adapter == null) {
					return super.onInterceptTouchEvent(event);
				}
				int currentItem = getCurrentItem();
				float touchX = event.getX();
				float touchY = event.getY();
				float diffX = touchX - lastTouchX;
				float diffY = touchY - lastTouchY;

				boolean isDisallowInterceptTouchEvent = true;

				// Example: on page 0, diffX +12 with diffY 3 releases the parent; on a middle
				// page, diffX -8 with diffY 10 also releases it since 8 <= 10; diffX -20 with
				// diffY 4 keeps it blocked.
				if ((currentItem == 0 && diffX > 0) || (currentItem == adapter.getCount() - 1 && diffX < 0)
						|| Math.abs(diffX) <= Math.abs(diffY)) {
					isDisallowInterceptTouchEvent = false;
				}
				parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(isDisallowInterceptTouchEvent);
				}
				// Saving each position makes the next diff a per-move delta, not a distance from
				// the down point.
				lastTouchX = touchX;
				lastTouchY = touchY;
				break;
		}
		// The pager's own interception decision still runs for every action.
		return super.onInterceptTouchEvent(event);
	}
}
