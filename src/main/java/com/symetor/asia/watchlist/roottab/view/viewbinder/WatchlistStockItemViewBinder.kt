/*
 * Binds StockQuote rows in one watchlist tab's list and keeps them live. Each created holder gets
 * click, long-click and skin hooks, plus its own DataObserver on the tab's message LiveData, tied
 * to the fragment's lifecycle. A push rebinds the quote at the holder's current adapter position
 * unless the holder is marked recycled. bindStockItem serves both normal binds and pushes. It
 * fills the texts, colours the change badge from trade status, sort state and lotSize, flashes the
 * row for a nonzero status and sets tag icons.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundTextView
import stock.colors.StockColorUtil
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.daily.SkinRefreshTask
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.resource.R as ResourceR
import com.symetor.asia.resource.widget.tag.TagLayout
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import app.dispatch.DelayedAction
import app.listener.ClickListener
import me.drakeet.multitype.ItemViewBinder
import stock.StockQuote
import theme.ThemeColors

class WatchlistStockItemViewBinder(
    val fragment: WatchlistBaseFragment,
    val tabType: Int,
    val viewModel: WatchlistViewModel
) : ItemViewBinder<StockQuote, WatchlistStockItemViewBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stockItemLayout: ConstraintLayout = itemView.findViewById(R.id.cl_watchlist_stock_item)
        val marketLabel: ImageView = itemView.findViewById(R.id.iv_market_label)
        val nameText: TextView = itemView.findViewById(R.id.tv_stock_name)
        val codeText: TextView = itemView.findViewById(R.id.tv_stock_code)
        val priceText: TextView = itemView.findViewById(R.id.tv_current_price)
        val changeText: RoundTextView = itemView.findViewById(R.id.tv_quote_change)
        val delayIcon: ImageView = itemView.findViewById(R.id.iv_stock_delay)

        /**
         * Wraps the row's tl_label TagLayout; bindStockItem hands it the icon list for each quote.
         */
        val tagLayoutManager: TagLayoutManager = TagLayoutManager(
            TagLayoutManager.Config(
                context = itemView.context,
                tagLayout = itemView.findViewById<TagLayout>(R.id.tl_label)
            )
        )

        /**
         * Set when the holder is recycled and cleared on bind. While it is true, DataObserver
         * ignores pushed updates for this holder.
         */
        var recycled: Boolean = false
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_layout_stock_item, parent, false)
        val itemHolder = ViewHolder(view)

        (parent.context as? BaseActivity)?.let { activity ->
            val skinTask = SkinRefreshTask(this, itemHolder, itemHolder.changeText, emptyList())
            SkinManager.registerSkinView(activity, skinTask)
        }

        itemHolder.changeText.setOnClickListener(ClickDispatcher(this, 17))

        itemHolder.stockItemLayout.setOnClickListener(ClickListener(itemHolder, this, 7))

        // StockItemLongClickListener reads the quote from changeText.tag, set at the end of
        // bindStockItem, so the long press acts on the last bound quote.
        itemHolder.stockItemLayout.setOnLongClickListener(StockItemLongClickListener(itemHolder, this))

        // One observer is added per created holder, not per bind, and lives with the fragment's
        // lifecycle; the recycled flag is what keeps pushes out of holders sitting in the pool.
        viewModel.getMessageLiveData(tabType).observe(fragment, DataObserver(itemHolder) { holder, item ->
            bindStockItem(holder, item)
        })
        return itemHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockQuote) {
        // Cleared before binding so that pushes reach this holder again after it is reused.
        holder.recycled = false
        bindStockItem(holder, item)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycled = true
    }

    fun bindStockItem(bindView: ViewHolder, itemData: StockQuote) {
        val holder = bindView
        val item = itemData

        val changeText = holder.changeText
        val context = holder.itemView.context
        holder.marketLabel.setImageResource(MarketHelper.getMarketTagDrawable(item.stockName))
        holder.nameText.text = item.shortName
        holder.codeText.text = item.exchange
        holder.priceText.text = item.currentPrice

        val priceState = item.sector
        // The status text is derived from the quote's sector and then tested; a non-normal status
        // shows that text on the scale colour for 0 instead of a change figure.
        val tradeStatus = TradeStatusHelper.getTradeStatusText(context, priceState)
        val isNonNormal = TradeStatusHelper.isNonNormalStatus(context, tradeStatus)
        if (isNonNormal) {
            changeText.delegate.setBackgroundColor(StockColorUtil.getChangeScaleColor(0, context))
            changeText.text = TradeStatusHelper.getTradeStatusText(context, priceState)
        } else {
            // Requires the tab's sort state to already hold a value. falling 0, 1 or 2 shows
            // change rate, change value or market value; any other value leaves the badge text
            // unchanged.
            val sortState = viewModel.getSortStateLiveData(tabType).value!!
            when (sortState.falling) {
                0 -> changeText.text = item.changeRate
                1 -> changeText.text = item.changeValue
                2 -> changeText.text = item.marketValue
            }

            // lotSize picks the badge colour, and a lotSize of 0 also selects the theme text
            // colour below.
            changeText.delegate.setBackgroundColor(StockColorUtil.getChangeScaleColor(item.lotSize, context))

            // A nonzero status gives a one-off flash: the gradient is set, a DelayedAction is
            // posted on the layout for 500 ms later, and status is reset to 0 so later binds of
            // the same quote do not flash again.
            if (item.status != 0) {
                val ss = StockColorUtil.adjustForColorMode(item.status)
                // After colour-mode adjustment, a positive value picks the up gradient, a negative
                // one the down gradient, and zero a plain colour.
                val layoutRes = when {
                    ss > 0 -> {
                        ResourceR.drawable.resource_shape_stock_up_gradient
                    }
                    ss < 0 -> {
                        ResourceR.drawable.resource_shape_stock_down_gradient
                    }
                    else -> ResourceR.color.resource_color_00_00
                }

                // flash the row background, then reset it after a short delay
                holder.stockItemLayout.setBackgroundResource(layoutRes)
                holder.stockItemLayout.postDelayed(
                    DelayedAction(holder.stockItemLayout, 5),
                    500L
                )
                item.status = 0
            }
        }
        // The dark text reads on the up and down fills; the unchanged fill (the skin's scale4) takes the skin's text30.
        changeText.setTextColor(ContextCompat.getColor(context, if (isNonNormal || item.lotSize == 0)
            ThemeColors.primaryTextColor() else ResourceR.color.resource_color_11151b))
        // Stored for the long-click listener, which refuses rows whose tag is not a StockQuote.
        changeText.tag = item

        // The delay icon is hidden on every bind; nothing in this binder shows it.
        holder.delayIcon.visibility = View.GONE

        // the recent tab shows no tag icons
        if (tabType != 3) {
            val tagManager = holder.tagLayoutManager
            // Icons are added in the order halted, watched, alerted; an empty list is still
            // passed, so a reused row drops its old tags.
            val tags = ArrayList<Int>()
            if (item.halted) {
                tags.add(R.drawable.resource_ic_remind)
            }
            if (item.watched) {
                tags.add(R.drawable.resource_ic_news)
            }

            if (item.alerted) {
                tags.add(R.drawable.resource_ic_report)
            }
            tagManager.setTags(tags)
        }
    }

    class DataObserver(
        val holder: ViewHolder,
        val callback: (ViewHolder, StockQuote) -> Unit
    ) : Observer<Pair<Boolean, List<Any>>> {
        override fun onChanged(it: Pair<Boolean, List<Any>>) {
            if (!holder.recycled) {
                // getOrNull returns null for any position outside the list, including -1 while the
                // holder has no position; non-StockQuote entries are skipped as well, and the
                // pair's Boolean is not read.
                val item = it.second.getOrNull(holder.adapterPosition)
                if (item is StockQuote) {
                    callback.invoke(holder, item)
                }
            }
        }
    }
}
