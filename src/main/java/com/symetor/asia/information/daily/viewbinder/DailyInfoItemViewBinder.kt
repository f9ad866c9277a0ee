/*
 * Binds one daily information card into a list row showing the time, title, cleaned text, a grid
 * of stock labels, a PDF action and a share action. onCreateViewHolder inflates the row. The
 * nested ViewHolder looks up the views once, sets up a three-column stock grid with its own
 * adapter and applies skin colors. onBindViewHolder then fills the row for each card, cleaning the
 * content before it is both shown and handed to the share handler. DailyStockViewBinder renders
 * the stock entries and repeats the symbol and market check used here to hide the grid.
 */
package com.symetor.asia.information.daily.viewbinder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import app.hex.DateUtils
import app.hex.StringUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.R
import com.symetor.asia.market.detail.warrants.WarrantsClickHandler
import com.symetor.asia.resource.widget.SimpleExpandTextView
import com.symetor.asia.trade.orderstatus.viewbinder.OrderActionClickListener
import java.util.regex.Pattern
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import dailyinfo.DailyInfoCard
import dailyinfo.StockBrief

class DailyInfoItemViewBinder : ItemViewBinder<DailyInfoCard, DailyInfoItemViewBinder.ViewHolder>() {

    // Strips any HTML tags left in the content
    val htmlPattern: Pattern = Pattern.compile("<[^>]+>")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // layout params still come from parent.
        val view = inflater.inflate(R.layout.information_daily_info_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Asks the hosting BaseActivity to re-apply the skin to the row on every attach; with any
     * other context nothing happens.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DailyInfoCard) {
        val stockAdapter = holder.stockAdapter
        val stockRecyclerView = holder.stockRecyclerView
        val iv_share = holder.shareView
        val contentView = holder.contentView
        val v_line_top = holder.topSpace
        val tv_daily_pdf = holder.pdfView


        val stock = item.stock
        val context = holder.itemView.context

        // Only the first row shows the top spacer; both branches set visibility because holders
        // are reused at other positions.
        if (holder.adapterPosition == 0) {
            v_line_top.visibility = View.VISIBLE
        } else {
            v_line_top.visibility = View.GONE
        }
        holder.timeView.text = DateUtils.formatUnixSeconds(item.time, "HH:mm")
        holder.titleView.text = item.title
        val rawContent = item.content
        // Content with a closing tag is decoded by Html.fromHtml first. Leftover tags are then
        // stripped, newlines dropped and the ends trimmed. "<p>A &amp; B</p>" becomes "A & B". "Hi
        // <br>there" skips decoding and becomes "Hi there", and any entities in such text stay
        // encoded.
        val content = (if (rawContent.contains("</"))
            Html.fromHtml(rawContent, Html.FROM_HTML_MODE_LEGACY).toString()
        else rawContent)
            .let { result ->
                htmlPattern.matcher(result).replaceAll("")
            }
            .replace(Regex("\n"), "")
            .trim()


        // Logs both the raw and the cleaned content at error level on every bind.
        Logs.e("7*24 handle source content = $rawContent, result content = $content")
        // Content made of nothing but spaces and newlines cleans down to an empty string and hides
        // the text view.
        contentView.visibility = if (content.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        contentView.text = content

        val symbol = stock.symbol
        // The grid is hidden when StringUtils.subStringSafe yields an empty string for the symbol
        // or the market is empty; DailyStockViewBinder hides its label on the same test, so both
        // layers agree.
        if (StringUtils.subStringSafe(symbol, 2, symbol).isEmpty() || stock.market.isEmpty()) {
            Logs.e("7*24 ${item.id} stock is null hide stockRecyclerView")
            stockRecyclerView.visibility = View.GONE
        } else {
            stockRecyclerView.visibility = View.VISIBLE
        }
        // The nested adapter always gets exactly this one stock, even when the grid is hidden, and
        // is fully notified because the holder may have shown another card's stock before.
        stockAdapter.items = listOf(stock)
        stockAdapter.notifyDataSetChanged()

        val link = item.pdfUrl
        // The PDF action shows only for a non-empty link; its listener carries this card and link
        // and is replaced on each bind.
        if (link.isEmpty()) {
            tv_daily_pdf.visibility = View.GONE
        } else {
            tv_daily_pdf.visibility = View.VISIBLE
            tv_daily_pdf.setOnClickListener(
                OrderActionClickListener(
                    item,
                    3,
                    context,
                    link
                )
            )
        }
        // Share gets the cleaned content rather than the raw text, along with this binder and the
        // card.
        iv_share.setOnClickListener(WarrantsClickHandler(item, this, context, content))
    }

    /**
     * The nested stock adapter and its grid live as long as the holder, so onBindViewHolder only
     * swaps their items.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val topSpace: View = view.findViewById(R.id.v_top_space)
        val timeView: TextView = view.findViewById(R.id.tv_time)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val contentView: SimpleExpandTextView = view.findViewById(R.id.tv_content)
        val pdfView: TextView = view.findViewById(R.id.tv_pdf)
        val shareView: ImageView = view.findViewById(R.id.iv_share)
        val v_line_bottom: View = view.findViewById(R.id.v_bottom_line)
        val stockRecyclerView: RecyclerView = view.findViewById(R.id.rv_stock)
        val stockAdapter = MultiTypeAdapter().apply {
            register(StockBrief::class.java, DailyStockViewBinder())
        }

        init {
            // Three columns, so up to three stock labels would share a line, though each card
            // supplies one.
            stockRecyclerView.layoutManager = GridLayoutManager(view.context, 3)
            stockRecyclerView.adapter = stockAdapter

            // Skin colors are read when the holder is created; the layout names the same skin
            // colors, which a skin switch re-applies. A null color leaves the layout's own color.
            val textColor = SkinManager.getResourceHelper()
                .getColorWithPrefix("resource_skin_color_text30_333544")
            textColor?.let {
                titleView.setTextColor(it)
                contentView.setTextColor(it)
            }

            val timeColor = SkinManager.getResourceHelper()
                .getColorWithPrefix("resource_skin_color_text90_7a7f91")
            timeColor?.let {
                timeView.setTextColor(it)
            }

            val lineColor =
                SkinManager.getResourceHelper()
                    .getColorWithPrefix("resource_skin_color_separator10_1a_00")
            lineColor?.let { v_line_bottom.setBackgroundColor(it) }
        }
    }
}
