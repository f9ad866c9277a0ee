// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// trade_order_tab_fragement.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.trade_order_tab_fragement

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout

val Fragment.cb_order_type_selector: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_order_type_selector)!!
val Fragment.cb_stock_selector: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cb_stock_selector)!!
val Fragment.cl_search_layout: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cl_search_layout)!!
val Fragment.failed_loading_empty_layout: FailedLoadingEmptyLayout get() = requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!
val Fragment.rlv_order_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rlv_order_list)!!
val Fragment.srl_refresh_order: SkinSwipeRefreshLayout get() = requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order)!!
val Fragment.tv_history_order: TextView get() = requireView().findViewById<TextView>(R.id.tv_history_order)!!
val Fragment.tv_order_date: TextView get() = requireView().findViewById<TextView>(R.id.tv_order_date)!!
val Fragment.v_second_line: View get() = requireView().findViewById<View>(R.id.v_second_line)!!
