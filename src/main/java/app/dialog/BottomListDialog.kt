/*
 * Builds a bottom sheet dialog that lists BottomListItem rows, taking its whole setup from a
 * Builder. The constructor reads the builder's context, title, show and dismiss listeners,
 * cancelable flag and items, then wires them into the views found in the SkinDialog layout. Items
 * are copied into the adapter once, so changing the builder afterwards does not change a dialog
 * that was already made. Builder.items holds Any, but BottomListItem is the only type given a
 * binder.
 */
package app.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DelegatingAdapter
import app.barcode.DialogShowListener
import app.ui.actions.ClickAction
import cn.belnorex.ui.core.roundview.RoundConstraintLayout
import com.symetor.asia.resource.R
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.bottomselectdialog.BottomListViewBinder
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import com.symetor.asia.trade.placeorder.viewbinder.DialogDismissListener
import me.drakeet.multitype.MultiTypeAdapter
import theme.ThemeColors

class BottomListDialog<T>(builder: Builder<T>) : SkinDialog(
    builder.context, R.layout.resource_bottom_list_dialog, -1
) {
    val context: Context
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    val statusListener: DelegatingHolder?

    init {
        context = builder.context
        statusListener = builder.statusListener

        val root = dialog.findViewById<RoundConstraintLayout>(R.id.cl_bottom_list_dialog)!!
        val itemList = dialog.findViewById<RecyclerView>(R.id.rv_list)!!
        val closeButton = dialog.findViewById<ImageView>(R.id.iv_close)!!
        val tvTitle: TextView = dialog.findViewById(R.id.tv_title)

        val items = ArrayList<Any>()
        // Each row binder receives a DelegatingAdapter built around this dialog, which is a
        // separate object from the statusListener field copied from the builder.
        val statusListener = DelegatingAdapter(this)
        // The unchecked cast lets a binder typed for BottomListItem<T> register under the raw
        // class, since T is erased at runtime.
        adapter.register(BottomListItem::class.java as Class<BottomListItem<T>>, BottomListViewBinder<T>(statusListener))
        closeButton.setOnClickListener(ClickAction(this, 11))
        itemList.layoutManager = LinearLayoutManager(context)
        itemList.adapter = adapter

        dialog.setOnShowListener(builder.onShowListener)
        // A dismiss listener is set only when the builder holds one; a null one leaves
        // SkinDialog's default untouched.
        builder.onDismissListener?.let {
            setDismiss(it)
        }
        tvTitle.setText(builder.title)
        setCancelable(builder.cancelable)
        items.clear()
        items.addAll(builder.items)
        adapter.items = items
        adapter.notifyDataSetChanged()

        // The background colour is resolved from the current theme once, at construction.
        root.delegate.setBackgroundColor(ContextCompat.getColor(context, ThemeColors.dialogBackgroundColor()))
    }

    override fun getHostContext(): Context? {
        return context
    }

    /**
     * Set the fields and fill items first, then pass the builder to BottomListDialog, which reads
     * each field only in its constructor.
     */
    class Builder<T>(val context: Context) {
        var title: String? = null
        var statusListener: DelegatingHolder? = null
        var onShowListener: DialogShowListener? = null
        var onDismissListener: DialogDismissListener? = null
        val items = ArrayList<Any>()
        var cancelable: Boolean = true
    }

}
