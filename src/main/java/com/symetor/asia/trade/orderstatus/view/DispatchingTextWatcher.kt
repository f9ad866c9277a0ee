/*
 * Routes Android text-change callbacks to one of several views chosen by the integer type, casting
 * target to the class that type expects. Type 0 drives the stock filter popup's search, type 1
 * makes the login view recheck its input, and any other type reports after each edit whether the
 * verification code is complete. A target that does not match its type fails with
 * ClassCastException on the first callback that reaches it.
 */
package com.symetor.asia.trade.orderstatus.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.account.widget.VerificationCodeEnterView

class DispatchingTextWatcher(
    val target: Any,
    val type: Int
) : TextWatcher {

    override fun beforeTextChanged(char: CharSequence?, start: Int, count: Int, after: Int) {
        when (type) {
            // none of the targets reacts to this callback
            else -> beforeTextReset(char ?: "", start, count, after)
        }
    }

    override fun onTextChanged(char: CharSequence?, start: Int, before: Int, count: Int) {
        // Other types have no branch here, so the verification-code target gets nothing until
        // afterTextChanged.
        when (type) {
            0 -> textChangeReset(char ?: "", start, before, count)
            1 -> textChangeUpdate(char ?: "", start, before, count)
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        when (type) {
            // Types 0 and 1 end in the empty afterTextReset, so only other types reach
            // afterTextUpdate.
            0, 1 -> afterTextReset(editable)
            else -> afterTextUpdate(editable)
        }
    }

    fun textChangeReset(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        (target as StockFilterPopupWindow).run {
            val callbackDispatcher = dismissListener
            when {
                // Empty text reloads the account's position stocks and hides the clear icon. Non-empty text
                // starts a search and hands the returned job to disposables.
                charSequence.isEmpty() -> {
                    // A missing account or account number is passed as an empty string rather than
                    // null.
                    callbackDispatcher.loadPositionStocks(tradeAccount?.accountNum.orEmpty())
                    clear.visibility = View.GONE
                }
                else -> {
                    val someString = charSequence.toString()
                    val searchJob = callbackDispatcher.searchTopStocks(someString)
                    // Each non-empty change adds one more job to the window's CompositeDisposable.
                    disposables.add(searchJob)
                    clear.visibility = View.VISIBLE
                }
            }
        }
    }

    fun textChangeUpdate(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        (target as CcbaLoginView).checkInputState()
    }

    fun beforeTextReset(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    fun beforeTextUpdate(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    fun afterTextReset(editable: Editable?) {
    }

    fun afterTextUpdate(editable: Editable?) {
        (target as VerificationCodeEnterView).run {
            showBottomLineWithVerificationCodeChecked()
            // Null text counts as incomplete; with a verificationCodeLength of 6, five characters
            // report false and six report true.
            verificationCodeListener?.onVerificationCodeChecked(editable != null && editable.length == verificationCodeLength)
        }
    }
}
