/*
 * Shows a list of top-searched stocks, each row with a market tag, a bilingual name, a
 * description, a colored change ratio and a watchlist toggle. Rows come from items, and
 * onCreateViewHolder always creates a RecommendStockHolder, so every cast of a holder to that type
 * holds. bind asks the TopSearchesDataSource callback whether the item is in the watchlist. The
 * toggle's change listener is given both the holder and the adapter.
 */
package com.symetor.asia.middleware.topsearches

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder
import com.symetor.asia.resource.widget.tag.TagLayout
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import stock.colors.StockColorUtil

class TopSearchesAdapter(val callback: TopSearchesDataSource) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE = 0
    }

    //全部条目数据
    var items: ArrayList<TopSearchesItem> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recommendStockHolder = (holder as RecommendStockHolder)
        // The item is stored on the holder before bind, so the holder keeps the item it currently
        // shows.
        recommendStockHolder.data = items[position]
        recommendStockHolder.bind(position, recommendStockHolder.data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendStockHolder(parent)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as RecommendStockHolder
        super.onViewAttachedToWindow(holder)
        val activity = holder.itemView.context as? BaseActivity
        activity?.onTargetViewSkinChanged(holder.itemView)
    }

    /**
     * Inner so the holder can read the adapter's callback and pass the adapter to the check
     * listener.
     */
    inner class RecommendStockHolder(viewGroup: ViewGroup) : RecyclerViewHolder<TopSearchesItem>(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.middleware_layout_top_searches_item, viewGroup, false)) {

        val nameView: TextView = itemView.findViewById(R.id.tv_stock_name)
        val descView: TextView = itemView.findViewById(R.id.tv_stock_desc)
        val changeRatioView: TextView = itemView.findViewById(R.id.tv_change_ratio)
        val addButton: RadioButton = itemView.findViewById(R.id.rb_add)
        val tagLayoutManager: TagLayoutManager

        //是否正在绑定中
        var isBinding = false

        init {

            //初始化标签显示管理
            val config = TagLayoutManager.Config(itemView.context, itemView.findViewById<TagLayout>(R.id.tl_tag))
            tagLayoutManager = TagLayoutManager(config)

            //关注选项点击事件
            addButton.setOnCheckedChangeListener(RecommendCheckListener(this, this@TopSearchesAdapter))
        }

        override fun bind(position: Int, data: TopSearchesItem) {

            val market = data.exchange
            val productType = data.productType

            //展示市场、股票标签
            val marketTag = MarketHelper.getMarketTagDrawable(market)
            tagLayoutManager.setTagResources(*intArrayOf(marketTag, -1))

            //展示名称，双语
            val name = MarketHelper.getBilingualName(data.name, data.enName)
            nameView.text = name

            //展示描述文字
            descView.text = data.desc

            //展示涨跌率
            val ratio = data.changeRatio
            changeRatioView.text = ratio

            //根据涨跌变更涨跌率颜色
            changeRatioView.setTextColor(StockColorUtil.getChangeTextColor(data.changeFlag, itemView.context))

            //展示是否在自选中状态
            isBinding = true
            val isSelected = callback.isInWatchlist(data)
            addButton.isChecked = isSelected
            // When MarketUtils.isTypeTwo is true the toggle is INVISIBLE, not GONE, so the row
            // keeps its space.
            addButton.visibility = if (MarketUtils.isTypeTwo(productType)) View.INVISIBLE else View.VISIBLE
            isBinding = false

            // Replaced on every bind so a recycled row reports clicks for its current data.
            itemView.setOnClickListener(DispatchingClickListener(this, data, 1)) //监听事件
        }
    }

}
