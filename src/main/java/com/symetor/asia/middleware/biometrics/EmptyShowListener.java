/*
 * Show listener that takes no action when a dialog appears.
 */
package com.symetor.asia.middleware.biometrics;

import android.content.DialogInterface;

public final class EmptyShowListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
