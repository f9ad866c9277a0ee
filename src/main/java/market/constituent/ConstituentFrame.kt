package market.constituent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.order.RouteHelper
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsFilterCheckedListener
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.market.stock.MarketIndexRefreshListener
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.network.model.market.RankItemResp
import stock.colors.StockColorUtil
import ui.frame.BaseFrame

/**
 * The constituents page under an index (MarketIndexActivity): three rank tabs (rising, falling,
 * turnover) over the constituent list. A tab switch asks refreshListener to reload with that rank
 * type; the index response (BriefResultHandler) fills the tab titles and the list.
 */
class ConstituentFrame(activity: MarketIndexActivity, title: String) :
    BaseFrame(activity, R.layout.market_constituent_frame, title) {

    var refreshListener: MarketIndexRefreshListener? = null

    /**
     * The rank type shown: 0 rising, 1 falling, 2 turnover.
     */
    var selectedType = 0

    val tabGroup: RadioGroup = findViewById(R.id.rg_constituent_tab)
    val upRankButton: RadioButton = findViewById(R.id.rb_index_up_rank)
    val downRankButton: RadioButton = findViewById(R.id.rb_index_down_rank)
    val amountRankButton: RadioButton = findViewById(R.id.rb_index_amount_index)
    val tabOne: TextView
        get() = upRankButton
    val tabTwo: TextView
        get() = downRankButton
    val tabThree: TextView
        get() = amountRankButton
    val listView: ListView = findViewById(R.id.lv_constituent_list)
    val adapter = ConstituentAdapter()

    /**
     * The list footer that shows the delayed-quote tip.
     */
    val footerView: TextView? = LayoutInflater.from(context)
        .inflate(R.layout.market_constituent_footer, listView, false) as TextView

    init {
        listView.addFooterView(footerView, null, false)
        listView.adapter = adapter
        tabGroup.setOnCheckedChangeListener(WarrantsFilterCheckedListener(this, 1))
    }

    override fun isScrollable(): Boolean {
        // True only when the list sits at its top and cannot scroll further up.
        return !listView.canScrollVertically(-1)
    }

    companion object {
        /**
         * The tab of each rank type, by selectedType.
         */
        @JvmField
        val checkIds = intArrayOf(R.id.rb_index_up_rank, R.id.rb_index_down_rank, R.id.rb_index_amount_index)

        @JvmStatic
        fun createWithContentView(activity: MarketIndexActivity, title: String, listener: MarketIndexRefreshListener): ConstituentFrame {
            return ConstituentFrame(activity, title).apply { refreshListener = listener }
        }
    }

    /**
     * One row per constituent: name and code, last price, and the change ratio (the change value
     * for the turnover rank). A tap opens the stock.
     */
    class ConstituentAdapter : BaseAdapter() {
        var selectedType = 0
        var items: List<RankItemResp> = emptyList()

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.market_constituent_item, parent, false)
            val item = items[position]
            val context = view.context
            val name = MarketHelper.getBilingualName(item.secuAbbr ?: "", item.englishName ?: "")
            val color = StockColorUtil.getChangeTextColor(item.ct?.toIntOrNull() ?: 0, context)
            (view.findViewById<View>(R.id.tv_stock_name) as TextView).text = name
            (view.findViewById<View>(R.id.tv_stock_code) as TextView).text = item.sctyId ?: "--"
            (view.findViewById<View>(R.id.tv_last_price) as TextView).apply {
                text = item.lastPrice ?: "--"
                setTextColor(color)
            }
            (view.findViewById<View>(R.id.tv_change_ratio) as TextView).apply {
                text = (if (selectedType == 2) item.changeValue else item.changeRatio) ?: "--"
                setTextColor(color)
            }
            view.setOnClickListener {
                RouteHelper.openStockPage(context, item.exchangeId ?: "", name, item.sctyId ?: "", item.stock_type ?: "")
            }
            return view
        }
    }
}
