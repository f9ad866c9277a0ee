/*
 * Bundles a MenuItem2 list with its length limit, an optional click callback and a more action
 * that takes a Context.
 */
package app.brief.data

import android.content.Context

class MoreActionConfig(
        /* 更多项点击事件回调 */
        val onClick: (() -> Unit)? = null,
        /* 长度限制 */
        val limit: Int,
        /* 数据 */
        val list: List<MenuItem2> = arrayListOf(),
        /* 点击更多的跳转动作 */
        val moreAction: ((Context) -> Unit)
)
