/*
 * A concrete holder that only wraps the given item view, because RecyclerView.ViewHolder is
 * abstract.
 */
package cn.belnorex.ui.core.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
  public ViewHolder(View itemView) {
    super(itemView);
  }
}
