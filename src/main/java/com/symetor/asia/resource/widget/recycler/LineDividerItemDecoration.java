/*
 * Reserves space for solid dividers between the items of a linear RecyclerView list and paints
 * them. getEdges decides, from an adapter position and the item count, whether an item gets a
 * divider before it and after it. getItemOffsets turns that decision into insets along the
 * configured orientation. onDrawOver then paints bars over the visible children at those same
 * edges, using one shared Paint.
 */
package com.symetor.asia.resource.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>添加LinearLayoutManager列表分割线ItemDecoration</p>
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels, used both as the reserved inset and as the height of the painted bar.
     */
    public final int dividerSize;
    public final boolean drawFirst;
    public final boolean drawLast;
    /**
     * Expected to be RecyclerView.VERTICAL or RecyclerView.HORIZONTAL; any other value gives every
     * item zero insets.
     */
    public final int orientation;
    public final Paint paint;

    /**
     * the same color and width will be applied to all dividers
     *
     * @param dividerSize divider thickness
     * @param color       divider color
     * @param orientation linear orientation
     * @param drawFirst   item 0 has divider
     * @param drawLast    last has divider
     */
    public LineDividerItemDecoration(int dividerSize, @ColorInt int color, int orientation, boolean drawFirst,
                                     boolean drawLast) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
        paint = new Paint();
        paint.setColor(color);
    }

    /**
     * Returns (before, after). Every item past position 0 gets a divider before it, and item 0
     * gets one only when drawFirst is set. Only an item at cnt - 1 or later gets one after it, and
     * only when drawLast is set. With cnt 3 and drawFirst false, pos 0 gives (false, false), pos 1
     * gives (true, false) and pos 2 gives (true, drawLast).
     */
    public final Pair<Boolean, Boolean> getEdges(int pos, int cnt) {
        if (pos < cnt - 1) {
            return Pair.create((pos == 0 && drawFirst) || (pos > 0), false);
        } else {
            return Pair.create((pos == 0 && drawFirst) || (pos > 0), drawLast);
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Views that are being removed have no adapter position, so outRect keeps whatever it
        // already holds.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        final Pair<Boolean, Boolean> pair = getEdges(pos, state.getItemCount());

        final int offset = dividerSize;
        switch (orientation) {
            case RecyclerView.VERTICAL: {
                // In vertical lists the divider space goes above and below the item; in horizontal
                // lists it goes to its left and right.
                outRect.set(0, pair.first ? offset : 0, 0, pair.second ? offset : 0);
                break;
            }
            case RecyclerView.HORIZONTAL: {
                outRect.set(pair.first ? offset : 0, 0, pair.second ? offset : 0, 0);
                break;
            }
            default: {
                outRect.set(0, 0, 0, 0);
                break;
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int cnt = parent.getChildCount();
        final int padding = parent.getPaddingLeft();
        // Dividers span from the left padding to the right padding, whatever the
        // orientation.
        final int width = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < cnt; i++) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            final Pair<Boolean, Boolean> pair = getEdges(pos, state.getItemCount());
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (pair.first) {
                // This is the child's top plus its top margin and current translationY, so the bar
                // follows items while they animate; the before bar fills the dividerSize pixels
                // above this line.
                int y = view.getTop() + param.topMargin + Math.round(view.getTranslationY());
                c.drawRect(padding, y - dividerSize, width, y, paint);
            }
            if (pair.second) {
                // The after bar fills the dividerSize pixels below the child's bottom plus its
                // bottom margin, again shifted by translationY.
                int y = view.getBottom() + param.bottomMargin + Math.round(view.getTranslationY());
                c.drawRect(padding, y, width, y + dividerSize, paint);
            }
        }
    }
}
