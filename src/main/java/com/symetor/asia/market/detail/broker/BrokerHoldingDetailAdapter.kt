/*
 * Backs a pinned-section list of broker holding rows, with a header row at position 0 followed by
 * one row per BrokerTableItem. getCount, getItem and getItemViewType all apply the same one-row
 * shift, so list position p maps to items[p - 1]. getView inflates either the header or a row
 * layout, caches row views in a ViewHolder tag, and passes each view to the hosting BaseActivity
 * for skin updates. Only the header type is reported as pinned.
 */
package com.symetor.asia.market.detail.broker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import stock.colors.StockColorUtil
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.BrokerTableData.BrokerTableItem
import com.symetor.asia.resource.widget.PinnedSectionListView
import theme.ThemeColors

class BrokerHoldingDetailAdapter : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Replaced as a whole by the caller; while it is empty the adapter reports zero rows, so the
     * header is not shown either.
     */
    var items: List<BrokerTableItem> = emptyList()

    override fun isItemViewPinned(viewType: Int): Boolean = viewType == ITEM_HEADER

    // Position 0 is the header row, so the rows are shifted by one
    override fun getCount(): Int = if (items.isEmpty()) 0 else items.size + 1

    /**
     * Returns null for the header; position 3, for example, returns items[2].
     */
    override fun getItem(position: Int): Any? {
        return if (position == 0) null else items[position - 1]
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (position == 0) ITEM_HEADER else ITEM_NORMAL

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // The header layout binds no data, so a recycled header view is returned unchanged.
        if (position == 0) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_layout_broker_holding_detail_header_item, parent, false)
            }
        } else {
            var viewHolder: ViewHolder
            // A new row view stores its holder in the tag; a recycled row view of the same type
            // reads it back instead of calling findViewById again.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_layout_broker_holding_detail_item, parent, false)
                viewHolder = ViewHolder()
                viewHolder.tradeDay = view!!.findViewById(R.id.tv_time)
                viewHolder.holdRatio = view.findViewById(R.id.tv_ratio)
                viewHolder.shares = view.findViewById(R.id.tv_amount)
                viewHolder.netBuyShares = view.findViewById(R.id.buy_number)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }

            val context = parent.getContext()

            // Each field is reset to the default text and primary colour before binding, so a
            // recycled view never shows values from its previous row if the item is null.
            viewHolder.tradeDay.setText(R.string.resource_default_value)
            viewHolder.holdRatio.setText(R.string.resource_default_value)
            viewHolder.shares.setText(R.string.resource_default_value)
            viewHolder.netBuyShares.setText(R.string.resource_default_value)
            viewHolder.netBuyShares.setTextColor(ContextCompat.getColor(context, ThemeColors.getPrimaryTextColor()))

            val item = if (position == 0) null else items[position - 1]

            item?.apply {
                viewHolder.tradeDay.text = tradeDay
                viewHolder.holdRatio.text = shareHoldRatio
                viewHolder.shares.text = shares
                viewHolder.netBuyShares.text = netShares
                // The net buy colour follows the item's colorType through StockColorUtil,
                // overriding the primary colour set above.
                viewHolder.netBuyShares.setTextColor(StockColorUtil.getChangeTextColor(colorType, parent.getContext()))
            }
        }

        (view?.getContext() as? BaseActivity)?.apply { onTargetViewSkinChanged(view) }

        // Both branches assign view when it was null, so it is non-null here.
        return view!!
    }

    /**
     * Holds the four text views of a data row so recycled rows skip the lookups.
     */
    class ViewHolder {
        lateinit var tradeDay: TextView

        lateinit var holdRatio: TextView

        lateinit var shares: TextView

        lateinit var netBuyShares: TextView
    }

    companion object {

        /**
         * Two view types, matching getViewTypeCount; only the header type is pinned.
         */
        private const val ITEM_HEADER = 0
        private const val ITEM_NORMAL = 1
    }
}
