/*
 * Adds a recommended stock to the watchlist when its checkbox is checked. On success it shows a
 * success toast; on failure it shows a limit toast and unchecks the box.
 */
package com.symetor.asia.middleware.topsearches

import android.widget.CompoundButton
import com.symetor.asia.middleware.R
import com.symetor.asia.resource.widget.ToastPresenter

class RecommendCheckListener(val holder: TopSearchesAdapter.RecommendStockHolder, val adapter: TopSearchesAdapter) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Checked-state changes made while the holder is binding are ignored, so rebinding a row
        // never adds stocks.
        val mIsBinding = holder.isBinding
        if (mIsBinding) {
            return
        }
        if (isChecked) {
            val callback = adapter.callback
            val data = holder.data!!
            if (callback.addToWatchlist(data)) {
                // 添加自选成功
                ToastPresenter.ToastUtils.showBrandToastRes(R.string.resource_add_watchlist_success, button.context)
            } else {
                // 添加自选失败，恢复未选中状态
                ToastPresenter.ToastUtils.showToastRes(R.string.resource_add_watchlist_exceed, button.context)
                // Unchecking re-enters this listener with isChecked false, which does nothing.
                button.isChecked = false
                return
            }
        }
    }
}
