// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// market_activity_photo_recognition.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.market_activity_photo_recognition

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.symetor.asia.app.R

val Activity.fl_recognition_container: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_recognition_container)!!
val Activity.iv_backwards: ImageView get() = findViewById<ImageView>(R.id.iv_backwards)!!
val Activity.tv_content_title: TextView get() = findViewById<TextView>(R.id.tv_content_title)!!
