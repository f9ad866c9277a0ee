/*
 * A skinned dialog holding an ExpireDateWheel with cancel and complete buttons. The fields read
 * views from the superclass's dialog, so that layout must already be inflated when they
 * initialize. init styles the wheel from skin colors, starts it with no dates, registers a skin
 * updater when the host is a BaseActivity, and puts one click listener on both buttons. On
 * complete, the wheel's current date is sent to the view model of the builder's binder target;
 * both buttons then dismiss the dialog.
 */
package com.symetor.asia.resource.widget.validdate

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.middleware.manager.SkinColorUpdater
import com.symetor.asia.resource.R
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import java.text.ParseException

class ExpireDateDialog(builder: Builder) : SkinDialog(
        context = builder.context,
        layoutId = R.layout.resource_dialog_valid_date,
        dialogGravity = -1
) {
    class Builder(val context: Context) {
        var binder: StockDelegate?=null
    }

    /**
     * Text size and line spacing are passed to the wheel once in init.
     */
    private val wheelTextSize = 18f
    private val wheelLineSpacing = 1.6f
    private val selectedColorKey = "resource_skin_color_text30_333544"

    private val separatorColorKey = "resource_skin_color_separator20_33_00"

    /**
     * Kept so applySkin can fall back to the bundled colors and getHostContext can return it.
     */
    private val hostContext = builder.context

    /**
     * The view needs to be bound.
     */
    private val cancelView = dialog.findViewById<TextView>(R.id.tv_cancel)
    private val completeView = dialog.findViewById<TextView>(R.id.tv_complete)
    val dateWheel = dialog.findViewById<ExpireDateWheel>(R.id.vdw_date)

    /**
     * Receives the selected date.
     */
    private val binder = builder.binder

    init {
        applySkin(dateWheel)
        dateWheel.setWheelTextSize(wheelTextSize)
        dateWheel.setLineSpacingMultiplier(wheelLineSpacing)
        // The wheel starts empty; dates appear only once the owner calls setValidDateList on the
        // public dateWheel.
        dateWheel.setValidDateList(arrayListOf())

        (hostContext as? BaseActivity)?.let {
            // The non-null assertion throws if the dialog has no window at this point.
            SkinManager.registerSkinView(
                    skinChangeListener = it,
                    skinView = SkinColorUpdater(this, dialog.window!!.decorView, listOf(), 1)
            )
        }

        val clickListener: (View) -> Unit = { view ->

            when (view) {
                cancelView -> {
                    dismiss()
                }
                // With no binder or no current date nothing is sent, but the dialog still closes;
                // the binder's target must be a PlaceOrderExpireDateViewBinder or the cast throws,
                // since only ParseException is caught.
                completeView -> {
                    try {
                        binder?.let{ stockBinder ->
                            dateWheel.date?.let { it1 -> (stockBinder.target as PlaceOrderExpireDateViewBinder).viewModel.selectExpireDate(it1) }
                        }


                    } catch (e: ParseException) {
                        // A parse failure is only logged, and the dismiss below still runs.
                        Logs.e("%s", e)
                    }

                    dismiss()
                }
            }
        }

        // One shared listener tells the buttons apart by comparing the clicked view with each
        // field.
        arrayOf(cancelView, completeView).forEach {
            it.setOnClickListener(clickListener)
        }
    }

    override fun getHostContext(): Context? {
        return hostContext
    }

    /**
     * Apply skin colors to the wheel.
     */
    fun applySkin(wheel: ExpireDateWheel) {
        // The skin's color for the key wins, and the bundled resource is used when the lookup
        // returns null.
        val textColor = SkinManager.getResourceHelper().getColor(selectedColorKey)
                ?: ContextCompat.getColor(hostContext, R.color.resource_skin_color_text30_333544)
        // Keeps the center color's RGB with alpha 128 of 255, about half opacity, for the items
        // away from the center.
        val textAlphaColor = Color.argb(
                128,
                Color.red(textColor),
                Color.green(textColor),
                Color.blue(textColor)
        )
        val dividerColor = SkinManager.getResourceHelper().getColor(separatorColorKey)
                ?: ContextCompat.getColor(hostContext, R.color.resource_skin_color_separator20_33_00)
        wheel.setWheelTextColorCenter(textColor)
        wheel.setWheelTextColorOut(textAlphaColor)
        wheel.setWheelDividerColor(dividerColor)
    }
}
