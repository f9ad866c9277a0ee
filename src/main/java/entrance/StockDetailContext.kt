package entrance

/**
 * One page entrance of the market tab (from the CMS navigation list): its icon, title and the
 * link a click routes to.
 */
class StockDetailContext(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val iconUrl: String,
    @JvmField val link: String
) {
    val url: String
        get() = link
}
