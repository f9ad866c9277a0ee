/*
 * Binds one grid cell of a HotRankItem3, setting its title, coloured rate, company and numberRate
 * texts, plus a click dispatcher for the item. MarketTabHotTitleViewBinder registers this binder
 * for the nested three-column grid inside each hot section. The cell's views are found once in the
 * ViewHolder and refilled on each bind. On attach, the cell asks its activity to reapply skin.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import app.ui.click.ClickDispatcher
import marketmodel.HotRankItem3
import me.drakeet.multitype.ItemViewBinder

class MarketHotItemViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view=inflater.inflate(R.layout.market_grid_view,parent,false);
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        // The cast is unchecked, so the hosting context must be a BaseActivity. Any other context
        // throws ClassCastException here.
        val context=holder.itemView.context as BaseActivity
        context.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val popularItem=item as HotRankItem3
        holder.title.text=popularItem.title
        // rateColor is passed straight to setTextColor, so it must already be a resolved colour
        // int and not a resource id.
        holder.rate.setTextColor(popularItem.rateColor)
        holder.rate.text=popularItem.rate
        holder.company.setText(popularItem.company)
        holder.numberRate.setText(popularItem.numberRate)
        //点击
        holder.itemView.setOnClickListener(ClickDispatcher(popularItem, 26))
    }

    /**
     * The four text views are looked up once, when the holder is created. Binds only reassign
     * their content.
     */
    class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        //名称
        val title:TextView=view.findViewById(R.id.tv_title);
        //涨幅
        val rate:TextView=view.findViewById(R.id.tv_rate);
        val company:TextView=view.findViewById(R.id.tv_company);
        val numberRate:TextView=view.findViewById(R.id.tv_number_rate)
    }
}
