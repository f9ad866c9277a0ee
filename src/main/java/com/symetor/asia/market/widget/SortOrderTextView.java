/*
 * A text view header that steps through NONE, DESC and ASC sort orders when clicked. It recolors
 * itself and swaps its end compound drawable to match. performClick chooses the next order from
 * cycleMode, and changeSortOrder applies it only if it differs from the current one. When asked to
 * notify, changeSortOrder casts the listener to WarrantsRetryListener, tracks an event with the
 * header text, logs the order, records it in the warrants activity's sort state and requests
 * warrants again.
 */
package com.symetor.asia.market.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import tracker.EventTracker;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.warrants.WarrantsActivity;
import com.symetor.asia.market.detail.warrants.WarrantsRetryListener;

public class SortOrderTextView extends AppCompatTextView {

    public enum SortOrder { NONE, DESC, ASC, }

    public Drawable noneDrawable;
    public Drawable descendingDrawable;
    public Drawable ascendingDrawable;
    public int noneColor;
    /**
     * These colors, like the three drawables, are picked in updateAppearance according to the
     * current order.
     */
    @ColorInt public int descendingColor, ascendingColor;

    /** 0: 降序→升序→无；2: 降序与升序切换；其他: 升序→降序→无 */
    public int cycleMode;
    /** 当前排序状态 */
    public SortOrder sortOrder;
    public OnOrderChangeListener orderChangeListener;

    public SortOrderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void updateAppearance() {
        int appliedColor;
        Drawable order;
        // Switching on a null sortOrder throws a NullPointerException. An initial order must
        // therefore be set, for example through changeSortOrder(order, false), before
        // updateAppearance runs or the view is clicked.
        switch (sortOrder) {
            case DESC: {
                appliedColor = descendingColor;
                order = descendingDrawable;
                break;
            }
            case ASC: {
                appliedColor = ascendingColor;
                order = ascendingDrawable;
                break;
            }
            case NONE:
            default: {
                appliedColor = noneColor;
                order = noneDrawable;
                break;
            }
        }
        setTextColor(appliedColor);
        // The drawable goes in the relative end slot: on the right in left-to-right layouts and on
        // the left in right-to-left ones. The null arguments clear the other three slots.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, order, null);
    }

    public final void changeSortOrder(SortOrder newOrder, boolean triggerListener) {
        // Passing the current order does nothing: the appearance is not refreshed and no listener
        // is notified.
        if (sortOrder != newOrder) {
            sortOrder = newOrder;
            updateAppearance();
            if (triggerListener) {
                OnOrderChangeListener listener = orderChangeListener;
                if (listener != null) {
                    // The listener must be a WarrantsRetryListener or this cast throws.
                    // OnOrderChangeListener declares no methods, so it is only used through this
                    // cast.
                    WarrantsActivity warrantsActivity = ((WarrantsRetryListener) listener).activity;
                    getContext();
                    EventTracker.track("type", getText().toString());
                    String message = "on click warrants order change, sortOrder = " + newOrder.name();
                    Logs.Companion.log(message, new Object[0]);
                    // The new order is recorded in the sort state before the warrants request with
                    // argument 6 is made.
                    warrantsActivity.sortState.setSortOrder(this, newOrder);
                    WarrantsActivity.requestWarrants(warrantsActivity, warrantsActivity.filterModel, 6);
                }
            }
        }
    }

    public int getCycleMode() {
        return cycleMode;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    @Override
    public final boolean performClick() {
        // The super call runs any attached click listener first, and its result is returned
        // unchanged after the order has been cycled.
        boolean result = super.performClick();
        // Example: in mode 2, a NONE header goes to DESC, then ASC, then DESC again, and never
        // returns to NONE.
        if (cycleMode == 2) {
            SortOrder newSort;
            switch (sortOrder) {
                case DESC:
                    newSort = SortOrder.ASC;
                    break;
                case ASC:
                default:
                    newSort = SortOrder.DESC;
                    break;
            }
            changeSortOrder(newSort, true);
        } else {
            boolean toggle = (cycleMode == 0);
            SortOrder newSort;
            switch (sortOrder) {
                case DESC:
                    newSort = toggle ? SortOrder.ASC : SortOrder.NONE;
                    break;
                case ASC:
                    newSort = toggle ? SortOrder.NONE : SortOrder.DESC;
                    break;
                case NONE:
                default:
                    newSort = toggle ? SortOrder.DESC : SortOrder.ASC;
                    break;
            }
            changeSortOrder(newSort, true);
        }
        return result;
    }

    public void setAscendingColor(@ColorInt int ascendingColor) {
        this.ascendingColor = ascendingColor;
    }

    public void setCycleMode(int cycleMode) {
        this.cycleMode = cycleMode;
    }

    public void setDescendingColor(@ColorInt int descendingColor) {
        this.descendingColor = descendingColor;
    }

    public void setOnOrderChangeListener(OnOrderChangeListener orderChangeListener) {
        this.orderChangeListener = orderChangeListener;
    }

    /**
     * A marker type with no methods. Only the cast in changeSortOrder gives it behavior.
     */
    public interface OnOrderChangeListener {}
}
