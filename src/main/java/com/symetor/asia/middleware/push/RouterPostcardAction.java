/*
 * Carries a PushRouterModel into an ARouter navigation. When invoked with the route's Postcard, it
 * sets the model's URL as the "url" string extra and adds FLAG_ACTIVITY_NEW_TASK, which an
 * activity start from a non-activity context requires.
 */
package com.symetor.asia.middleware.push;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.symetor.asia.middleware.model.push.PushRouterModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * ARouter post card action extension
 */

public final class RouterPostcardAction implements Function1<Postcard, Unit> {
    public final PushRouterModel routerModel;

    public RouterPostcardAction(PushRouterModel routerModel) {
        this.routerModel = routerModel;
    }

    @Override
    @Nullable
    public Unit invoke(@NonNull Postcard postcard) {
        postcard.withString("url", routerModel.getUrl());
        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Unit.INSTANCE;
    }
}
