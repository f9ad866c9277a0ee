// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// mine_message_reminder.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.mine_message_reminder

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.R

val Activity.ctb_message_reminder: CustomToolbar get() = findViewById<CustomToolbar>(R.id.ctb_message_reminder)!!
val Activity.flel_status_container: FailedLoadingEmptyLayout get() = findViewById<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
val Activity.rv_message_reminder: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_message_reminder)!!
