/*
 * Rebuilds the index pager from each non-null IndexBoard. Index entries are grouped by market
 * code, and the adapter's page list is grown or shrunk to one page per group. Each page is then
 * labelled and filled with its group. After notifyDataSetChanged, the first delivery may move the
 * pager to the second page, depending on the binder's firstLoad and category.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import androidx.lifecycle.Observer
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.adapter.WatchlistIndexViewPagerAdapter
import stock.IndexBoard

class WatchlistIndexObserver(
    val adapter: WatchlistIndexViewPagerAdapter,
    val binder: WatchlistIndexViewBinder,
    val holder: WatchlistIndexViewBinder.ViewHolder
) : Observer<IndexBoard?> {

    override fun onChanged(it: IndexBoard?) {
        if (it == null) {
            return
        }
        val context = adapter.context
        val indexPages = adapter.indexPages
        // One group per market, in list order (the HK indexes first, then the CN ones).
        val boards = it.indexList.groupBy { entry -> entry.marketCode }.values.toMutableList()

        // keep one page per index group
        val dataCount = boards.size
        val pageCount = indexPages.size
        // For example, 2 groups and 3 pages removes the last page, while 3 groups and 1 page adds
        // two; an empty entry list removes every page.
        if (dataCount > pageCount) {
            repeat(dataCount - pageCount) {
                val viewPage = WatchlistIndexViewPagerAdapter.IndexPage(context)
                indexPages.add(viewPage)
            }
        } else if (dataCount < pageCount) {
            repeat(pageCount - dataCount) {
                indexPages.removeAt(indexPages.size - 1)
            }
        }

        indexPages.forEachIndexed { index, viewPage ->
            // the first page shows the HK indexes, the others the CN ones
            if (index == 0) {
                viewPage.marketLabel.setImageResource(R.drawable.resource_ic_flag_hk)
                viewPage.market.text = context.getString(R.string.watchlist_hk_stocks)
                viewPage.marketStatus.text = it.boardCode
            } else {
                viewPage.marketLabel.setImageResource(R.drawable.resource_ic_flag_cn)
                viewPage.market.text = context.getString(R.string.watchlist_hg_stocks)
                viewPage.marketStatus.text = it.boardName
            }
            val viewLayout = viewPage.indexLayout
            // Page count now equals group count, so boards[index] is always in range; each group
            // is copied into a new ArrayList before being handed to the layout.
            viewLayout.refreshItems(ArrayList(boards[index]))
        }

        adapter.notifyDataSetChanged()

        // firstLoad is cleared on the first non-null board, so the jump to page 1 without
        // animation happens at most once, and only for category 2.
        if (binder.firstLoad) {
            binder.firstLoad = false
            if (binder.category == 2) {
                holder.pager.setCurrentItem(1, false)
            }
        }
    }
}
