// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// information_fragment_watchlist.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.information_fragment_watchlist

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout

val Fragment.failed_loading_empty_layout: FailedLoadingEmptyLayout get() = requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!
val Fragment.rlv_watchlist_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rlv_watchlist_list)!!
val Fragment.srl_refresh_watchlist: SkinSwipeRefreshLayout get() = requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_watchlist)!!
