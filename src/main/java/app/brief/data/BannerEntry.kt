package app.brief.data

/**
 * A home banner: the page it opens and its image.
 */
class BannerEntry(val url: String, val imageUrl: String)
