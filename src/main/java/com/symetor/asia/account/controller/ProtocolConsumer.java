/*
 * A ResultConsumer for ProtocolActivity: id 0 treats the value as a Throwable from the streaming
 * protocol submission, and any other id treats it as the CcbaEmptyResp that signals the
 * terms-and-conditions submission succeeded.
 */
package com.symetor.asia.account.controller;

import app.rx.functions.ResultConsumer;
import com.symetor.asia.network.model.CcbaEmptyResp;

public final class ProtocolConsumer implements ResultConsumer {
    public final int id;
    public final ProtocolActivity activity;

    public ProtocolConsumer(ProtocolActivity protocolActivity, int i) {
        this.id = i;
        this.activity = protocolActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                ProtocolActivity$submitStreamingProtocol$1.onStreamingError(this.activity, (Throwable) obj);
                return;
            default:
                ProtocolActivity$submitTAndCProtocol$1.onTAndCSuccess(this.activity, (CcbaEmptyResp) obj);
                return;
        }
    }
}
