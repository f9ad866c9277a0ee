package report

/**
 * One page of a paged brief list (dividends, buy-backs, ownership changes): the rows, and whether
 * another page may follow — true when the page came from the cache or was full (20 rows on the
 * first page, 10 after), as BriefLoader's mapper decides.
 */
class PageResult(
    val hasMore: Boolean,
    val data: List<*>?
)
