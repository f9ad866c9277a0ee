/*
 * Passes the received item, cast to BaseItem, to doShare together with the stored context, result
 * reference and three share parameters; any other type throws ClassCastException.
 */
package com.symetor.asia.middleware.jockey.provider

import app.rx.functions.ResultConsumer
import model.BaseItem
import kotlin.jvm.internal.Ref
import sharing.ShareParam

class ShareContentConsumer(
    val context: ProviderContext,
    val resultRef: Ref.ObjectRef<*>,
    val shareText: ShareParam,
    val shareImage: ShareParam,
    val shareLink: ShareParam
) : ResultConsumer {

    override fun accept(generic: Any?) {
        doShare(
            resultRef, shareText, context, shareImage, shareLink, generic as BaseItem
        )
    }
}
