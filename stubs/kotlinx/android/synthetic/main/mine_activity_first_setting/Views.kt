// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// mine_activity_first_setting.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.mine_activity_first_setting

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R

val Activity.custom_toolbar: CustomToolbar get() = findViewById<CustomToolbar>(R.id.custom_toolbar)!!
val Activity.rv_setting_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_setting_list)!!
val Activity.tv_confirm_btn: TextView get() = findViewById<TextView>(R.id.tv_confirm_btn)!!
