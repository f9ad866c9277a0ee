package com.symetor.asia.information.model

/**
 * One row of the information lists (commentary, rumours): the title, the author or source line
 * ([signal]) and the formatted time; a tap runs [onclick] (usually opens the article).
 */
class CommentItem(
    val id: String,
    val title: String,
    val signal: String,
    val date: String,
    val onclick: () -> Unit
)
