/*
 * Binds a hot section from a MarketTabHotTitleItem: a title, a more button and a three-column
 * nested RecyclerView. The nested MultiTypeAdapter and its grid are set up once per holder, with
 * MarketHotItemViewBinder handling HotRankItem3 cells. Each bind only swaps the adapter's items
 * and refreshes the list. When attached, the section gets the host BaseActivity's skin.
 */
package com.symetor.asia.market.viewbinder

import app.market.action.ClickDispatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import marketmodel.HotRankItem3
import marketmodel.MarketTabHotTitleItem
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

class MarketTabHotTitleViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>()  {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view=inflater.inflate(R.layout.market_popular_item,parent,false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val context=holder.itemView.context
        val popularItem=item as MarketTabHotTitleItem
        holder.title.text=popularItem.title
        // The more button's listener is replaced on every bind, so it dispatches the current
        // section item.
        holder.moreButton.setOnClickListener(ClickDispatcher(popularItem, context));
        // The item list is replaced whole and then fully refreshed. No diffing is done against the
        // previous section's items.
        holder.adapter.items=popularItem.items;
        holder.adapter.notifyDataSetChanged();
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        val title:TextView=view.findViewById(R.id.tv_about)
        val moreButton:View=view.findViewById(R.id.rl_query_more)
        val adapter=MultiTypeAdapter();

        init {
            val recyclerView:RecyclerView=view.findViewById(R.id.rc_hot_industry);
            recyclerView.layoutManager=GridLayoutManager(view.context,3);
            // The nested cells come from MarketHotItemViewBinder, which casts the context to
            // BaseActivity without checking. This section therefore also needs a BaseActivity
            // host.
            adapter.register(HotRankItem3::class.java,MarketHotItemViewBinder());
            recyclerView.adapter=adapter;
        }
    }
}
