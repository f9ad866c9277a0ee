/*
 * Turns a list of AgencyRatingItem values into list rows showing analyst rating changes, and
 * reuses row views through a ViewHolder kept as the view tag. Each getView call first resets every
 * field to "--" or empty text with neutral colours. It then fills in organization, date, last and
 * current rating and price, a signed price difference and the rating change text, coloured by the
 * item's colorType. items must be assigned before the adapter is asked for its count or rows.
 */
package app.callback2

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.barcode.MarketStyleHelper
import app.hex.ParseUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.AgencyRatingItem
import theme.ThemeColors

/**
 * 分析师评级变动adapter
 */
class AnalystRatingChangeAdapter : BaseAdapter() {

    /**
     * lateinit, so getCount or getView before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<AgencyRatingItem>

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Any {
        return items[i]
    }

    /**
     * The row id is simply the position, so ids are not stable when items change.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var itemView = view
        // A new row is inflated only when there is no view to recycle; its views are looked up
        // once and cached in the tag, which later calls read back.
        if (itemView == null) {
            itemView = View.inflate(parent.context, R.layout.market_layout_analyst_rating_change_item, null)
            holder = ViewHolder()
            with(holder)
            {
                 ratingChange = itemView.findViewById(R.id.rating_result)
                 organizationName = itemView.findViewById(R.id.actv_research_title)
                 date = itemView.findViewById(R.id.tv_time)
                 lastRating = itemView.findViewById(R.id.tv_last_rating)
            currentRating = itemView.findViewById(R.id.tv_current_rating)
                 lastPrice = itemView.findViewById(R.id.tv_last_price)
            currentPrice = itemView.findViewById(R.id.tv_current_price)
                 priceDiff = itemView.findViewById(R.id.price_difference)
            }
            itemView.setTag(holder)
        } else {
            holder = itemView.getTag() as ViewHolder
        }

        val item = items[i]
        val ctx = parent.context
        with(holder)
        {

            // Recycled rows still carry the previous item's text and colours; the reset matters
            // most for priceDiff, which stays empty when colorType is 2.
            date.text = "--"
            organizationName.text = "--"
            lastRating.text = "--"
            lastPrice.text = "--"
            currentRating.setText("--")
            currentPrice.setText("--")

            priceDiff.text = ""
            priceDiff.setTextColor(ContextCompat.getColor(ctx, ThemeColors.getFlatColor()))
            val first = ctx.getResources().getString(R.string.market_rating_change)
            ratingChange.text = String.format(first, "--")
            ratingChange.setTextColor(ContextCompat.getColor(ctx, ThemeColors.getDefaultTextColor()))
        }
        with(holder) {
            organizationName.text = item.organizationName
            date.text = item.date
        }
        val last = item.last
        val current = item.current

        // A missing last or current snapshot shows the default resource value for both its rating
        // and its price.
        if (last != null) {
            holder.lastRating.setText(MarketStyleHelper.getSignalTextRes(last.rating))
            holder.lastPrice.setText(last.price)
        } else {
            holder.lastRating.setText(R.string.resource_default_value)
            holder.lastPrice.setText(R.string.resource_default_value)
        }
        if (current != null) {
            holder.currentRating.setText(MarketStyleHelper.getSignalTextRes(current.rating))
            holder.currentPrice.setText(current.price)
        } else {
            holder.currentRating.setText(R.string.resource_default_value)
            holder.currentPrice.setText(R.string.resource_default_value)
        }
        val priceDifferenceColor = MarketStyleHelper.getTrendColor(item.colorType)
        var changedPrice = item.priceChange
        // Text that cannot be parsed counts as 0.0 and gets no sign; e.g. "1.5" becomes "+1.5",
        // while "-0.3" and "0" stay as given.
        val priceChange = ParseUtils.parseDoubleOr(changedPrice, 0.0)
        if (priceChange > 0) {
            changedPrice = "+" + item.priceChange
        }

        val sb = String.format("(%s)", changedPrice)
        val valueSpan = SpannableString(sb)
        // The span runs from index 1 to length-1, colouring only the inside of the brackets; for
        // "(+1.5)" (length 6) it covers "+1.5" and leaves the brackets in the flat colour set
        // earlier.
        valueSpan.setSpan(ForegroundColorSpan(parent.context.resources.getColor(priceDifferenceColor)), 1, (sb.length) - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // When colorType is 2 the difference is not shown, and the empty text from the reset
        // stays.
        if (item.colorType != 2) {
            holder.priceDiff.text = valueSpan
        }


        // The rating change text uses the alternate trend colour for the same colorType, not the
        // price colour.
        val ratingChangeColor = MarketStyleHelper.getTrendAltColor(item.colorType)

        val formt = parent.context.resources.getString(R.string.market_rating_change)
        holder.ratingChange.text = String.format(formt, item.ratingChange)
        holder.ratingChange.setTextColor(ContextCompat.getColor(parent.context, ratingChangeColor))

        (itemView!!.context as? BaseActivity)?.onTargetViewSkinChanged(itemView)

        return itemView!!
    }

    /**
     * Holds the row's text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        lateinit var ratingChange: TextView
        lateinit var organizationName: TextView
        lateinit var date: TextView
        lateinit var lastRating: TextView
        lateinit var currentRating: TextView
        lateinit var lastPrice: TextView
        lateinit var currentPrice: TextView
        lateinit var priceDiff: TextView
    }
}
