/*
 * Callable action that, when invoked, shows the resource_have_add_collection string as a brand
 * toast over the given JockeyActivity.
 */
package com.symetor.asia.middleware.jockey

import com.symetor.asia.middleware.R
import com.symetor.asia.resource.widget.ToastPresenter

class CollectionAddedToast(private val activity: JockeyActivity) : () -> Unit {

    override fun invoke() {
        ToastPresenter.ToastUtils.showBrandToast(activity, activity.getString(R.string.resource_have_add_collection))
    }
}
