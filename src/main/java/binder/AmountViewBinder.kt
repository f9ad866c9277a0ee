package binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.brief.ui.MainBusinessUtil
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import me.drakeet.multitype.ItemViewBinder
import report.Amount

/**
 * The title above one composition card of the main business detail page (MainBusinessView
 * builds an Amount before each Holding): the category the card breaks revenue down by, and the
 * currency label, which only the first card carries ("" on the others).
 */
class AmountViewBinder : ItemViewBinder<Amount, AmountViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.market_item_main_business_amount, parent, false))

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Amount) {
        holder.nameView.text = MainBusinessUtil.getMarketCategoryName(item.amount, holder.itemView.context)
        holder.currencyView.text = item.currency
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val currencyView: TextView = view.findViewById(R.id.tv_currency)
    }
}
