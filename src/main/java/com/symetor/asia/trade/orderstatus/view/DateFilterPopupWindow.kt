package com.symetor.asia.trade.orderstatus.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.belnorex.logger.Logs
import com.symetor.asia.app.ViewClickHandler
import com.symetor.asia.home.controller.PopupDismissHandler
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import filter.FilterStateCallback
import app.popup.CustomPopupWindow

/**
 * Date filter popup. Reset selects the 30-day option and notifies filterListener when one is set.
 */
class DateFilterPopupWindow(
    activity: HistoryOrderActivity,
    val orderViewModel: OrderFilterViewModel,
    val account: TradeAccountBean?
) :
    CustomPopupWindow(activity), Resettable {

    var filterListener: FilterStateCallback? = null

    val dateGroup: RadioGroup
    lateinit var nearly30Days: RadioButton
    val nearly7DaysButton: RadioButton
    lateinit var resetBtn: TextView
    lateinit var confirmBtn: TextView

    init {
        // Old content is cleared first, so only the date filter layout is in the popup.
        contentLayout.removeAllViews()
        View.inflate(context, R.layout.trade_order_date_filter, contentLayout)
        dateGroup = contentLayout.findViewById(R.id.rg_date)
        nearly30Days = contentLayout.findViewById(R.id.rb_nearly_30_day)
        nearly7DaysButton = contentLayout.findViewById(R.id.rb_nearly_7_day)
        resetBtn = contentLayout.findViewById(R.id.tv_reset_btn)
        confirmBtn = contentLayout.findViewById(R.id.tv_confirm_btn)
        resetBtn.setOnClickListener {
            reset()
        }
        confirmBtn.setOnClickListener(ViewClickHandler(this, 9))
        setOnDismissListener(PopupDismissHandler(this, 1))
    }


    /**
     * Reset never leaves the group empty; it always falls back to the 30-day option.
     */
    override fun reset() {
        nearly30Days.isChecked = true
        filterListener?.onReset()
        Logs.e("filter by date, on reset btn click, reset checkbox status")
    }
}
