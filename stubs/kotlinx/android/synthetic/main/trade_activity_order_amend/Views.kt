// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// trade_activity_order_amend.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.trade_activity_order_amend

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout

val Activity.ctb_trade_amend: CustomToolbar get() = findViewById<CustomToolbar>(R.id.ctb_trade_amend)!!
val Activity.rv_order_amend: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_order_amend)!!
val Activity.srf_refresh: SkinSwipeRefreshLayout get() = findViewById<SkinSwipeRefreshLayout>(R.id.srf_refresh)!!
