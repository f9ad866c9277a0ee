/*
 * Shows a prompt row for users with no trade account, backed by a NoOpenAccountModel whose fields
 * are never read. Its only interactive part is the open-account text. Each bind gives it a
 * ClickDispatcher built from the holder and code 5. When attached inside a BaseActivity, the row
 * has the current skin reapplied.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.NoOpenAccountModel
import app.market.action.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import me.drakeet.multitype.ItemViewBinder

class NoTradeAccountViewBinder : ItemViewBinder<NoOpenAccountModel, NoTradeAccountViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_no_trade_account_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder.itemView.context is BaseActivity) {
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NoOpenAccountModel) {
        // Set on each bind, replacing any listener left on a recycled holder.
        holder.openAccountText.setOnClickListener(ClickDispatcher(holder, 5))
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val openAccountText: TextView = v.findViewById(R.id.tv_open_account)
    }
}
