// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// trade_activity_order_detail.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.trade_activity_order_detail

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R

val Activity.cl_order_process_layout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_order_process_layout)!!
val Activity.custom_toolbar: CustomToolbar get() = findViewById<CustomToolbar>(R.id.custom_toolbar)!!
val Activity.ll_cancel_order: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_cancel_order)!!
val Activity.ll_order_change: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_order_change)!!
val Activity.rv_order_detail: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_order_detail)!!
val Activity.tv_cancel_order: TextView get() = findViewById<TextView>(R.id.tv_cancel_order)!!
val Activity.tv_order_change: TextView get() = findViewById<TextView>(R.id.tv_order_change)!!
val Activity.v_first_line: View get() = findViewById<View>(R.id.v_first_line)!!
