package app.brief.data

import android.content.Context

/**
 * 带有交互动作的条目内容
 *
 * @property title String 条目标题
 * @property value String 条目内容
 * @property action (Context) -> Unit 动作
 */
class ClickableLink(
        val title: String,
        val value: String,
        val action: ((Context) -> Unit)
)
