/*
 * Lays out toolbar menu items, each a BaseMenu that supplies a view. addItem and addItems record
 * the item and add its view as a child, and onLayout sorts the items and places them. Left items
 * grow rightward from the left padding, right items grow leftward from the right padding, and
 * center items sit between, with cursors shrinking the free space as each item is placed.
 * layoutItem reads the content bounds that onLayout sets first. An optional bottom line is drawn
 * in onDraw.
 */
package cn.belnorex.ui.core.customtoolbar;

import app.dispatch.BaseMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.belnorex.ui.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CustomToolbar extends ViewGroup {

	public boolean bottomLineVisible = false;
	public final int bottomLineHeight;
	public final int bottomLineColor;
	public final Paint bottomLinePaint;

	public boolean layoutCenterMenuFirst = false;
	public final int menuSpacing;

	/**
	 * This raw BaseMenu list is kept in step with the children by addItem, addItems,
	 * removeDismissedItems and removeAllViews. onLayout only places views whose items are in it.
	 */
	public final ArrayList items;
	public final ItemOrderComparator itemComparator;
	public int contentLeft, contentRight, contentTop, contentBottom;

	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		items = new ArrayList();
		itemComparator = new ItemOrderComparator();
		itemComparator.centerFirst = layoutCenterMenuFirst;

		// ViewGroup skips onDraw by default, and the bottom line needs it.
		setWillNotDraw(false);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
		menuSpacing = a.getDimensionPixelOffset(R.styleable.CustomToolbar_uiCoreMenuSpacing, 0);
		bottomLineHeight = a.getDimensionPixelOffset(R.styleable.CustomToolbar_uiCoreBottomLineHeight, 1);
		bottomLineColor = a.getColor(R.styleable.CustomToolbar_uiCoreBottomLineColor, 0);
		a.recycle();

		bottomLinePaint = new Paint();
		bottomLinePaint.setColor(bottomLineColor);
	}

	public final <T extends View> T addItem(BaseMenu<T> item) {
		items.add(item);
		View view = item.attachTo(this);
		super.addView(view);
		return (T) view;
	}

	public final void addItems(ArrayList<BaseMenu> items) {
		this.items.addAll(items);
		for (BaseMenu item : items) {
			View view = item.attachTo(this);
			super.addView(view);
		}
	}

	/**
	 * Turns a child's layout height into a spec bounded by the parent. With parentSize 40,
	 * MATCH_PARENT gives EXACTLY 40, WRAP_CONTENT gives AT_MOST 40, and 24 gives EXACTLY 24 even
	 * when the parent is smaller.
	 */
	public static int buildChildMeasureSpec(int parentSize, int childLayoutParamsSize) {
		switch (childLayoutParamsSize) {
			case LayoutParams.MATCH_PARENT:
				return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
			case LayoutParams.WRAP_CONTENT:
				return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
			default:
				return MeasureSpec.makeMeasureSpec(childLayoutParamsSize, MeasureSpec.EXACTLY);
		}
	}

	/**
	 * The flag takes effect in onLayout's sort, so a relayout is requested.
	 */
	public void setLayoutCenterMenuFirst(boolean centerFirst) {
		layoutCenterMenuFirst = centerFirst;
		requestLayout();
	}

	public void setBottomLineVisible(boolean visible) {
		bottomLineVisible = visible;
		invalidate();
	}

	public final void removeDismissedItems() {
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			BaseMenu item = (BaseMenu) iterator.next();
			// Removing through the iterator lets items leave the list mid-loop without a
			// ConcurrentModificationException, and each removed item's view goes with it.
			if (item.type == 1) {
				iterator.remove();
				super.removeView(item.getView());
			}
		}
	}

	/**
	 * 添加子控件时重载方法 removeAllViews 时移除所有相关对象以完全清理资源
	 */
	@Override
	public final void removeAllViews() {
		super.removeAllViews();
		items.clear();
	}

	@Override
	public final LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get a first measure against the toolbar's specs, and onLayout remeasures any
		// that do not fit their slot.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bottomLineVisible) {
			canvas.drawRect(0, getHeight() - bottomLineHeight, getWidth(), getHeight(), bottomLinePaint);
		}
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		contentLeft = getPaddingLeft();
		contentTop = getPaddingTop();
		contentRight = getWidth() - getPaddingRight();
		contentBottom = getHeight() - getPaddingBottom();

		//left和right为左右两侧已占用位置的游标
		int left = contentLeft;
		// A left item may extend up to centerRight, and a right item down to centerLeft. Placed
		// side items and a centered item placed first both narrow these limits, so later items
		// stop at their margins.
		int centerLeft = left;
		int centerRight = contentRight;
		int right = contentRight;

		//是否优先布局居中菜单
		itemComparator.centerFirst = layoutCenterMenuFirst;
		// Collections.sort is stable, so items with equal keys keep the order they were added in.
		Collections.sort(items, itemComparator);

		for (BaseMenu item : (ArrayList<BaseMenu>) items) {
			// Missing or GONE views take no space and move no cursor.
			if (item.getView() == null || item.getView().getVisibility() == View.GONE) {
				continue;
			}
			switch (item.position) {
				case 0: // left
					View leftView = item.getView();
					left +=  layoutItem(leftView, left, centerRight, true);
					centerLeft = Math.max(centerLeft, left);
					break;

				case 1: // right
					View rightView = item.getView();
					right -= layoutItem(rightView, centerLeft, right, false);
					centerRight = Math.min(centerRight, right);
					break;

				// Fills the gap between the side cursors, minus margins: left 100, right 300 and
				// margins 8 give 108 to 292. A negative gap collapses the item to zero width at x
				// 0.
				case 3: // center, stretched between both sides
					View centerView = item.getView();
					MarginLayoutParams centerViewLayoutParams = (MarginLayoutParams) centerView.getLayoutParams();
					int centerViewLeft = Math.max(contentLeft, left) + centerViewLayoutParams.leftMargin;
					int centerViewRight = Math.min(contentRight, right) - centerViewLayoutParams.rightMargin;
					if (centerViewLeft > centerViewRight) {
						centerViewLeft = centerViewRight = 0;
					}
					centerView.measure(MeasureSpec.makeMeasureSpec(centerViewRight - centerViewLeft, MeasureSpec.EXACTLY),
							buildChildMeasureSpec(Math.max(contentBottom - contentTop, 0), centerViewLayoutParams.height));
					int centerViewTop = (contentTop + contentBottom - centerView.getMeasuredHeight()) / 2;
					centerView.layout(centerViewLeft, centerViewTop,
							centerViewRight, centerViewTop + centerView.getMeasuredHeight());
					break;

				// Stays centered on the content, not on the gap, using the distance from the
				// center to the nearer free edge. With content 0 to 360, left 120 and right 300,
				// that is 60, so a view 200 wide is remeasured at most 120, and at 120 wide it
				// sits at 120 to 240.
				case 2: { // center, centered on the toolbar
					View centerOverlapView = item.getView();
					MarginLayoutParams centerOverlapViewLayoutParams = (MarginLayoutParams) centerOverlapView.getLayoutParams();
					int centerOverlapLeft = Math.max(contentLeft, left) + centerOverlapViewLayoutParams.leftMargin;
					int centerOverlapRight = Math.min(contentRight, right) - centerOverlapViewLayoutParams.rightMargin;
					int contentCenterX = (contentLeft + contentRight) / 2;
					int centerOverlapSafeWidth = Math.min(contentCenterX - centerOverlapLeft, centerOverlapRight - contentCenterX);
					if (centerOverlapSafeWidth < 0) {
						centerOverlapSafeWidth = 0;
					}
					if (centerOverlapSafeWidth < centerOverlapView.getMeasuredWidth() / 2) {
						centerOverlapView.measure(MeasureSpec.makeMeasureSpec(2 * centerOverlapSafeWidth, MeasureSpec.AT_MOST),
								buildChildMeasureSpec(Math.max(contentBottom - contentTop, 0), centerOverlapViewLayoutParams.height));
					}
					int halfOverlapMeasuredWidth = centerOverlapView.getMeasuredWidth() / 2;
					int centerOverlapViewTop = (contentTop + contentBottom - centerOverlapView.getMeasuredHeight()) / 2;
					int centerOverlapViewBottom = centerOverlapViewTop + centerOverlapView.getMeasuredHeight();
					centerOverlapLeft = contentCenterX - halfOverlapMeasuredWidth;
					centerOverlapRight = contentCenterX + halfOverlapMeasuredWidth;
					centerOverlapView.layout(centerOverlapLeft, centerOverlapViewTop,
							centerOverlapRight, centerOverlapViewBottom);
					centerRight = Math.min(centerRight, centerOverlapLeft - centerOverlapViewLayoutParams.leftMargin);
					centerLeft = Math.max(centerLeft, centerOverlapRight + centerOverlapViewLayoutParams.rightMargin);
					break;
				}
			}
		}
	}

	/**
	 * 在 left 与 right 之间布局单个菜单项，
	 * 返回其占用的宽度（含 margin 与菜单间距）
	 */
	public final int layoutItem(View view, int left, int right, boolean isLeftChild) {
		// Returns margins plus menuSpacing plus measured width, the amount the caller moves its
		// cursor: margins 4 and 4, spacing 8 and width 60 return 76. A view too wide for its slot
		// is remeasured to at most right - left minus those extras, never below zero.
		MarginLayoutParams viewLayoutParams = (MarginLayoutParams) view.getLayoutParams();
		int width = viewLayoutParams.leftMargin + viewLayoutParams.rightMargin + menuSpacing;// 需要加上距离右邻居的宽度

		//防止布局填不下
		if (right - left < view.getMeasuredWidth() + width ) {
			int w = MeasureSpec.makeMeasureSpec(Math.max(right - left - width, 0), MeasureSpec.AT_MOST);
			int h = buildChildMeasureSpec(Math.max(contentBottom - contentTop, 0), viewLayoutParams.height);
			view.measure(w, h);
		}

		// A left item starts after its left margin and a right item ends before its right margin,
		// so the spacing lands on the side facing the next item.
		int l = isLeftChild ? left + viewLayoutParams.leftMargin : right - viewLayoutParams.rightMargin - view.getMeasuredWidth();
		int t = (contentTop + contentBottom - view.getMeasuredHeight()) / 2;
		int r = l + view.getMeasuredWidth();
		int b = t + view.getMeasuredHeight();

		view.layout(l, t, r, b);
		return width + view.getMeasuredWidth();
	}


	public static final class ItemOrderComparator implements Comparator<BaseMenu> {

		public boolean centerFirst;

		/**
		 * The sort key is priority times 16, plus 1 for type 0 or 2 for any other type, with lower
		 * keys first. With centerFirst off, a left type 0 item scores 17 and a right type 1 item
		 * 34, so within one position type 0 items come first.
		 */
		@Override
		public final int compare(BaseMenu lhs, BaseMenu rhs) {
			int result = priorityOf(lhs) << 4;
			result += lhs.type != 0 ? 2 : 1;
			int rhsResult = priorityOf(rhs) << 4;
			rhsResult += rhs.type != 0 ? 2 : 1;
			return result - rhsResult;
		}

		public final int priorityOf(BaseMenu menu) {
			if (centerFirst) {
				switch (menu.position) {
					case 0:
						return 2;
					case 2:
						return 1;
					case 1:
						return 3;
					case 3:
						return 4;
				}
			} else {
				switch (menu.position) {
					case 0:
						return 1;
					case 1:
						return 2;
					case 2:
						return 3;
				}
			}
			// Unlisted positions, including 3 when centerFirst is off, get the last priority, 4.
			return 4;
		}

	}

}
