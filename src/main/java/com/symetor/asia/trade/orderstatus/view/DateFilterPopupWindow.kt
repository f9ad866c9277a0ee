/*
 * Builds the history page's date filter popup by replacing the base popup's content with the date
 * layout and wiring its buttons. Reset selects the 30-day option. Through the CapturedState that
 * SkinAwareFilterController assigns to filterListener, reset also restyles the filter checkbox to
 * its unfiltered look. Confirm clicks and dismissal go to separate handler objects given this
 * popup.
 */
package com.symetor.asia.trade.orderstatus.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.belnorex.logger.Logs
import com.symetor.asia.app.ClickDispatcher as ViewClickHandler
import com.symetor.asia.home.controller.HomeTabDismissListener as PopupDismissHandler
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import android.content.Context
import android.widget.CheckBox
import app.callback2.CapturedState
import app.popup.CustomPopupWindow

class DateFilterPopupWindow(
    activity: HistoryOrderActivity,
    val viewModel: OrderFilterViewModel,
    val account: TradeAccountBean?
) :
    CustomPopupWindow(activity), Resettable {

    /**
     * SkinAwareFilterController sets this for its "2" entry. While it is null, reset only changes
     * the radio selection.
     */
    var filterListener: CapturedState? = null

    val radioGroup: RadioGroup
    lateinit var nearly30Days: RadioButton
    val nearly7Days: RadioButton
    lateinit var resetBtn: TextView
    lateinit var confirmBtn: TextView

    init {
        // Clearing first makes the inflated layout replace whatever the base popup put in
        // contentLayout, instead of being added after it.
        contentLayout.removeAllViews()
        View.inflate(context, R.layout.trade_order_date_filter, contentLayout)
        // The lookups must run after inflation, and every lateinit field is assigned here before
        // any click can reach reset.
        radioGroup = contentLayout.findViewById(R.id.rg_date)
        nearly30Days = contentLayout.findViewById(R.id.rb_nearly_30_day)
        nearly7Days = contentLayout.findViewById(R.id.rb_nearly_7_day)
        resetBtn = contentLayout.findViewById(R.id.tv_reset_btn)
        confirmBtn = contentLayout.findViewById(R.id.tv_confirm_btn)
        resetBtn.setOnClickListener {
            reset()
        }
        confirmBtn.setOnClickListener(ViewClickHandler(this, 9))
        setOnDismissListener(PopupDismissHandler(this, 1))
    }


    override fun reset() {
        nearly30Days.isChecked = true
        // The filter box goes back to its unfiltered look, titled with the 30-day option.
        filterListener?.run {
            // The casts expect the controller, context and checkbox that the controller passed
            // when it built this state.
            val stateContext = ownerContext as Context
            SkinAwareFilterController.applyStyle(
                owner as SkinAwareFilterController, stateContext, checkBox as CheckBox, false,
                "resource_skin_text_blue_and_text90_selector", null,
                nearly30Days.text.toString(),
                "resource_skin_blue_and_gray_triangle_selector"
            )
        }
        Logs.e("filter by date, on reset btn click, reset checkbox status")
    }
}
