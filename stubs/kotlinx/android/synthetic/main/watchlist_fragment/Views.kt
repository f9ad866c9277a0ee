// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// watchlist_fragment.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.watchlist_fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.NonHorizontalInterceptedSwipeRefreshLayout

val Fragment.cl_watchlist_filter: View get() = requireView().findViewById<View>(R.id.cl_watchlist_filter)!!
val Fragment.iv_price_order: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_price_order)!!
val Fragment.iv_value_order: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_value_order)!!
val Fragment.ll_change_ratio: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_change_ratio)!!
val Fragment.ll_current_price: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_current_price)!!
val Fragment.rv_watchlist: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_watchlist)!!
val Fragment.srl_watchlist: NonHorizontalInterceptedSwipeRefreshLayout get() = requireView().findViewById<NonHorizontalInterceptedSwipeRefreshLayout>(R.id.srl_watchlist)!!
