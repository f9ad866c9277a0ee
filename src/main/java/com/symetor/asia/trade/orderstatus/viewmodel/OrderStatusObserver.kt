/*
 * Routes each emitted value to one of three handlers, picked by the constructor's type code,
 * casting owner, extra and the value to the types that branch expects. Type 0 passes request
 * status to TodayOrderViewModel. Type 1 recolours a stock-code frame based on input errors. Any
 * other type turns an account number into that account's capital and pushes it into a
 * MediatorLiveData. The casts are not checked ahead of time, so pairing a type code with the wrong
 * owner or extra fails when the first value arrives.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.trade.R
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.trade.portfolio.PortfolioMapService
import trade.model.InputError
import trade.model.InputErrorState

class OrderStatusObserver(val owner: Any, val extra: Any, val type: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {

            0 -> TodayOrderViewModel.handleOrderRequestStatus(
                owner as SwitchAccountViewModel,
                extra as TodayOrderViewModel,
                value as Pair<String, Status>?
            )

            1 -> {
                val viewHolder = owner as PlaceOrderStockViewBinder.ViewHolder
                val context = extra as Context
                val error = (value as InputErrorState?)
                val stockCodeFrame = viewHolder.stockCodeFrame
                // A null state, or one without StockCodeEmpty, falls to the skin colour, so
                // clearing the error restores the normal background.
                if (error != null && error.errors.contains(InputError.StockCodeEmpty)) {
                    stockCodeFrame.delegate.setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.resource_color_26_ff5a50
                        )
                    )
                } else {
                    // If the skin helper has no colour for this key, the background is left as it
                    // was.
                    SkinManager.getResourceHelper()
                        .getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
                        ?.let { stockCodeFrame.delegate.setBackgroundColor(it) }
                }
            }

            else -> {
                val mapService = owner as PortfolioMapService
                val liveData = extra as MediatorLiveData<Pair<String, AccountCapital>>
                val pair = value as Pair<String, String>?
                pair?.run {
                    val accountNum = pair.first
                    mapService.getAccountState(accountNum).run {
                        // Only the first element of the incoming pair is used; observers get the
                        // account number paired with the capitalInfo of that account's state.
                        liveData.value = accountNum to capitalInfo
                    }
                }
            }

        }
    }
}
