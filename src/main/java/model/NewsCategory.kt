package model

/**
 * A news category of the real-time news page: its display title and the category code sent with
 * the news request.
 */
class NewsCategory(
    val title: String,
    val code: String
)
