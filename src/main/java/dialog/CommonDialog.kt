package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import app.listener.ClickListener

/**
 * The app's shared layout dialog: inflates layoutResId as the content of a plain Dialog and lets
 * callers fill texts and bind button actions by view id. SkinDialog adds skinning on top.
 */
open class CommonDialog @JvmOverloads constructor(
    context: Context,
    @LayoutRes layoutResId: Int,
    themeResId: Int = 0
) {

    @JvmField
    val dialog: Dialog = Dialog(context, themeResId).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    // Inflated under the window's content view, which then holds it, so that the skin record of the
    // layout's root has a parent to find it in, as its children's records have.
    @JvmField
    val contentView: View = LayoutInflater.from(context).inflate(layoutResId, dialog.findViewById(android.R.id.content), false)

    init {
        dialog.setContentView(contentView)
        // The layouts draw their own rounded background.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun setText(@IdRes id: Int, text: CharSequence?) {
        contentView.findViewById<TextView>(id)?.text = text
    }

    fun setTextRes(@IdRes id: Int, @StringRes resId: Int) {
        contentView.findViewById<TextView>(id)?.setText(resId)
    }

    /**
     * A click runs the action, if any, and then closes the dialog.
     */
    fun setClick(@IdRes id: Int, action: CallRunnable?) {
        contentView.findViewById<View>(id)?.setOnClickListener(ClickListener(this, action, 1))
    }

    fun setDismiss(listener: DialogInterface.OnDismissListener?) {
        dialog.setOnDismissListener(listener)
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    open fun show() {
        dialog.show()
    }

    open fun dismiss() {
        dialog.dismiss()
    }
}
