package com.symetor.asia.middleware.jockey

import com.symetor.asia.network.model.information.MyFavoriteResp
import android.view.View
import io.reactivex.functions.Consumer

/**
 * Applies a loaded state to a toolbar view; kind 18: the collect button shows whether the news
 * is among the user's favourites.
 */
class ViewCallbackDispatcher(private val target: Any, private val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            else -> {
                val button = target as View
                button.isSelected = !(value as MyFavoriteResp?)?.list.isNullOrEmpty()
            }
        }
    }
}
