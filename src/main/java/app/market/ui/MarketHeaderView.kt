package app.market.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.skin.graph.GraphSkinHelper
import app.util.CommonUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.model.createSkinView
import cn.belnorex.graph.SuperTimesGraph
import com.symetor.asia.market.widget.adapter.ViewPagerAdapter
import com.symetor.asia.middleware.indexlayout.IndexLayout
import index.IndexEntry
import marketmodel.MarketTabHeaderItem

/**
 * Header row of a market tab page (MarketRankFrame): the index cards, one tab per index and a
 * pager with the time-share graph of each index. MarketTabHeaderViewBinder sizes the tabs to the
 * bound item and draws the selected index's graph; the frame reads the selected index's market
 * (currentMarket, exchangeId) and its graphs to show or hide the live marker.
 */
class MarketHeaderView(context: Context, val marketId: String) : LinearLayout(context) {

    /**
     * The index cards above the graphs.
     */
    val indexView: IndexCards

    /**
     * The tab row; child i is the tab of graphViews[i].
     */
    val tabLayout: LinearLayout

    /**
     * Tab title views, one per tab, in tab order.
     */
    val tabTitles = ArrayList<TextView>()

    /**
     * The underline of each tab; the selected tab's is visible.
     */
    val indicatorLabelViews = ArrayList<View>()

    /**
     * One time-share graph per tab; also the pages of pagerAdapter.
     */
    val graphViews = ArrayList<SuperTimesGraph>()

    val pagerAdapter = ViewPagerAdapter()

    private val viewPager: ViewPager

    private var pageSelectedListener: ((Int) -> Unit)? = null

    /**
     * The page shown in the pager.
     */
    var currentIndex = 0
        private set

    /**
     * The last bound header item; setting it retitles the tabs and selects the item's index.
     */
    var item: MarketTabHeaderItem? = null
        set(value) {
            field = value
            if (value != null) {
                value.indexItems.forEachIndexed { index, entry ->
                    if (index < tabTitles.size) {
                        tabTitles[index].text = entry.quote.name
                    }
                }
                val selected = value.selectedIndex
                if (selected in 0 until graphViews.size && selected != viewPager.currentItem) {
                    // The answer's own focus is no choice of the user's: the page listener doesn't hear it.
                    val listener = pageSelectedListener
                    pageSelectedListener = null
                    viewPager.currentItem = selected
                    pageSelectedListener = listener
                }
                indexView.select(currentIndex)
            }
        }

    /**
     * The graphs whose live marker follows the market status.
     */
    val graphs: List<SuperTimesGraph>
        get() = graphViews

    /**
     * The market code of the selected index, or the page's market before any data.
     */
    val currentMarket: String
        get() = item?.indexItems?.getOrNull(currentIndex)?.marketCode ?: marketId

    /**
     * The exchange of the selected index, used by the "hgt" page to pick its market status.
     */
    val exchangeId: String
        get() = currentMarket

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        indexView = IndexCards(IndexLayout(context))
        addView(indexView.layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        tabLayout = LinearLayout(context).apply { orientation = HORIZONTAL }
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(36f)))
        viewPager = ViewPager(context)
        viewPager.id = View.generateViewId()
        viewPager.adapter = pagerAdapter
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(160f)))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateTabState()
                indexView.select(position)
                pageSelectedListener?.invoke(position)
            }
        })
    }

    fun setOnPageSelectedListener(listener: (Int) -> Unit) {
        pageSelectedListener = listener
    }

    /**
     * Appends a tab with its title, underline and graph; the caller refreshes pagerAdapter.
     */
    fun addTab(context: Context) {
        val position = tabTitles.size
        val tab = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setOnClickListener { viewPager.currentItem = position }
        }
        val title = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        val indicator = View(context)
        (context as? BaseActivity)?.let {
            SkinManager.registerSkinView(it, title.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
            SkinManager.registerSkinView(it, indicator.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_text30_333544"))
        }
        tab.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
        tab.addView(indicator, LayoutParams(CommonUtils.dpToPx(20f), CommonUtils.dpToPx(2f)))
        tabLayout.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tabTitles.add(title)
        indicatorLabelViews.add(indicator)
        graphViews.add(SuperTimesGraph(context, null).also { GraphSkinHelper.applyTimesSkin(context, it) })
        updateTabState()
    }

    private fun updateTabState() {
        indicatorLabelViews.forEachIndexed { index, view ->
            view.visibility = if (index == currentIndex) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The index cards; bind shows the cards of the bound header item with the selected one marked.
     */
    class IndexCards(val layout: IndexLayout) {
        fun bind(items: List<IndexEntry>) {
            layout.refreshItems(ArrayList(items))
        }

        fun select(position: Int) {
            layout.setCurrentPosition(position)
        }
    }
}
