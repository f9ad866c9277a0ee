/*
 * Handles the latest-information section toggle by first forwarding the change to the item's
 * listener, then switching the holder's information adapter between item.items when checked and
 * the limitList given at construction when unchecked, redrawing all rows with
 * notifyDataSetChanged.
 */
package market.listener

import android.widget.CompoundButton

import com.symetor.asia.market.stock.viewbinder.StockFoldInformationBinder
import com.symetor.asia.market.stock.viewmodel.SwitchListModel

/**
 * 最新资讯板块选择事件回调
 *
 */
class StockFoldCheckListener(
    private val item: SwitchListModel,
    private val binder: StockFoldInformationBinder,
    private val holder: StockFoldInformationBinder.ViewHolder,
    private val limitList: List<Any>
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.listener.onCheckedChanged(buttonView, isChecked)
        val dataList = if (isChecked) item.items else limitList
        binder.apply {
            holder.informationAdapter.apply {
                setItems(dataList)
                notifyDataSetChanged()
            }
        }
    }
}
