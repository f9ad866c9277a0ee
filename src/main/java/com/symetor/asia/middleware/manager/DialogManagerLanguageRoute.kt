/*
 * Postcard callback that sets both the enter and exit transition of a route to the same
 * no-animation resource; DialogManagerLanguageSwitch passes it when opening the mine page.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.symetor.asia.middleware.R

/**
 * 语言设置后跳转时使用无动画的转场。
 */
internal class DialogManagerLanguageRoute(private val context: Context) :
    Function1<Postcard, Unit> {
    override fun invoke(postcard: Postcard) {
        postcard.withTransition(R.anim.middleware_anim_none_action, R.anim.middleware_anim_none_action)
    }
}
