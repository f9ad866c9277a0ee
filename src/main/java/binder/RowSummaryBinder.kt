/*
 * Binds a RowSummary into the title row of a composition table. The ViewHolder finds the four text
 * views once per inflated row. Each bind then writes the item's name, revenue, growth and
 * proportion texts into them unchanged. Unlike the revenue rows, this row has no colour view. Each
 * attach passes the row to the host BaseActivity's onTargetViewSkinChanged.
 */
package binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import me.drakeet.multitype.ItemViewBinder
import report.RowSummary

/**
 * The header row of a main business composition table (the column titles), aligned with the
 * RevenueRowBinder rows below it.
 */
class RowSummaryBinder : ItemViewBinder<RowSummary, RowSummaryBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.market_item_main_business_row_summary, parent, false))

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RowSummary) {
        holder.nameView.text = item.name
        holder.revenueView.text = item.revenue
        holder.growthView.text = item.growth
        holder.proportionView.text = item.proportion
    }

    /**
     * These ids are the same as in the revenue row layout, one per column, so the header and the
     * rows name their columns alike.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val revenueView: TextView = view.findViewById(R.id.tv_revenue)
        val growthView: TextView = view.findViewById(R.id.tv_growth)
        val proportionView: TextView = view.findViewById(R.id.tv_proportion)
    }
}
