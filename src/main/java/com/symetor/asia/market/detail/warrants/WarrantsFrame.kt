/*
 * Shows one category of warrants in a list. It keeps the full unfiltered list and filters it by
 * the frame's type string whenever filterList runs. filterList replaces the adapter's rows in
 * place, appends a delay footer, optionally scrolls to the top, and switches between the list and
 * the empty view. When dirtyData is set, the refilter waits until the next onStart, which runs it
 * once. The failed-state reload is passed on to the hosting WarrantsActivity, if there is one.
 */
package com.symetor.asia.market.detail.warrants

import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.DelayModel
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import ui.frame.BaseFrame

class WarrantsFrame(activity: WarrantsActivity, container: LinkageHorizontalScrollView, type: String) : BaseFrame(
    activity,
    R.layout.market_frame_market_warrants
) {
    val recyclerView: RecyclerView = findViewById(R.id.rv_warrants)
    val emptyLayout: FailedLoadingEmptyLayout = findViewById(R.id.failed_loading_empty_layout)
    val adapter = WarrantsItemAdapter(container)
    /**
     * Full list that filterList derives the displayed rows from; it is never changed here.
     */
    var warrantsList: List<DelayModel> = emptyList()

    /*
    * call：认购比较好区分就是warrantsType=1,bull牛证是warrantsType=3,bear熊证是warrantsType=4,put认沽warrantsType=2吧
    * */
    val type: String;
    /**
     * When true, the next onStart runs filterList and then clears the flag.
     */
    var dirtyData: Boolean = false

    /**
     * When true, filterList keeps the current scroll position instead of jumping to the top.
     */
    var keepScroll = false

    init {
        this.type = type

        emptyLayout.setEmptyView(StatusUiHelper.createEmptyView(activity, textRes = R.string.market_no_warrants))
        emptyLayout.setOnFailedReloadListener(::onReloadClick)

        recyclerView.adapter = adapter
    }

    private fun onReloadClick() {
        (context as? WarrantsActivity)?.let {
            it.onReloadClick()
        }
    }

    override fun onStart() {
        Logs.debug("WarrantsFrame onResume type=$type dirtyData=$dirtyData")
        super.onStart()
        // Turns the adapter's scroll syncing back on each time the frame starts.
        adapter.scrollSynced = true
        if (dirtyData) {
            filterList()
            dirtyData = false
        }
    }


    fun filterList() {
        // For the four named types, rows that are not WarrantsModel are dropped. Any other type
        // keeps every row unchanged.
        val listCopy = when (type) {
            "call" -> (warrantsList.filter{ it is WarrantsModel && it.warrantsType == 1 })
            "bull" -> (warrantsList.filter{ it is WarrantsModel && it.warrantsType == 3 })
            "bear" -> (warrantsList.filter{ it is WarrantsModel && it.warrantsType == 4 })
            "put" -> (warrantsList.filter{ it is WarrantsModel && it.warrantsType == 2 })
            else -> (warrantsList)
        }.toMutableList()
        if (listCopy.isNotEmpty()) {
            // The footer DelayModel copies the last row's isDelay flag. It is added only to a
            // non-empty list, so an empty result still shows the empty view.
            val isDelay = (listCopy.last()).isDelay
            listCopy.add(DelayModel(isDelay))
        }
        adapter.run {
            // Rows are replaced inside the adapter's own list rather than by assigning a new one.
            items.run {
                clear()
                addAll(listCopy)
            }
            notifyDataSetChanged()
        }

        // if not keepScroll, goto top
        if (!keepScroll) {
            recyclerView.layoutManager?.scrollToPosition(0)
        }

        // The empty check uses the list after the footer is added, which is empty only when no
        // rows matched.
        if (listCopy.isEmpty()) {
            emptyLayout.showEmpty()
        } else {
            emptyLayout.showContent()
        }
    }

}
