package quote

/**
 * What the quote tip bar (middleware.ui.QuoteTipView.setDelayModel) shows: the account or market
 * it is for, the tip text, the quote time (as text and in seconds), the quotes left, and whether
 * the quote is delayed.
 */
class QuoteDelayModel @JvmOverloads constructor(
    val accountNum: String,
    val tipText: String?,
    val time: String,
    val quoteTime: Long,
    val count: String? = null,
    val isDelayed: Boolean = false
)
