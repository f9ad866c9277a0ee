/*
 * A RecyclerView adapter that reserves one view type for a load-more footer. When attached, it
 * registers a scroll listener with hasMore preset to true. On each downward scroll the nested
 * listener finds the last visible position and keeps hasMore true while that position is short of
 * the final item. It clears hasMore once the final item is visible.
 */
package cn.belnorex.ui.core.loadmore;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * Most adapter callbacks end in a NullPointerException.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Reserved footer view type, compared against viewType in onCreateViewHolder.
   */
  private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

  public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public boolean hasMore = false;

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      // Upward scrolls and scrolls with no vertical movement (dy of 0) change nothing.
      if (dy <= 0) return;
      int visibleItemPosition;
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        visibleItemPosition =
            ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
      } else if (layoutManager instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager gridLayoutManager =
            (StaggeredGridLayoutManager) layoutManager;
        // One slot per span; the largest last-visible position across the spans counts as the
        // list's last visible item.
        int[] into = new int[gridLayoutManager.getSpanCount()];
        gridLayoutManager.findLastVisibleItemPositions(into);
        // Starting at 0 means spans that report NO_POSITION (-1) never win.
        visibleItemPosition = 0;
        for (int i : into) if (i > visibleItemPosition) visibleItemPosition = i;
      } else {
        // GridLayoutManager extends LinearLayoutManager, so the first branch already handles it.
        throw new RuntimeException(
            "Only support LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
      }
      // Index of the final item: with 20 items this is 19, so hasMore stays true until position 19
      // is visible.
      int itemCount = recyclerView.getLayoutManager().getItemCount() - 1;

      if (visibleItemPosition < itemCount) {
        // 小于最后一个 说明还未跳到最后一位 hasMore = true
        hasMore = true;
        return;
      }

      // Reached only when the final item is visible; the hasMore check only skips rewriting a flag
      // that is already false.
      if (visibleItemPosition >= itemCount && hasMore) {
        hasMore = false;
      }
    }

  }

  @SuppressWarnings("all")
  @Override
  public final int getItemCount() {
    throw null;
  }

  @Override
  public final int getItemViewType(int position) {
    throw null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Passes an empty payload list to the payload overload, so both bind paths share one
    // implementation.
    onBindViewHolder(holder, position, Collections.emptyList());
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    throw null;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    if (viewType == TYPE_LOAD_MORE) {
      throw null;
    }
    throw null;
  }

  @Override
  public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    LoadMoreScrollListener listener = new PlainLoadMoreScrollListener();
    listener.hasMore = true;
    recyclerView.addOnScrollListener(listener);
    throw null;
  }

  @SuppressWarnings("all")
  @Override
  public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    int position = holder.getLayoutPosition();
    throw null;
  }

}
