package marketmodel

import androidx.annotation.StringRes

/**
 * The delayed-quote tip row at the bottom of a market list; the text is a string resource so it
 * follows the current locale when bound.
 */
class DelayTipItem(@StringRes val textRes: Int)
