/*
 * Keeps a detached copy of the current section row and paints it over the list after the rows are
 * drawn. The constructor installs the list's own scroll listener, which passes every event on to
 * the caller's listener and then recomputes the pinned row; data changes reach the same
 * computation through the DataSetObserver that setAdapter registers. updatePinnedSection sets
 * pinnedView, pinnedPosition and pinnedOffsetY, and dispatchDraw reads them.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned at the top while the rows below them scroll under. A row
 * is a section row when the adapter says so: by position ({@link PinnedSectionAdapter}) or by view
 * type ({@link PinnedSectionListAdapter}). The next section row pushes the pinned one up as it
 * arrives.
 */
public class PinnedSectionListView extends ListView {

    /** Marks rows by their position in the adapter. */
    public interface PinnedSectionAdapter extends ListAdapter {
        /**
         * position is a row of this adapter, with the list's header views already taken off.
         */
        boolean isPinned(int position);
    }

    /** Marks rows by their view type. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * viewType is what getItemViewType returned for the row; all rows of a pinned type are
         * section rows.
         */
        boolean isItemViewPinned(int viewType);
    }

    /**
     * The caller's listener, called by scrollListener before the pinned row is updated.
     */
    private OnScrollListener userScrollListener;
    private View pinnedView;
    /**
     * Adapter position, as getAdapter() counts it, of the row in pinnedView; -1 when nothing is
     * pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next section row has pushed the pinned row up.
     */
    private int pinnedOffsetY;
    /**
     * Kept so the observer can be taken off the previous adapter when another is set.
     */
    private ListAdapter observedAdapter;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPinnedSection();
        }

        @Override
        public void onInvalidated() {
            refreshPinnedSection();
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Goes to super because this class's setOnScrollListener only stores the listener; without
        // it no scroll would update the pinned row.
        super.setOnScrollListener(scrollListener);
    }

    /** The listener is called as well as the list's own one, which keeps the pinned row. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        refreshPinnedSection();
    }

    /** Builds the pinned row again from the adapter, e.g. after its content changed. */
    public void refreshPinnedSection() {
        // With pinnedPosition -1, createPinnedView gets no old view to reuse, and the adapter
        // builds the row anew from its current data.
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffsetY = 0;
        updatePinnedSection(getFirstVisiblePosition(), getChildCount());
        invalidate();
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks up to the nearest section row at or above the first visible one; with sections at
        // 0 and 5 and first visible row 7, section is 5.
        for (int position = firstVisibleItem; position >= 0; position--) {
            if (isPinnedPosition(position)) {
                section = position;
                break;
            }
        }
        // A section row that is itself at the top and fully shown needs no pinned copy.
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Scrolling within one section keeps the built view, so the adapter is asked again only
        // when the section changes.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = createPinnedView(section);
            pinnedPosition = section;
        }
        // The next section row on screen pushes the pinned row up.
        pinnedOffsetY = 0;
        if (pinnedView != null) {
            int height = pinnedView.getHeight();
            // Only the first section row below the top one counts; with a pinned height of 40 and
            // that row's top 25 below the padding, pinnedOffsetY is -15, and 15 pixels of the
            // pinned row are hidden.
            for (int i = 1; i < visibleItemCount; i++) {
                int position = firstVisibleItem + i;
                if (isPinnedPosition(position)) {
                    View next = getChildAt(i);
                    if (next != null) {
                        int top = next.getTop() - getPaddingTop();
                        if (top < height) {
                            pinnedOffsetY = top - height;
                        }
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    private boolean isPinnedPosition(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof HeaderViewListAdapter) {
            // Header and footer views added to the list are never section rows.
            int headers = getHeaderViewsCount();
            // Header views come first, so with two headers list position 3 is wrapped row 1, and a
            // header gives a negative position.
            position -= headers;
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (adapter == null) {
                return false;
            }
        }
        // Positions past the wrapped rows, such as footer views, fall out here.
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        if (adapter instanceof PinnedSectionAdapter) {
            return ((PinnedSectionAdapter) adapter).isPinned(position);
        }
        if (adapter instanceof PinnedSectionListAdapter) {
            return ((PinnedSectionListAdapter) adapter).isItemViewPinned(adapter.getItemViewType(position));
        }
        return false;
    }

    private View createPinnedView(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position >= adapter.getCount()) {
            return null;
        }
        View view = adapter.getView(position, pinnedPosition == position ? pinnedView : null, this);
        if (view == null) {
            return null;
        }
        // The pinned view is not a child of the list, so it is measured here: exactly the content
        // width, and its layout-param height when positive, otherwise as tall as it wants.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() : null;
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin; dispatchDraw moves the canvas to the padding corner.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = pinnedView;
        if (view != null) {
            // The canvas is shifted by the top padding plus the push-up offset and clipped to the
            // view, then restored so later drawing is unaffected.
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffsetY);
            canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
            drawChild(canvas, view, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }
}
