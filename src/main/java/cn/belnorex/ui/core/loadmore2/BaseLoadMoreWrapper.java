/*
 * Wraps a MultiTypeAdapter and appends one load-more footer after its items, forwarding data
 * changes, view types, binding and holder creation to it. Subclasses supply the footer view
 * through createLoadingView. A scroll listener added on attach calls loadMoreCallback once the
 * item before the footer is fully visible during a downward scroll. hasMore is cleared first, so
 * the callback fires again only after hasMore is set true again. setAdapter must run before the
 * RecyclerView asks for counts or types, because those read the adapter.
 */
package cn.belnorex.ui.core.loadmore2;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnorex.ui.core.loadmore.ViewHolder;

import com.symetor.asia.middleware.helper.ActionCallback;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 泛用型实现
 */
public abstract class BaseLoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

  /**
   * Starts false, so no load fires until it is set true.
   */
  public boolean hasMore;
  public MultiTypeAdapter adapter;
  public ActionCallback loadMoreCallback;
  private RecyclerView.OnScrollListener scrollListener;

  public BaseLoadMoreWrapper() {
  }

  public BaseLoadMoreWrapper(int value) {
  }

  /**
   * Wraps the adapter; its changes are passed on at the same positions (its items come before the footer).
   */
  public void setAdapter(MultiTypeAdapter adapter) {
    this.adapter = adapter;
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        // Changes with payloads also arrive here, because the observer's payload variant falls
        // back to this method, so their payloads are dropped.
        notifyItemRangeChanged(positionStart, itemCount);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        notifyItemMoved(fromPosition, toPosition);
      }
    });
  }

  @Override
  public final int getItemCount() {
    // Always one more than the wrapped count, for the footer: 10 items give 11 rows, with the
    // footer at position 10.
    return adapter.getItemCount() + 1;
  }

  @Override
  public final int getItemViewType(int position) {
    // Any position past the wrapped items can only be the footer, because the count adds exactly
    // one row.
    if (position < adapter.getItemCount()) {
      return adapter.getItemViewType(position);
    }
    return TYPE_LOAD_MORE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (position < adapter.getItemCount()) {
      // Uses the bind call without payloads, so the wrapped adapter never receives payloads.
      adapter.onBindViewHolder(holder, position);
    } else {
      // 底部View什么也不用bind，此处留空
    }
  }


  @Override
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Footer holders come from the subclass's view, and every other type goes to the wrapped
    // adapter, which must recognise it.
    if (viewType == TYPE_LOAD_MORE) {
      parent.getContext();
      ViewFlipper viewFlipper =
          createLoadingView(parent);
      ViewHolder holder = new ViewHolder(viewFlipper);
      new SparseArray<>();
      return holder;
    } else {
      return adapter.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    // Each attach adds the shared listener; detaching removes it again.
    if (scrollListener == null) scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (hasMore && dy > 0) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          // Only linear layouts are checked, GridLayoutManager included as a subclass; other
          // layout managers never trigger loading.
          if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int pos = manager.findLastCompletelyVisibleItemPosition();
            // The threshold is the item before the footer: with 10 items plus the footer (count
            // 11), loading fires once position 9 or later is completely visible.
            if (pos >= manager.getItemCount() - 2) {
              // 倒数第二个（因为底部还有一条底部View）刚显示出来时，就开启加载更多事件
              hasMore = false;
              // hasMore is cleared even when no callback is set, so loading stays disarmed until
              // it is set true again.
              if (loadMoreCallback != null) {
                loadMoreCallback.onLoadMore();
              }
            }
          }
        }
      }
    };
    recyclerView.addOnScrollListener(scrollListener);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    recyclerView.removeOnScrollListener(scrollListener);
  }

  /**
   * 创建底部的加载条目view
   */
  public abstract ViewFlipper createLoadingView(ViewGroup parent);

  public interface LoadMoreListener {
    void onLoadMore();
  }

}
