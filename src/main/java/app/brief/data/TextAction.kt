/*
 * Pairs a text with an action; extra is only a constructor parameter and is not stored.
 */
package app.brief.data

class TextAction<out K : String, in V : String>(
        /* 文字主体内容 */
        val text: K,
        /* 附加文字 */
        extra: V,
        /* 动作 */
        val action: () -> Unit
)
