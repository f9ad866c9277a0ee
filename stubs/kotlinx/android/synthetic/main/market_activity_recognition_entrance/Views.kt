// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// market_activity_recognition_entrance.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.market_activity_recognition_entrance

import android.app.Activity
import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R

val Activity.custom_toolbar: CustomToolbar get() = findViewById<CustomToolbar>(R.id.custom_toolbar)!!
val Activity.tv_choose_photo: TextView get() = findViewById<TextView>(R.id.tv_choose_photo)!!
