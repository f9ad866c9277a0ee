// Stand-in for the views that the Kotlin Android Extensions plugin generates for layout
// account_activity_sign_hkidr_success.xml (the plugin refuses Kotlin 1.9): one property per view that the code uses.
package kotlinx.android.synthetic.main.account_activity_sign_hkidr_success

import android.app.Activity
import android.widget.Button
import com.symetor.asia.app.R

val Activity.btn_confirm: Button get() = findViewById<Button>(R.id.btn_confirm)!!
