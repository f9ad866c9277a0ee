package marketmodel

import index.IndexEntry

/**
 * The header row of the market tab: the index cards, the selected card and the time-share days of
 * the selected index.
 */
class MarketTabHeaderItem(
    val selectedIndex: Int,
    val indexItems: List<IndexEntry>,
    val timeItems: List<MarketTimesItem?>
)
