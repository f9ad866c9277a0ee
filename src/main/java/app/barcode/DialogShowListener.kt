/*
 * Reacts to a dialog being shown in one of two ways chosen by kind: kind 0 reapplies skin to the
 * dialog's decor view when the target is a BaseActivity, and any other kind checks the category
 * selector checkbox in the target RealTimeFragment's view.
 */
package app.barcode

import android.view.View
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.CheckBox
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.information.R
import com.symetor.asia.information.realtime.RealTimeFragment

class DialogShowListener(val target: Any?, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                val context = target as Context?
                if (context is BaseActivity) {
                    context.onTargetViewSkinChanged(((dialog as Dialog).window)!!.decorView)
                }
            }
            else -> {
                target as RealTimeFragment
                (target.requireView().findViewById<View>(R.id.cb_category_selector) as CheckBox).isChecked = true
            }
        }
    }
}
