/*
 * Shows a skinned list of typed options, with an optional DialogTitle header above them and a
 * separate cancel view. The dialog is set up from an OptionDialogBuilder. Option rows go through
 * DialogOptionViewBinder, whose clicks go to OptionClickDispatcher(this, 15), and the cancel view
 * uses ClickAction(this, 12). The builder's cancelable flag decides whether rows get a divider and
 * is stored in showDivider, which applySkin reads. When the host is a BaseActivity, a
 * SkinColorTask is registered so that SkinManager can restyle the dialog, and applySkin colours
 * the container and cancel view.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.actions.ClickAction
import cn.belnorex.ui.core.decorator.LineDividerItemDecoration
import cn.belnorex.ui.core.roundview.RoundLinearLayout
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.controller.CallbackDispatcher as OptionClickDispatcher
import com.symetor.asia.information.daily.SkinColorTask
import com.symetor.asia.resource.R
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.bottomselectdialog.DialogOptionViewBinder
import com.symetor.asia.resource.widget.bottomselectdialog.DialogTitleViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import theme.ThemeColors

class OptionChooseDialog<T>(builder: OptionDialogBuilder<T>) : SkinDialog(
    builder.context, R.layout.resource_dialog_choose, -1
) {
    val context: Context
    val llSelectionContainer: RoundLinearLayout
    val rvOptions: RecyclerView
    val tvCancel: RoundTextView
    /**
     * Copied from the builder and may be null.
     */
    val listener: OptionSelectListener<T>?
    var showDivider = true

    var selected: DialogTitle? = null

    init {
        context = builder.context
        llSelectionContainer = dialog.findViewById(R.id.rll_selection_container)
        rvOptions = dialog.findViewById(R.id.rv_selection_list)
        tvCancel = dialog.findViewById(R.id.tv_cancel)
        listener = builder.listener
        val items = ArrayList<DialogOption<T>>()
        showDivider = true

        tvCancel.setOnClickListener(ClickAction(this, 12))

        val adapter = MultiTypeAdapter()
        adapter.register(DialogTitle::class.java, DialogTitleViewBinder())

        val controller = DialogOptionViewBinder<T>()
        controller.controller = OptionClickDispatcher(this, 15)
        adapter.register(DialogOption::class.java as Class<DialogOption<T>>, controller)

        rvOptions.layoutManager = LinearLayoutManager(context)
        rvOptions.adapter = adapter

        dialog.setOnShowListener(builder.onShowListener)
        builder.onDismissListener?.let {
            setDismiss(it)
        }
        selected = builder.selected
        items.clear()
        items.addAll(builder.options)

        // On a fresh RecyclerView the else branch finds no decoration, so it removes nothing.
        if (builder.cancelable) {
            val decoration = LineDividerItemDecoration(ContextCompat.getColor(context, ThemeColors.dividerColor()))
            rvOptions.addItemDecoration(decoration)
        } else {
            if (rvOptions.itemDecorationCount > 0) {
                rvOptions.removeItemDecorationAt(0)
            }
        }
        showDivider = builder.cancelable

        (context as? BaseActivity)?.apply {
            // Inside apply, this is the activity, so the registration is tied to that host.
            SkinManager.registerSkinView(this,
                SkinColorTask(
                    this@OptionChooseDialog,
                    this@OptionChooseDialog.dialog.window.decorView,
                    emptyList(),
                    5
                )
            )
        }

        applySkin()
        // The selected header, if any, is shown above the options
        val current = selected
        // With header H and options A and B, the list is [H, A, B]; with no header it is just [A,
        // B].
        val data: List<Any> = if (current != null) {
            listOf(current, *items.toTypedArray())
        } else {
            items
        }
        adapter.items = data
        adapter.notifyDataSetChanged()
    }

    override fun getHostContext(): Context? {
        return context
    }

    /**
     * Re-applies the skin colour and divider, and can run again after construction.
     */
    fun applySkin() {
        var color = SkinManager.getResourceHelper()
            .getColorWithPrefix("resource_skin_color_dialog_fd")
        // If the skin colour is missing, the colour steps are skipped but the divider is still
        // refreshed.
        color?.toInt()?.apply {
            llSelectionContainer.delegate.setBackgroundColor(this)
            tvCancel.delegate.setBackgroundColor(this)

            // Alpha 77 out of 255 keeps the skin colour's RGB at about 30% opacity for the pressed
            // state.
            tvCancel.delegate.backgroundPressColor = Color.argb(77, Color.red(this), Color.green(this), Color.blue(this))
            tvCancel.delegate.updateBackground()
        }
        if (!showDivider) {
            return
        }

        // Removing decoration 0 before adding a new one keeps the divider count at one on repeated
        // calls.
        if (rvOptions.itemDecorationCount > 0) {
            rvOptions.removeItemDecorationAt(0)
        }
        rvOptions.addItemDecoration(LineDividerItemDecoration(ContextCompat.getColor(context, ThemeColors.dividerColor())))
    }

    class OptionDialogBuilder<T>(val context: Context) {
        var listener: OptionSelectListener<T>? = null
        var onShowListener: DialogInterface.OnShowListener? = null
        var onDismissListener: DialogInterface.OnDismissListener? = null
        val options = ArrayList<DialogOption<T>>()
        var selected: DialogTitle? = null
        var cancelable: Boolean = true

        /**
         * Replaces the options rather than adding to them.
         */
        fun setOptions(optionList: List<DialogOption<T>>) {
            options.clear()
            options.addAll(optionList)
        }

    }

    interface OptionSelectListener<T> {

        fun onSelect(option: T)
    }
}
