/*
 * Provides a generic list adapter for a finance detail screen. getView inflates a ViewHolder2 for
 * a new row or recovers it from a recycled row's tag, passes the holder and the typed item to the
 * subclass's bindView, and then reapplies the activity's skin to the row. Items are held in the
 * internal items list, which starts empty.
 */
package app.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetor.asia.market.detail.finance.FinanceDetailActivity;

import java.util.ArrayList;

public abstract class FinanceItemAdapter <T> extends BaseAdapter {
  public final FinanceDetailActivity activity;
  public final ArrayList items;
  public final int layoutResId;

  public FinanceItemAdapter(FinanceDetailActivity activity, int layoutResId) {
    this.activity = activity;
    LayoutInflater.from(activity);
    this.layoutResId = layoutResId;
    this.items = new ArrayList();
  }

  public abstract void bindView(FinanceDetailActivity activity, ViewHolder2 holder, T item, int position);

  /**
   * Returns null for a negative position or one past the end, so bindView must accept a null item.
   */
  public final T getItem(int position) {
    if ((items != null) && (position >= 0) && (position <= items.size() - 1)) {
      return (T)items.get(position);
    }
    return null;
  }

  public final int getCount() {
    return items.size();
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder2 holder;
    if (convertView == null) {
      synchronized (ViewHolder2.class) {
        holder = new ViewHolder2(activity, parent, layoutResId);
      }

    } else {
      holder = (ViewHolder2) convertView.getTag();
    }
    bindView(activity, holder, getItem(position), position);

    //应用当前皮肤到item布局
    if (activity != null) {
      activity.onTargetViewSkinChanged(holder.rootView);
    }
    return holder.rootView;
  }

}
