/*
 * Routes the three TextWatcher callbacks to behaviour chosen by type, and casts target to whatever
 * that type expects. In onTextChanged, type 0 updates an amount view binder's view-model and type
 * 1 calls target as a four-argument callback. Type 2 does nothing there, and every other type asks
 * a CcbaLoginView to recheck its input. In afterTextChanged, type 2 refreshes a
 * WarrantRangeFilterLayout's clear button. The cast runs on each callback, so a target of the
 * wrong kind throws ClassCastException on the first text change, not at construction.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.text.Editable
import android.text.TextWatcher
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.market.widget.WarrantRangeFilterLayout
import trade.model.InputError

class ActionTextWatcher(
    val target: Any,
    val type: Int = 0 // 使用 type 参数区分调用场景
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // 如果需要 beforeTextChanged 的逻辑，可以在这里根据 type 调用处理
        when (type) {
            0 -> s?.let { handleSequence(it, start, count, after) }
            1 -> s?.let { handleSequence2(it, start, count, after) }
            2 -> s?.let { handleSequence3(it, start, count, after) }
            3 -> s?.let { handleSequence4(it, start, count, after) }
            4 -> s?.let { handleSequence5(it, start, count, after) }
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 如果需要 onTextChanged 的逻辑，可以在这里根据 type 调用处理
        when (type) {
            0 -> { // 股票金额输入框
                // Type 0 pushes the amount first and always clears OddStockError. AmountNull and
                // AmountZero are cleared only when the text is non-empty, so deleting to an empty
                // field, or a null s, leaves those two errors in place.
                val targetViewBinder = target as PlaceOrderAmountViewBinder
                targetViewBinder.viewModel.run {
                    changeStockAmount(s)
                    clearTargetInteractiveError(InputError.AmountError.OddStockError)
                    if (s?.isEmpty() == false) {
                        clearTargetInteractiveError(InputError.AmountError.AmountNull)
                        clearTargetInteractiveError(InputError.AmountError.AmountZero)
                    }
                }
            }

            // Type 1 passes the arguments on unchanged. Function parameter types are erased at
            // runtime, so the cast only checks that target is a four-argument function.
            1 -> { // 股票代码输入
                (target as (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit).invoke(s, start, before, count)
            }

            2 -> {}

            else -> {
                // Reached for type 3, type 4 and any other value not listed above.
                val targetViewBinder = target as CcbaLoginView
                targetViewBinder.checkInputState()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // 如果需要 afterTextChanged 的逻辑，可以在这里根据 type 调用处理
        when (type) {
            0 -> s?.let { handleEditable(it) }
            1 -> s?.let { handleEditable2(it) }
            2 -> {
                val filterLayout = target as WarrantRangeFilterLayout
                filterLayout.updateClearButton()
            }
            3 -> {}
            else -> {}
        }
    }

    fun handleSequence(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    fun handleEditable(editable: Editable) {

    }

    fun handleSequence2(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun handleEditable2(editable: Editable) {

    }

    fun handleSequence3(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    fun handleEditable3(s: Editable) {

    }


    fun handleSequence4(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    fun handleSequence5(s: CharSequence, start: Int, count: Int, after: Int) {

    }

}
