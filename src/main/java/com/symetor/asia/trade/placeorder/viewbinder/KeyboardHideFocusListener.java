/*
 * Hides the soft keyboard for a view when the view loses focus, and does nothing when it gains
 * focus.
 */
package com.symetor.asia.trade.placeorder.viewbinder;

import android.view.View;

import share.ShareHelper;

public final class KeyboardHideFocusListener implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            ShareHelper.hideKeyboard(view.getContext(), view);
        }

    }

}
