package portfolio.viewbinder

import android.view.View
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioMarketHolder
import portfolio.MarketSection

/**
 * The market header tap of a portfolio block: opens or closes the block. The section's
 * hasSelected flag is flipped (null counts as closed), the stock list shows when open and the
 * separator when closed, and the header checkbox is checked while the block is closed — the same
 * state PortfolioMarketBinder draws on bind, so a rebind keeps it.
 */
class MarketSectionToggle(
    private val holder: PortfolioMarketHolder,
    private val section: MarketSection
) : View.OnClickListener {

    override fun onClick(view: View) {
        val open = section.hasSelected != true
        section.hasSelected = open
        val showList = open && section.stocks.isNotEmpty()
        holder.detail.visibility = if (showList) View.VISIBLE else View.GONE
        holder.separator.visibility = if (showList) View.GONE else View.VISIBLE
        holder.valueCheckBox.isChecked = !open
    }
}
