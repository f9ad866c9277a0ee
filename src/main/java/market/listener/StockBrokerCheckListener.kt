/*
 * Handles the broker section toggle: the item's own listener is told first, then the holder's
 * broker adapter is refilled with item.items when checked or with limitList when unchecked, and
 * every row is redrawn through notifyDataSetChanged.
 */
package market.listener

import android.widget.CompoundButton

import com.symetor.asia.market.stock.viewbinder.StockBrokerBinder
import com.symetor.asia.market.stock.viewmodel.SwitchListState

/**
 * 经纪板块选择事件回调
 */
class StockBrokerCheckListener(
    private val item: SwitchListState,
    private val binder: StockBrokerBinder,
    private val holder: StockBrokerBinder.ViewHolder,
    private val limitList: List<Any>
) : CompoundButton.OnCheckedChangeListener{

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.listener.onCheckedChanged(buttonView, isChecked)
        val dataList = if (isChecked) item.items else limitList
        binder.apply {
            holder.brokerAdapter.apply {
                setItems(dataList)
                notifyDataSetChanged()
            }
        }
    }
}
