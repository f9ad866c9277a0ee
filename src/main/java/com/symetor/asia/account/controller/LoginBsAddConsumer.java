/*
 * Acts both as a mapper that turns a TokenResp into the result of
 * ProtocolActivity$submitTAndCProtocol$1.applyToken and as a consumer that passes a LoginBsAddResp
 * to SmsOtpActivity$initView$2$1.ignoreResponse; it holds no state.
 */
package com.symetor.asia.account.controller;

import app.rx.functions.ResultConsumer;
import app.rx.functions.ResultMapper;
import com.symetor.asia.network.model.ccba.LoginBsAddResp;
import com.symetor.asia.network.model.ccba.TokenResp;

public final class LoginBsAddConsumer implements ResultMapper, ResultConsumer {
    public LoginBsAddConsumer() {
    }

    @Override
    public Object apply(Object obj) {
        return ProtocolActivity$submitTAndCProtocol$1.applyToken((TokenResp) obj);
    }

    @Override
    public void accept(Object obj) {
        SmsOtpActivity$initView$2$1.ignoreResponse((LoginBsAddResp) obj);
    }
}
