/*
 * Inflates one row layout and caches its child views by id, tagging the root with this holder so
 * FinanceItemAdapter can recover it from a recycled view.
 */
package app.market.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.asia.market.detail.finance.FinanceDetailActivity;

public final class ViewHolder2 {
  public final SparseArray<View> viewMap = new SparseArray<>();
  public final View rootView;

  public ViewHolder2(FinanceDetailActivity activity, ViewGroup parent, int layoutResId) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    // Passing parent with attachToRoot false applies the parent's layout params without attaching
    // the row.
    this.rootView = inflater.inflate(layoutResId, parent, false);
    this.rootView.setTag(this);
  }

  public final <T extends View> T findView(int resId) {
    T view = (T)(View)this.viewMap.get(resId);
    if (view == null) {
      view = (T) this.rootView.findViewById(resId);
      this.viewMap.put(resId, view);
    }
    return view;
  }
}
