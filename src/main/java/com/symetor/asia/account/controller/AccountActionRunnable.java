/*
 * An ActionRunnable that, when run, dismisses the CommonDialog it holds through one of four
 * dismissDialog helpers, picked by id.
 */
package com.symetor.asia.account.controller;

import callback.ActionRunnable;
import dialog.CommonDialog;

public final class AccountActionRunnable implements ActionRunnable {
    public final int id;
    public final CommonDialog target;

    public AccountActionRunnable(CommonDialog commonDialog, int i) {
        this.id = i;
        this.target = commonDialog;
    }

    @Override
    public final void run() {
        // Ids 0 and 1 go to the BiometricsSmsOtpActivity helpers and 2 goes to the LoginActivity
        // helper; any other value, including a negative one, goes to the ProtocolActivity helper.
        switch (this.id) {
            case 0:
                BiometricsSmsOtpActivity$initView$1$1.dismissDialog(this.target);
                return;
            case 1:
                BiometricsSmsOtpActivity$initView$2$1.dismissDialog(this.target);
                return;
            case 2:
                LoginActivity$initView$4$login$1.dismissDialog(this.target);
                return;
            default:
                ProtocolActivity$submitTAndCProtocol$1.dismissDialog(this.target);
                return;
        }
    }
}
