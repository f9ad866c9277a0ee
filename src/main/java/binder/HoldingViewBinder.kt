package binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionItemView
import me.drakeet.multitype.ItemViewBinder
import report.Holding

/**
 * One composition card of the main business detail page: the ring and the revenue table of one
 * category (MainBusinessCompositionItemView, as the brief page's composition pager shows it).
 */
class HoldingViewBinder : ItemViewBinder<Holding, HoldingViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.market_layout_main_business_composition_view, parent, false)
            as MainBusinessCompositionItemView)

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Holding) {
        holder.compositionView.bindData(item)
    }

    class ViewHolder(val compositionView: MainBusinessCompositionItemView) : RecyclerView.ViewHolder(compositionView)
}
