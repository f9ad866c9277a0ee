package marketmodel

/**
 * The rows of HotRankActivity with the delay tip state. quoteDate holds the tip text shown with
 * the quote time.
 */
class HotRankResult(
    val showDelayTip: Boolean,
    val quoteDate: String,
    val quoteTime: Long,
    val items: List<HotRankItem2>
)
