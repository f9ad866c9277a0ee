/*
 * Wires a row of filter checkboxes to their popups from a map keyed "1", "2" and "3". Each entry
 * holds the box, its popup and the anchor the popup drops from. The constructor styles each box
 * from the current skin, attaches key-specific handlers and registers itself as a skin listener,
 * and applyStyle records style names in skinKeys so refreshSkin can reapply them. After a click,
 * uncheckOthers leaves at most the clicked popup open. release unregisters the controller and
 * disposes the stock popup's subscriptions.
 */
package com.symetor.asia.trade.orderstatus.view

import android.content.Context
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import app.callback2.CapturedState
import app.barcode.ActionDispatcher
import com.symetor.asia.base.skin.SkinChangeListener
import com.symetor.asia.base.skin.SkinManager
import app.popup.CustomPopupWindow
import java.util.LinkedHashMap
import kotlin.Pair
import kotlin.Triple

class SkinAwareFilterController(context: Context, val filters: LinkedHashMap<String, Triple<CheckBox, CustomPopupWindow, View>>) : SkinChangeListener {
    /**
     * Holds, per checkbox, the color selector name (possibly null) and the drawable name last
     * given to applyStyle. refreshSkin does not restyle boxes that never went through applyStyle.
     */
    val skinKeys = LinkedHashMap<CheckBox, Pair<String?, String>>()

    init {
        // Registration happens in init, so until release runs, SkinManager's listener list holds
        // this controller and, through filters, its views and popups.
        SkinManager.skinChangeListeners.add(this)
        filters.forEach { filter ->
            val (checkBox, popupWindow, filterIcon) = filter.value
            // A null lookup result leaves the box's current text color or drawable unchanged.
            SkinManager.getResourceHelper().getColorStateList("resource_skin_text_blue_and_text90_selector")?.let {
                checkBox.setTextColor(it)
            }
            SkinManager.getResourceHelper().getDrawable(
                checkBox,
                "resource_skin_blue_and_gray_triangle_selector"
            )?.let {
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    it,
                    null
                )
            }
            // Keys "1" and "2" get the toggle listener, and "3" gets the checkbox-driven listener
            // plus a dismiss listener. Any other key is only styled.
            when (filter.key) {
                "1" -> {
                    (popupWindow as OrderFilterPopupWindow).filterListener = CapturedState(this, 0, context, checkBox)
                    checkBox.setOnClickListener(
                        PopupToggleClickListener(
                            popupWindow,
                            checkBox,
                            filterIcon,
                            this
                        )
                    )
                    popupWindow.checkBoxHolder = ActionDispatcher(checkBox, 19)
                }
                "2" -> {
                    (popupWindow as DateFilterPopupWindow).filterListener = CapturedState(this, 2, context, checkBox)
                    checkBox.setOnClickListener(
                        PopupToggleClickListener(
                            popupWindow,
                            checkBox,
                            filterIcon,
                            this
                        )
                    )
                    popupWindow.checkBoxHolder = ActionDispatcher(checkBox, 19)
                }
                "3" -> {
                    val stockPopupWindow = popupWindow as StockFilterPopupWindow
                    // This listener also fires when uncheckOthers or dismissAll dismisses the
                    // stock popup, so its box is unchecked however it closes.
                    stockPopupWindow.setOnDismissListener(FilterPopupDismissListener(checkBox, stockPopupWindow))
                    stockPopupWindow.checkBoxState = CapturedState(this, 1, context, checkBox)
                    checkBox.setOnClickListener(
                        FilterCheckBoxClickListener(
                            checkBox,
                            popupWindow,
                            this,
                            filters,
                            filterIcon
                        )
                    )
                }
                else -> {
                }
            }
        }
    }

    companion object {
        fun uncheckOthers(
            clickedId: Int, filterMap: LinkedHashMap<String, Triple<CheckBox, CustomPopupWindow, View>>
        ) {
            filterMap.forEach { filter ->
                val (checkBox, popupWindow) = filter.value
                // Entries are matched by view id, so any box that shares the clicked box's id is
                // left as it is.
                if (checkBox.id != clickedId) {
                    popupWindow.dismiss()
                    checkBox.isChecked = false
                }
            }
        }

        fun applyStyle(controller: SkinAwareFilterController, context: Context, box: CheckBox, checked: Boolean, textColorPrimary: String?, textColor: Int?, text: String?, drawable: String) {
            // Only the names are recorded, not the fixed textColor, so a skin change reapplies the
            // selector and drawable but not that color. Example: the stock search handler passes
            // null and the brand blue id, leaving (null, its drawable name) in skinKeys. A skin
            // change then redraws the triangle and keeps the blue text.
            controller.skinKeys[box] = textColorPrimary to drawable
            textColorPrimary?.run {
                // Names here resolve through the app's own resources via getIdentifier, not
                // through SkinManager. A name that is not found gives id 0, which Resources
                // rejects with NotFoundException.
                box.setTextColor(context.resources.getColorStateList(context.resources.getIdentifier(this, "color", context.packageName)))
            }
            // This is applied after the named selector, so when both are given the fixed color
            // wins.
            textColor?.run {
                box.setTextColor(ContextCompat.getColor(context, this))
            }
            text?.run {
                box.text = this
            }
            box.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(context.resources.getIdentifier(drawable, "drawable", context.packageName)), null)
            box.isChecked = checked
        }
    }

    override fun refreshSkin() {
        skinKeys.forEach {
            val (box, textColorPrimaryDrawable) = it.key to it.value
            val (textColorPrimary, drawable) = textColorPrimaryDrawable
            textColorPrimary?.run {
                SkinManager.getResourceHelper().getColorStateList(this)?.let { colors ->
                    box.setTextColor(colors)
                }
            }
            box.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getResourceHelper().getDrawable(box, drawable), null)
        }
    }

    /**
     * Closes every filter popup and unchecks its box (the page is left or the account changed).
     */
    fun dismissAll() {
        filters.forEach { filter ->
            val (checkBox, popupWindow) = filter.value
            popupWindow.dismiss()
            checkBox.isChecked = false
        }
    }

    /**
     * Release does not dismiss any popup; dismissAll does that separately.
     */
    fun release() {
        SkinManager.skinChangeListeners.remove(this)
        // activitySkinViews is keyed by activity, and this controller is not one, so there is nothing to remove there.
        SkinManager.skinViewsByType.remove(this)
        filters.forEach { entry ->
            val popupWindow = entry.value.second
            if (entry.key == "3") {
                (popupWindow as StockFilterPopupWindow).disposables.dispose()
            }
        }
    }
}
