package welmevan

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.symetor.asia.network.model.market.WelmeVanResp
import io.reactivex.functions.Consumer

/**
 * A hot-stock page's list hook: a pull to refresh reloads the list without the status view, and a
 * loaded list fills the adapter. The header and the footer (delay tip and disclaimer) show only
 * with rows; an empty list shows the empty view.
 */
class ItemAdapter(val view: WelmeVanView) : SwipeRefreshLayout.OnRefreshListener, Consumer<Any?> {

    override fun onRefresh() {
        view.loadHotStocks(false)
    }

    override fun accept(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = result as List<WelmeVanResp>
        val adapter = view.adapter
        adapter.setItems(list)
        val visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        adapter.headerView.visibility = visibility
        adapter.footerView.visibility = visibility
        // The delay tip applies when any row's quote is delayed ("1").
        adapter.delayTipView.visibility = if (list.any { it.delay == "1" }) View.VISIBLE else View.GONE
        if (list.isEmpty()) {
            view.statusLayout.showEmpty()
        } else {
            view.statusLayout.showContent()
        }
    }
}
