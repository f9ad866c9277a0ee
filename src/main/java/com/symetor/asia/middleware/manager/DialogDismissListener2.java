/*
 * Dialog dismiss listener whose callback is empty, so a dismissal with it triggers nothing.
 */
package com.symetor.asia.middleware.manager;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
