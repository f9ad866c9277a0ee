/*
 * Re-applies theme colors to a second set of target types on skin change, dispatching in
 * onSkinChanged on the kind given to the primary constructor. The secondary constructors fix the
 * kind for each target type: the named constants SKIN_FRAGMENT, SKIN_ACTIVITY, SKIN_LAYOUT and
 * SKIN_ITEMVIEW, or the bare values 6, 7 and 8. Each branch casts target to the type its kind
 * implies, so target and kind must agree. Any kind without its own branch falls into else, which
 * treats the target as a SuperGraphLayout.
 */
package com.symetor.asia.information.daily

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundConstraintLayout
import cn.belnorex.ui.core.roundview.RoundTextView
import stock.colors.StockColorUtil
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import com.symetor.asia.market.detail.analysis.AnalystRatingLayout
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionItemView
import com.symetor.asia.market.detail.broker.BrokerHoldingDetailActivity
import com.symetor.asia.market.detail.capital.CapitalFlowTrendLayout
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.mine.controller.MineActivity
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistStockItemViewBinder
import stock.StockQuote
import theme.ThemeColors

/**
 * Skin change task: [kind] selects how [target] gets its theme colors re-applied.
 */
class SkinRefreshTask(target: Any, view: View, skinPropertyList: List<Nothing>, kind: Int) :
    SkinAttrBinding(view, skinPropertyList) {
    constructor(fragment: DailyChildTabFragment, view: View, skinPropertyList: List<Nothing>) : this(fragment,view,skinPropertyList,SKIN_FRAGMENT)

    constructor(activity: BrokerHoldingDetailActivity, view: View, skinPropertyList: List<Nothing>) : this(activity,view,skinPropertyList,SKIN_ACTIVITY)

    constructor(view: MainBusinessCompositionItemView, text: MainBusinessCompositionItemView) : this(view,text, listOf(),6)

    constructor(layout: CapitalFlowTrendLayout, indicator: CapitalFlowTrendLayout) : this(layout,indicator, listOf(),7)

    constructor(layout: AnalystRatingLayout, skinPropertyList: List<Nothing>) : this(layout,layout,skinPropertyList,SKIN_LAYOUT)

    /**
     * The binder argument is not stored: the holder becomes target and the title text view becomes
     * the bound view.
     */
    constructor(binder: WatchlistStockItemViewBinder, holder: WatchlistStockItemViewBinder.ViewHolder, title: RoundTextView,skinPropertyList: List<Nothing>) : this(holder,title,skinPropertyList,SKIN_ITEMVIEW)

    /**
     * Kind 8 has no branch of its own and is handled by the else branch.
     */
    constructor(layout: SuperGraphLayout, view: View) : this(layout,view, listOf(),8)

    private val target : Any = target

    private val kind : Int = kind

    /**
     * Named kinds only; the values 2, 3, 6, 7 and 8 appear as bare literals in the constructors
     * and in onSkinChanged.
     */
    companion object{
        const val SKIN_FRAGMENT = 0
        const val SKIN_ACTIVITY = 1
        const val SKIN_ITEMVIEW = 4
        const val SKIN_LAYOUT = 5
    }

    override fun onSkinChanged() {
        when(kind){
            // The date decoration is removed before its colors change and added back afterwards.
            // Re-adding makes the RecyclerView redraw with the new title colors and keeps it from
            // being registered twice.
            SKIN_FRAGMENT -> {
                (target as DailyChildTabFragment).apply {
                    (findCachedView<View>(R.id.rv_daily_list) as RecyclerView).removeItemDecoration(dateItemDecoration)
                    dateItemDecoration.titleBackgroundColor = ContextCompat.getColor(requireContext(), ThemeColors.dividerColor())
                    dateItemDecoration.titleTextColor = ContextCompat.getColor(requireContext(), ThemeColors.secondaryTextColor())
                    (findCachedView<View>(R.id.rv_daily_list) as RecyclerView).addItemDecoration(dateItemDecoration)
                }
            }
            SKIN_ACTIVITY -> (target as BrokerHoldingDetailActivity).applyGraphColors()
            // The color is looked up by prefixed name in the skin resources. When the skin has no
            // such color the result is null and the dialog background is left as it was.
            2 -> {
                val color = SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")
                if (color != null) {
                    val dialog = target as SkinDialog
                    dialog.contentView.findViewById<RoundConstraintLayout>(MiddlewareR.id.rcl_alert_bg)
                        .delegate.setBackgroundColor(color.toInt())
                }
            }
            3 -> (target as MineActivity).updateMessageIcon()
            // This branch acts only if binding code stored a StockQuote as the tag of changeText;
            // with any other tag or none, nothing changes.
            SKIN_ITEMVIEW -> {
                val holder = target as WatchlistStockItemViewBinder.ViewHolder
                val changeText = holder.changeText
                val tag = changeText.tag
                // Only quotes whose lotSize is 0 get their change background reset, using
                // getChangeScaleColor with 0, and their text the skin's text30. Other tags are left as they are.
                if (tag is StockQuote && tag.lotSize == 0){
                    changeText.delegate.setBackgroundColor(StockColorUtil.getChangeScaleColor(0,changeText.context))
                    changeText.setTextColor(ContextCompat.getColor(changeText.context, ThemeColors.primaryTextColor()))
                }
            }
            SKIN_LAYOUT -> (target as AnalystRatingLayout).applyColors()
            // The ring's inner circle takes the background color so it blends with the page, and
            // invalidate forces a redraw with the new color.
            6 -> {
                val itemView = target as MainBusinessCompositionItemView
                itemView.ringView.setInnerCircleColor(ContextCompat.getColor(itemView.context, ThemeColors.backgroundColor()))
                itemView.ringView.invalidate()
            }
            7 -> (target as CapitalFlowTrendLayout).applyColors()
            else -> {
                // Reached by kind 8 and by any other value not matched above.
                val layout = target as SuperGraphLayout
                layout.refreshTabColors()
            }
        }
    }

}
