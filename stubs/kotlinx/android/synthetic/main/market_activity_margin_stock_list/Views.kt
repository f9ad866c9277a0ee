// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// market_activity_margin_stock_list.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.market_activity_margin_stock_list

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout

val Activity.custom_toolbar: CustomToolbar get() = findViewById<CustomToolbar>(R.id.custom_toolbar)!!
val Activity.flel_status_container: FailedLoadingEmptyLayout get() = findViewById<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
val Activity.iv_change_ratio_icon: ImageView get() = findViewById<ImageView>(R.id.iv_change_ratio_icon)!!
val Activity.ll_price_change: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_price_change)!!
val Activity.rcv_content: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_content)!!
val Activity.srl_layout: SkinSwipeRefreshLayout get() = findViewById<SkinSwipeRefreshLayout>(R.id.srl_layout)!!
