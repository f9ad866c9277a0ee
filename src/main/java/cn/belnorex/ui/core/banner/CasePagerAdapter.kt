/*
 * Pages an effectively endless RecyclerView with banner item wrappers held in CasePagerViewHolder,
 * and skips binding once the host Activity is finishing or destroyed.
 */
package cn.belnorex.ui.core.banner

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.belnorex.ui.core.R

class CasePagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  override fun getItemCount(): Int {
    // Int.MAX_VALUE items let paging run on almost without end.
    return Int.MAX_VALUE
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val context: Context? = holder.itemView.context
    if (context != null) {
      // A context that is not an Activity throws here, and nothing is bound after these checks.
      val activity = context as? Activity ?: throw IllegalStateException("context should be an Activity instance")
      if (activity.isFinishing() || activity.isDestroyed()) {
        return
      }
    }
  }


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view: RelativeLayout =
      LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_core_widget_banner_item_wrapper,
        parent, false) as RelativeLayout
    val param: ViewGroup.LayoutParams = view.getLayoutParams()
    // The inflater built these params from the parent because attachToRoot is false, so every page
    // fills the pager's height.
    param.height = RecyclerView.LayoutParams.MATCH_PARENT
    return CasePagerViewHolder(view)
  }
}
