/*
 * Holds one menu entry: optional texts that default to empty strings, a required tag and code, and
 * an action callback.
 */
package app.brief.data

class MenuItem2(
        val enabled: Boolean = false,
        val title: String = "",
        val subtitle: String = "",
        val content: String = "",
        val label: String = "",
        val tag: String,
        val hint: String = "",
        val footer: String = "",
        val code: String,
        val action: () -> Unit
)
