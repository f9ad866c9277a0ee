/*
 * Builds the pages of a horizontal index pager, one page for every three entries of the list it is
 * given. Only the list's size is read: each page is an IndexPage whose vertical layout holds an
 * inflated market header above an IndexLayout, and its views are left for other code to fill. The
 * pages are made once, in the constructor, and kept in indexPages, so instantiateItem and
 * destroyItem only attach and detach views that already exist.
 */
package com.symetor.asia.watchlist.roottab.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.symetor.asia.middleware.indexlayout.IndexLayout
import com.symetor.asia.watchlist.R

import kotlin.math.ceil
import app.util.CommonUtils

class WatchlistIndexViewPagerAdapter(val context: Context, indexList: List<Any?>)
    : PagerAdapter() {

    /**
     * Fixed when the adapter is built; an empty list gives no pages, so getCount returns 0.
     */
    val indexPages = ArrayList<IndexPage>()

    init {
        if (indexList.isNotEmpty()) {
            // three indices per page
            for (i in 0 until ceil(indexList.size / 3.0).toInt()) {
                indexPages.add(IndexPage(context))
            }
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page's layout itself as the key, so plain equality is enough
        // to match a view to its key.
        return view.equals(obj)
    }

    override fun getCount(): Int {
        return indexPages.size.toInt()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val indexPage = indexPages[position]
        container.addView(indexPage.layout)
        return indexPage.layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the view; the IndexPage stays in indexPages and its layout is added again
        // when the position comes back.
        container.removeView(obj as View)
    }

    class IndexPage(context: Context) {
        val layout = LinearLayout(context).apply {
            // Fixed height of 107dp, converted to pixels for the layout params.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(107.0f))
            orientation = LinearLayout.VERTICAL
        }
        val marketLabel: ImageView
        val market: TextView
        val marketStatus: TextView
        val indexLayout: IndexLayout

        init {
            // Inflated with attachToRoot false so the layout's params are applied, then added by
            // hand before the IndexLayout, which keeps the header on top.
            val header = LayoutInflater.from(context).inflate(R.layout.watchlist_layout_index_header, layout, false)
            marketLabel = header.findViewById(R.id.iv_market_label)
            market = header.findViewById(R.id.tv_market)
            marketStatus = header.findViewById(R.id.tv_market_status)
            indexLayout = IndexLayout(context)
            layout.addView(header)
            layout.addView(indexLayout)
        }
    }
}
