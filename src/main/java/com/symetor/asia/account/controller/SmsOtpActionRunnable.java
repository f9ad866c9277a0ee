/*
 * An ActionRunnable that dismisses its CommonDialog through SmsOtpActivity$initView$1$1 when id is
 * 0, or through SmsOtpActivity$initView$2$1 for any other id; the dialog and the id are both fixed
 * at construction.
 */
package com.symetor.asia.account.controller;

import callback.ActionRunnable;
import dialog.CommonDialog;

public final class SmsOtpActionRunnable implements ActionRunnable {
    public final int id;
    public final CommonDialog target;

    public SmsOtpActionRunnable(CommonDialog commonDialog, int i) {
        this.id = i;
        this.target = commonDialog;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                SmsOtpActivity$initView$1$1.dismissDialog(this.target);
                return;
            default:
                SmsOtpActivity$initView$2$1.dismissDialog(this.target);
                return;
        }
    }
}
