/*
 * Skin-change binding shared by several widgets, where the constructor used decides what
 * onSkinChanged repaints. The dialog constructor takes kind from its caller and stores the
 * SkinDialog. The other two fix kind at 2 or 3, store the chart layout, and pass their second
 * argument as the bound view with no attributes. On each skin change, the stored target is cast
 * back to the type its kind implies and its colours are reapplied.
 */
package com.symetor.asia.middleware.manager

import android.view.View
import androidx.core.content.ContextCompat
import cn.belnorex.ui.core.roundview.RoundConstraintLayout
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.market.detail.capital.HKStockHoldRatioLayout
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.middleware.R
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.validdate.ExpireDateDialog
import theme.ThemeColors

class SkinColorUpdater : SkinAttrBinding {

    /**
     * 0 and 1 come from the dialog constructor, 2 from HKStockHoldRatioLayout and 3 from
     * MultiBigOrderFlowLayout; onSkinChanged treats any value above 2 as the last case.
     */
    private val kind: Int

    /**
     * Held as Any, so kind must match the stored object's type, or the cast in onSkinChanged
     * throws ClassCastException.
     */
    private val target: Any

    /**
     * With kind 1, the dialog must be an ExpireDateDialog, since that branch casts to it.
     */
    constructor(dialog: SkinDialog, view: View, list: List<Any>, kind: Int) : super(view, list) {
        this.kind = kind
        this.target = dialog
    }

    constructor(layout: HKStockHoldRatioLayout, list: HKStockHoldRatioLayout) : super(list, emptyList()) {
        this.kind = 2
        this.target = layout
    }

    constructor(layout: MultiBigOrderFlowLayout, list: MultiBigOrderFlowLayout) : super(list, emptyList()) {
        this.kind = 3
        this.target = layout
    }

    override fun onSkinChanged() {
        when (this.kind) {
            0 -> {
                val rclAlertBg = SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")
                // A missing prefixed colour leaves rcl_alert_bg as it is.
                if (rclAlertBg != null) {
                    (this.target as SkinDialog).contentView.findViewById<RoundConstraintLayout>(R.id.rcl_alert_bg).delegate.setBackgroundColor(rclAlertBg.toInt())
                }
            }

            1 -> {
                // Delegates the restyle to the dialog's own applySkin, passing its date wheel.
                with(this.target as ExpireDateDialog) {
                    applySkin(this.dateWheel)
                }
            }

            2 -> {
                // The layout label lets the nested with on shareHoldGraph reach the outer layout's
                // context for colour lookups.
                with (this.target as HKStockHoldRatioLayout) layout@{
                    with (this.shareHoldGraph) {
                        // Each setter gets a colour int that ContextCompat resolves from a
                        // ThemeColors resource id against the layout's context; several graph
                        // parts share the same id.
                        setBorderColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.chart999999_ffffff()) }
                        )
                        setDialogBorderColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.text_CCCCCC_999999()) }
                        )
                        setSelectDateBgColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.bg_ffffff_2c2c2c()) }
                        )
                        setSelectDateBorderColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.line_EEEEEE_191919()) }
                        )
                        setOrdinateLabelColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.line_EEEEEE_191919()) }
                        )
                        setIndicatorLineColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.line_EEEEEE_191919()) }
                        )
                        setDialogBgColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.chart999999_ffffff()) }
                        )
                        setDialogTextColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.line_EEEEEE_191919()) }
                        )
                        setEmptyColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.line_EEEEEE_191919()) }
                        )
                        setDividerColor(this@layout.context.let {
                            ContextCompat.getColor(it, ThemeColors.chart999999_ffffff()) }
                        )
                        // Asks the graph to redraw, so the new colours show without waiting for
                        // another change.
                        invalidate()
                    }
                }
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here, including 3 from the
                // MultiBigOrderFlowLayout constructor; that layout recolours itself.
                with(this.target as MultiBigOrderFlowLayout) {
                    applyColors()
                }
            }
        }
    }
}
