package com.symetor.asia.middleware.model

/**
 * What a page asks to share: the platform name, the kind of content (webpage, image, video,
 * music) and its texts, thumbnail and link.
 */
class ShareModel(
    val platform: String?,
    val kind: String?,
    val title: String?,
    val description: String?,
    val thumb: String?,
    val link: String?
)
