package portfolio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry of the portfolio function grid (fund transfer, IPO, ...): its label, its icon and the
 * app link a tap routes to.
 */
class PortfolioFunctionItem(
    @StringRes val textRes: Int,
    @DrawableRes val iconRes: Int,
    val url: String
)
