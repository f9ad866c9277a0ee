/*
 * Re-applies theme colors to one of several target types when the skin changes, choosing the work
 * by the integer kind fixed at construction. Each secondary constructor pairs a target type with
 * its kind: 0 for DailyInfoFragment, 2 for TargetPricePredictionLayout, 3 for ShortSellLayout and
 * 4 for TodayCapitalFlowLayout. onSkinChanged casts target back to the type its kind implies, so a
 * kind that does not match its target throws ClassCastException. Colors are resolved through
 * ContextCompat from ThemeColors ids at the moment of the change, so they follow the active skin.
 */
package com.symetor.asia.information.daily

import android.view.View
import androidx.core.content.ContextCompat
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import com.symetor.asia.market.detail.analysis.TargetPricePredictionLayout
import com.symetor.asia.market.detail.capital.ShortSellLayout
import com.symetor.asia.market.detail.capital.TodayCapitalFlowLayout
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator
import com.symetor.asia.trade.confirmdialog.viewbinder.OrderConfirmFeeContainerViewBinder
import app.dialog.OptionChooseDialog
import theme.ThemeColors

/**
 * Skin change task: [kind] selects how [target] gets its theme colors re-applied.
 */
class SkinColorTask(target: Any, view: View, skinPropertyList: List<Nothing>, kind: Int) :
    SkinAttrBinding(view, skinPropertyList) {

    /**
     * The indicator is the bound view, but the fragment is kept as target so onSkinChanged can
     * fetch the indicator again through getCachedView.
     */
    constructor(fragment: DailyInfoFragment, indicator: View, skinPropertyList: List<Nothing>) : this(fragment, indicator, skinPropertyList, 0)

    /**
     * The layout acts as both target and bound view.
     */
    constructor(layout: TargetPricePredictionLayout, skinPropertyList: List<Nothing>) : this(layout, layout, skinPropertyList, 2)

    constructor(layout: ShortSellLayout, view: ShortSellLayout) : this(layout, view, listOf(), 3)

    constructor(layout: TodayCapitalFlowLayout, view: TodayCapitalFlowLayout) : this(layout, view, listOf(), 4)

    private val target: Any = target

    private val kind: Int = kind

    /**
     * Kind 1 expects an OrderConfirmFeeContainerViewBinder.ViewHolder, and any kind not listed
     * expects an OptionChooseDialog.
     */
    override fun onSkinChanged() {
        when (kind) {
            // The fragment must still be attached and have its view, because requireContext and
            // the non-null cast of the cached indicator both throw otherwise.
            0 -> {
                (target as DailyInfoFragment).apply {
                    (getCachedView(R.id.csi_indicator) as CenterScaleIndicator).setUnselectedTextColor(ContextCompat.getColor(target.requireContext(), ThemeColors.secondaryTextColor()))
                    (getCachedView(R.id.csi_indicator) as CenterScaleIndicator).invalidate()
                }
            }
            1 -> {
                val holder = target as OrderConfirmFeeContainerViewBinder.ViewHolder
                holder.containerLayout.delegate.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, ThemeColors.cardBackgroundColor()))
            }
            2 -> (target as TargetPricePredictionLayout).applyIndicatorColors()
            // Every color field of shortSellingGraph is reset from the theme, and then invalidate
            // is called because assigning the fields alone does not repaint the graph.
            3 -> {
                val layout = target as ShortSellLayout
                layout.shortSellingGraph.borderColor = ContextCompat.getColor(layout.context,
                    ThemeColors.dividerColor())
                layout.shortSellingGraph.dialogBorderColor = ContextCompat.getColor(layout.context,
                    ThemeColors.borderColor())
                layout.shortSellingGraph.selectDateBgColor = ContextCompat.getColor(layout.context,
                    ThemeColors.backgroundColor())
                layout.shortSellingGraph.selectDateBorderColor = ContextCompat.getColor(layout.context, ThemeColors.textColor())
                layout.shortSellingGraph.ordinateLabelColor = ContextCompat.getColor(layout.context, ThemeColors.textColor())
                layout.shortSellingGraph.indicatorLineColor = ContextCompat.getColor(layout.context, ThemeColors.textColor())
                layout.shortSellingGraph.dialogBgColor = ContextCompat.getColor(layout.context,
                    ThemeColors.dividerColor())
                layout.shortSellingGraph.dialogTextColor = ContextCompat.getColor(layout.context,
                    ThemeColors.textColor())
                layout.shortSellingGraph.emptyColor = ContextCompat.getColor(layout.context, ThemeColors.textColor())
                layout.shortSellingGraph.dividerColor = ContextCompat.getColor(layout.context,
                    ThemeColors.dividerColor())
                layout.shortSellingGraph.invalidate()
            }
            4 -> (target as TodayCapitalFlowLayout).applyThemeColors()
            else -> (target as OptionChooseDialog<*>).applySkin()
        }
    }

}
