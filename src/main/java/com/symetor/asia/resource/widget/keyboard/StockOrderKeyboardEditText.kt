/*
 * Numeric order-entry field that shows its own keyboard in a bottom dialog instead of the system
 * soft input, and limits what can be typed. init reads the integerMaximum, decimalMaximum and
 * digits attributes, installs the filters, builds the keyboard and registers a skin binding that
 * calls setupKeyboard again on skin changes. DecimalRangeFilter caps the value, and DigitsFilter
 * limits the decimals and where a separator may go. setDigits, setMax and refreshFilters each
 * replace both filters.
 */
package com.symetor.asia.resource.widget.keyboard

import android.app.Dialog
import android.content.Context
import android.inputmethodservice.Keyboard
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.callback2.ActionCallback
import app.hex.ParseUtils
import app.market.action.ClickDispatcher
import cn.belnorex.ui.core.keyboard.CustomKeyboardEditText
import cn.belnorex.ui.core.keyboard.CustomKeyboardView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.controller.HomeMineClickListener
import com.symetor.asia.resource.R
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import cn.belnorex.ui.core.keyboard.DialogWrapper
import textselection.TextSelectionHelper

class StockOrderKeyboardEditText(context: Context, attrs: AttributeSet?) : CustomKeyboardEditText(context, attrs, androidx.appcompat.R.attr.editTextStyle) {

    private var maxValue: Double
    private var decimalMax: Double
    private var digitsCount: Int

    init {
        customKeyboardEnabled = true
        autoClose = true
        readAttributes(context, attrs)
        maxValue = Double.MAX_VALUE
        decimalMax = Double.MAX_VALUE
        digitsCount = 3
        isLongClickable = false

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StockOrderKeyboardEditText)
            maxValue =
                ParseUtils.parseDoubleOr(typedArray.getString(R.styleable.StockOrderKeyboardEditText_integerMaximum), maxValue)
            decimalMax = ParseUtils.parseDoubleOr(typedArray.getString(R.styleable.StockOrderKeyboardEditText_decimalMaximum),
                Double.MAX_VALUE)

            digitsCount = typedArray.getInt(R.styleable.StockOrderKeyboardEditText_digits, digitsCount)
            typedArray.recycle()
        }
        // Filters are installed here only when integerMaximum was given. A decimalMaximum or
        // digits value on its own has no effect until setDigits, setMax or refreshFilters runs.
        if (maxValue != Double.MAX_VALUE) {
            filters = arrayOf(DecimalRangeFilter(maxValue, decimalMax), DigitsFilter(digitsCount))
        }

        // The EditText constructor has already read inputType, so setupKeyboard can pick the key
        // layout from it.
        setupKeyboard(context)
        if (context is BaseActivity) {
            SkinManager.registerSkinView(context, SkinRefreshCallback(this,context,attrs = emptyList()))
        }

        TextSelectionHelper.disableContextMenu(this)
    }

    /**
     * Each call builds a new dialog, keyboard view and wrapper. It runs from init and again on
     * every skin change.
     */
    fun setupKeyboard(context: Context) {
        val type = inputType
        val wrapper = DialogWrapper()

        val dialog = Dialog(context, R.style.ResourceKeyboardDialog)
        wrapper.dialog = dialog
        val rootView: View = if (SkinManager.getCurrentSkin() == "") {
             View.inflate(context, R.layout.resource_layout_stock_order_keyboard, null) // it is a dialog view
        } else {
             View.inflate(context, R.layout.resource_layout_stock_order_keyboard_blue, null) // it is a dialog view
        }

        dialog.setContentView(rootView)

        val keyboardView = rootView.findViewById<CustomKeyboardView>(R.id.keyboard_view)
        wrapper.keyboardView = keyboardView
        val doneView = rootView.findViewById<TextView>(R.id.tv_done)
        doneView.setOnClickListener(ClickDispatcher(wrapper, 17))

        val window = dialog.window
        if (window != null) {
            val attr = window.attributes
            attr.type = WindowManager.LayoutParams.TYPE_APPLICATION
            attr.gravity = Gravity.BOTTOM
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.attributes = attr

            // The mask includes FLAG_DIM_BEHIND but the value does not, so dimming is cleared.
            // FLAG_NOT_FOCUSABLE keeps key input focus out of the dialog.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
        }

        keyboardView.setOnKeyboardCancelListener(OrderShortCutCallback(wrapper, 27))

        // Matched exactly, so any other inputType, such as a signed number, gets no key layout
        // here.
        when (type) {
            EditorInfo.TYPE_CLASS_NUMBER -> {
                val keyboard: Keyboard
                val keyboardLayout: Int = if (SkinManager.getCurrentSkin() == "") {
                    R.xml.resource_number_order_amount_keyboard
                } else{
                    R.xml.resource_number_order_amount_keyboard_blue
                }
                keyboard = Keyboard(context, keyboardLayout)
                keyboardView.keyboard = keyboard
                keyboardView.setInterceptor(ActionCallback(this, 27))
            }
            EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL ->{
                val keyboard: Keyboard
                val keyboardLayout: Int = if (SkinManager.getCurrentSkin() == "") {
                    R.xml.resource_number_order_keyboard
                } else{
                    R.xml.resource_number_order_keyboard_blue
                }
                keyboard = Keyboard(context, keyboardLayout)
                keyboardView.keyboard = keyboard
            }
        }
        wrapper.action = HomeMineClickListener(9)
        // The new wrapper replaces any earlier keyboardController. Because init sets
        // customKeyboardEnabled to true, false is passed on the next line.
        keyboardController = wrapper
        setShowSoftInputOnFocusWrapper(!customKeyboardEnabled)
    }

    fun refreshFilters() {
        filters = arrayOf(DecimalRangeFilter(maxValue, decimalMax), DigitsFilter(digitsCount))
    }

    fun setDigits(digits: Int) {
        digitsCount = digits
        filters = arrayOf(DecimalRangeFilter(maxValue, decimalMax), DigitsFilter(digitsCount))
    }

    fun setMax(max: Double) {
        maxValue = max
        filters = arrayOf(DecimalRangeFilter(maxValue, decimalMax), DigitsFilter(digitsCount))
    }


    /**
     * Rejects an edit whose resulting number exceeds the bound. The would-be text is spliced from
     * dest and source; integerMax applies without a dot and decimalMax with one. Example: with
     * integerMax 100 and dest "99", typing "9" gives "999", which is over 100, so "" is returned
     * and the key is dropped. Returning null keeps the input as typed.
     */
    private class DecimalRangeFilter constructor(private val integerMax: Double, private val decimalMax: Double) : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            var tempVal = (dest?.toString() ?: "").replaceRange(dstart, dend, source?.subSequence(start, end) ?: "")
            var range: Double = integerMax
            if (tempVal.contains(".")) {
                range = decimalMax
            }
            if (ParseUtils.parseDoubleOr(tempVal, 0.toDouble()) <= range) {
                return null
            }
            return ""
        }
    }

    private class DigitsFilter constructor(private val digits: Int) : InputFilter {

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Only sources made of characters in this class go on, and anything else is dropped.
            // The empty source of a deletion matches.
            val regex = "^[0-9|.]*$"
            if (source.toString().matches(regex.toRegex())) {
                var dotPos = -1
                val len = dest.length
                for (i in 0 until len) {
                    val c = dest[i]
                    if (c == '.' || source == ",") {
                        dotPos = i
                        break
                    }
                }

                // A separator typed at the start of a field with no dot becomes "0." when at most
                // digits characters follow it, so an empty field plus "." gives "0.".
                if (dotPos < 0 && isDecimalSeparator(source) && dstart == 0 && len - dend <= digits) {
                    return "0."
                }

                // A separator that would leave more than digits characters after it is refused.
                // With digits 3, typing "." after the 1 of "12345" leaves 4 characters and is
                // dropped.
                if (isDecimalSeparator(source) && len - dend > digits)
                    return ""
                if (dotPos >= 0) {
                    // separator can not be entered when there is separator in the string
                    if (isDecimalSeparator(source)) {
                        return ""
                    }
                    // digits can be entered continuously before separator
                    if (dend <= dotPos) {
                        return null
                    }
                    // when the number exceeds the limit, no input is allowed
                    if (len - dotPos > digits) {
                        return ""
                    }
                }
                return null
            }
            return ""
        }

        companion object {

            /**
             * True only for a source that is exactly "." or ",", so a multi-character paste never
             * counts.
             */
            private fun isDecimalSeparator(source: CharSequence): Boolean {
                return (source == "." || source == ",")
            }
        }
    }
}
