/*
 * Describes one news entry for display; every field has a default, the click callback doing
 * nothing.
 */
package news

class NewsItem2(
    val title: String = "",
    val imageUrl: String = "",
    val source: String = "",
    val date: String = "",
    val clickAction: () -> Unit = {} // 点击回调
)
