// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// market_activity_hot_stock.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.market_activity_hot_stock

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator

val Activity.csi_indicator: CenterScaleIndicator get() = findViewById<CenterScaleIndicator>(R.id.csi_indicator)!!
val Activity.custom_toolbar: CustomToolbar get() = findViewById<CustomToolbar>(R.id.custom_toolbar)!!
val Activity.view_pager: ViewPager get() = findViewById<ViewPager>(R.id.view_pager)!!
