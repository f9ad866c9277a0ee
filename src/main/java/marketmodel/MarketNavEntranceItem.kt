package marketmodel

/**
 * The page entrances shown above the market tab content, one entrance.StockDetailContext each.
 */
class MarketNavEntranceItem(@JvmField val items: List<Any>) {
    val entries: List<Any>
        get() = items
}
