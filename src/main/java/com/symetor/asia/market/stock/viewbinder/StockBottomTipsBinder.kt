/*
 * Binds a StockStateMarker to a footer tips row whose inflated root is itself the text view. Each
 * bind clears the row's text. When the row is attached, the hosting BaseActivity re-applies its
 * skin to it.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockStateMarker
import me.drakeet.multitype.ItemViewBinder

class StockBottomTipsBinder : ItemViewBinder<StockStateMarker, StockBottomTipsBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_stock_bottom_tips, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockStateMarker) {
        holder.tipsView.text = null
    }

    /**
     * The skin is refreshed when the row is attached rather than when it is bound, and only under
     * a BaseActivity host.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        /**
         * The cast needs market_stock_bottom_tips to have a TextView as its root; any other root
         * throws ClassCastException when the holder is created.
         */
        val tipsView = root as TextView
    }
}
