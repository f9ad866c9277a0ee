/*
 * Handles touch events, with the behaviour chosen by the integer type given at construction and
 * both objects cast to the classes that type expects. Type 0 forwards a warrants row's touches to
 * a shared scroll view and turns small movements into row clicks. Type 1 opens a cached
 * expiry-date dialog on release. Type 2 shows the stock search popup when the code field is
 * pressed. Any other type manages touches around a search popup's mask, anchor and list.
 */
package com.symetor.asia.market.detail.warrants

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.resource.widget.validdate.ExpireDateDialog
import com.symetor.asia.market.stock.StockDelegate
import trade.model.DateRangeState
import stock.search.StockSearchPopup
import touch.contains

class WarrantsTouchListener(val target: Any, val other: Any, val type: Int) : View.OnTouchListener {

    companion object {
        /**
         * Largest movement, in pixels, between down and up that still counts as a tap.
         */
        private const val CLICK_RANGE = 10
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                (target as WarrantsItemAdapter).run {
                    (other as WarrantsItemHolder).run {
                        val scrollView = scrollView
                        if (scrollSynced) {
                            // While scrollSynced is set, each row touch is also fed to the
                            // adapter's linkage scroll view.
                            linkageScrollView.onTouchEvent(event)
                        }

                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // The down position is stored on the scroll view's tag for the up
                                // event to compare against.
                                scrollView.tag = Pair(event.x, event.y)
                            }
                            MotionEvent.ACTION_UP -> {
                                (scrollView.tag as Pair<Float, Float>).run {
                                    // Example: down at (100, 40) and up at (106, 47) give deltas
                                    // of 6 and 7, both under 10, so the row is clicked. A 12-pixel
                                    // drag is not a tap.
                                    if (Math.abs(event.x - first) < CLICK_RANGE && Math.abs(event.y - second) < CLICK_RANGE) {
                                        itemView.performClick()
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                }
                // Returning false leaves the event to the view's own handling.
                return false
            }
            1 -> return (target as PlaceOrderExpireDateViewBinder.ViewHolder).run {
                (other as PlaceOrderExpireDateViewBinder).run {
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.requestFocus()
                        (itemView.tag as? DateRangeState)?.let {
                            // The dialog is built once and cached in dateValidator for later taps.
                            // It opens only when the row's tag is a DateRangeState.
                            val dialog = dateValidator ?: ExpireDateDialog(ExpireDateDialog.Builder(v.context).apply {
                                binder = StockDelegate(this@run, -1)
                            }).also { created -> dateValidator = created }
                            // The wheel is reloaded with the tag's dates every time the dialog
                            // opens.
                            dialog.dateWheel.setValidDateList(it.dates)
                            dialog.show()
                        }
                    }
                }

                // Returning true consumes every event of the gesture.
                return true
            }
            2 -> return (target as PlaceOrderStockViewBinder.ViewHolder).run {
                (other as PlaceOrderStockViewBinder).run {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        val isEmpty = stockCodeEdit.text.isNullOrEmpty()
                        if (isEmpty) {
                            // With an empty code field, clearIcon is invoked with null before the
                            // popup appears.
                            clearIcon.invoke(null)
                        }
                        stockSearchPopupWindow.show(v)
                    }
                    // Returning false lets the edit field still handle the touch itself.
                    return false
                }
            }
            else -> return (target as StockSearchPopup).run {
                val floatingWindow = popupWindow
                val stockListLayout = other as RecyclerView
                // A touch on the mask but outside the anchor closes the popup on release. A copy
                // of the event is also sent to the anchor's parent, so the page under the mask
                // still responds.
                if (maskLayout.contains(event)) {
                    if (!anchorView!!.contains(event)) {
                        if (event.action == MotionEvent.ACTION_UP) {
                            floatingWindow.dismiss()
                        }
                        (anchorView!!.parent as? ViewGroup)?.run {
                            // MotionEvent.obtain makes a new event, so the parent gets its own
                            // instance.
                            dispatchTouchEvent(MotionEvent.obtain(event))
                        }
                    } else {
                        // A touch on the anchor is given to it directly, and the soft keyboard is
                        // requested for it.
                        anchorView?.onTouchEvent(MotionEvent.obtain(event))
                        val focusView = anchorView
                        val inputMethodManager = (if (!TextUtils.isEmpty(Context.INPUT_METHOD_SERVICE)) {
                            context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        } else null) as InputMethodManager?
                        if (inputMethodManager != null && focusView != null) {
                            inputMethodManager.showSoftInput(focusView, 0)
                        }
                    }
                } else if (!stockListLayout.contains(event)) {
                    // A touch outside both the mask and the list closes the popup on any action,
                    // not only on release.
                    floatingWindow.dismiss()
                }
                // Every event is consumed here.
                return true
            }
        }
    }
}
