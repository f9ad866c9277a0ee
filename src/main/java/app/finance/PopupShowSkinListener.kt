/*
 * When the dialog shows, this asks the owner's context, if it is a BaseActivity, to apply skin
 * changes to the given view; otherwise nothing happens.
 */
package app.finance

import android.content.DialogInterface
import android.view.View
import com.symetor.asia.base.component.BaseActivity

class PopupShowSkinListener(private val owner: FinanceFrame, private val anchorView : View) : DialogInterface.OnShowListener{
    override fun onShow(dialog: DialogInterface?) {
        val context = owner.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(anchorView)
        }
    }
}
