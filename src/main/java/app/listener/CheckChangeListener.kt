/*
 * Handles a checkbox change using the integer key given at construction. Key 0 refreshes the
 * footer of a watchlist edit row. Any other key copies the checked state into a StockPageState's
 * tradeEnabled flag.
 */
package app.listener

import android.widget.CompoundButton
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.StockPageState
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder

/**
 * desc   : checkbox listener
 */
class CheckChangeListener(target: Any, key: Int) : CompoundButton.OnCheckedChangeListener {
    private val target: Any
    private val key: Int

    /**
     * Always selects key 0, so the holder goes to the footer branch; the binder argument plays no
     * part in the result.
     */
    constructor(holder: WatchlistEditBinder.ViewHolder, listener: WatchlistEditBinder) : this(holder, 0)

    init {
        this.target = target
        this.key = key
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // The target is cast per key, so a target of the wrong type throws ClassCastException
        // here.
        when (key) {
            0 -> {
                val _target = target as WatchlistEditBinder.ViewHolder
                WatchlistEditBinder.updateFooter(_target)
            }
            else -> {
                val _target = target as StockPageState
                _target.tradeEnabled = isChecked
            }
        }
    }
}
