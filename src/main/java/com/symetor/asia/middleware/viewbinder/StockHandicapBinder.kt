/*
 * Binds a StockHandicapModel to a row with buy and sell labels, their percentages and counts, a
 * two-color ratio bar, a nested two-column grid of StockHandicapItemModel entries and an optional
 * haze overlay. Each ViewHolder sets up its grid adapter and bar colors once in init. Each bind
 * only pushes the model's prepared texts, colors, progress and list into those views, so all
 * formatting is done before the model reaches this binder.
 */
package com.symetor.asia.middleware.viewbinder

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import stock.colors.StockColorUtil
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class StockHandicapBinder : ItemViewBinder<StockHandicapModel, StockHandicapBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.middleware_stock_handicap_item, parent, false))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockHandicapModel) {

        bindHandicap(holder, item)

    }

    /**
     * Reassigns every view from the model, so a recycled holder keeps nothing from its previous
     * item; onBindViewHolder only delegates here.
     */
    fun bindHandicap(holder: ViewHolder, item: StockHandicapModel) {
        holder.buyHandicapView.apply {
            text = item.buyHandicapText
            setTextColor(item.buyHandicapTextColor)
        }
        holder.buyPercentView.text = item.buyPercentText

        holder.sellHandicapView.apply {
            text = item.sellHandicapText
            setTextColor(item.sellHandicapTextColor)
        }

        holder.sellPercentView.text = item.sellPercentText

        // The clip drawable shows the buy color over a share of the width equal to ratioProgress
        // relative to the bar's max. With a max of 100, a value of 60 fills the left 60% and
        // leaves the sell background visible on the right 40%.
        holder.handicapProgress.progress = item.ratioProgress

        holder.buyCountView.text = item.buyCount
        holder.sellCountView.text = item.sellCount

        // The nested list is replaced wholesale and redrawn with notifyDataSetChanged, so every
        // grid cell rebinds on each outer bind.
        holder.handicapAdapter.items = item.listHandicap
        holder.handicapAdapter.notifyDataSetChanged()

        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        holder.hazyView.visibility = if (item.isHazy) View.VISIBLE else View.GONE

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val hazyView = itemView.findViewById<View>(R.id.v_hazy)

        val buyHandicapView: TextView = itemView.findViewById(R.id.tv_buy_handicap)
        val buyPercentView: TextView = itemView.findViewById(R.id.tv_buy_percent)

        val sellHandicapView: TextView = itemView.findViewById(R.id.tv_sell_handicap)
        val sellPercentView: TextView = itemView.findViewById(R.id.tv_sell_percent)

        val handicapProgress: ProgressBar = itemView.findViewById(R.id.pb_handicap)

        val buyCountView: TextView = itemView.findViewById(R.id.tv_buy_count)
        val sellCountView: TextView = itemView.findViewById(R.id.tv_sell_count)

        /**
         * One adapter per holder, kept across binds; its registration in init happens before any
         * items are set.
         */
        val handicapAdapter: MultiTypeAdapter = MultiTypeAdapter()

        init {
            val handicapRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_handicap)
            // Entries fill two per row, so five entries take three rows.
            handicapRecyclerView.layoutManager = GridLayoutManager(itemView.context, 2)
            handicapAdapter.register(StockHandicapItemModel::class.java, StockHandicapItemBinder())
            handicapRecyclerView.adapter = handicapAdapter

            // Buy side drawn as the clipped progress, sell side as the background
            handicapProgress.progressDrawable = ClipDrawable(
                ColorDrawable(
                    StockColorUtil.getChangeTextColor(
                        1,
                        itemView.context
                    )
                ),
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )

            // Both bar colors are read once when the holder is created, so a later color change
            // reaches the bar only in holders created after it.
            handicapProgress.setBackgroundColor(
                StockColorUtil.getChangeTextColor(
                    -1,
                    itemView.context
                )
            )
        }

    }
}
