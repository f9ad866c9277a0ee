/*
 * Binds one RevenueRow into an inflated row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the layout, and the ViewHolder looks up its five views just once. onBindViewHolder then
 * only copies the item's fields into those views, so a recycled holder is rebound without new
 * lookups. Each attach hands the row to the host activity.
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
import report.RevenueRow

/**
 * One business line of a main business composition table: its ring colour, name, revenue,
 * year-on-year growth and share of revenue (all preformatted by MainBusinessUtil).
 */
class RevenueRowBinder : ItemViewBinder<RevenueRow, RevenueRowBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.market_item_main_business_revenue_row, parent, false))

    /**
     * Runs on every attach, not only after creation, so a recycled row reaches
     * onTargetViewSkinChanged again. A context that is not a BaseActivity skips the call.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RevenueRow) {
        // color is an ARGB colour value, not a resource id, because setBackgroundColor takes the
        // value itself.
        holder.colorView.setBackgroundColor(item.color)
        holder.nameView.text = item.name
        holder.revenueView.text = item.revenue
        holder.growthView.text = item.growth
        holder.proportionView.text = item.proportion
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: View = view.findViewById(R.id.v_color)
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val revenueView: TextView = view.findViewById(R.id.tv_revenue)
        val growthView: TextView = view.findViewById(R.id.tv_growth)
        val proportionView: TextView = view.findViewById(R.id.tv_proportion)
    }
}
