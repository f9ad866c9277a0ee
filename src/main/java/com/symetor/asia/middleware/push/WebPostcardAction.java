package com.symetor.asia.middleware.push;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * ARouter post card action extension
 */
public final class WebPostcardAction implements Function1<Postcard, Unit> {
    public final PushNotificationClickHandler clickHandler;

    public final String url;

    public WebPostcardAction(PushNotificationClickHandler clickHandler, String url) {
        this.clickHandler = clickHandler;
        this.url = url;
    }

    @Override
    @Nullable
    public Unit invoke(@NonNull Postcard postcard) {
        postcard.withString("url", "ccba://web?url=" + Uri.encode(url));
        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Unit.INSTANCE;
    }
}
