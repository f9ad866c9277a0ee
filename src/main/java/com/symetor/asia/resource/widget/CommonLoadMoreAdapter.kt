/*
 * Wraps a MultiTypeAdapter in BaseLoadMoreWrapper and drives a ViewFlipper footer whose displayed
 * child moves together with the numeric footerState: loading or complete shows child 0,
 * finishLoad(false) child 1 with 102, showErrorFooter child 2 with 103. The footer exists only
 * after the adapter is attached to a RecyclerView, so click listeners set earlier are queued and
 * applied then.
 */
package com.symetor.asia.resource.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.resource.R
import me.drakeet.multitype.MultiTypeAdapter

class CommonLoadMoreAdapter(adapter: MultiTypeAdapter) : BaseLoadMoreWrapper() {

    /**
     * Set only in onAttachedToRecyclerView; showLoadComplete, finishLoad, showErrorFooter and
     * setFooterVisible read it unguarded and throw if called before attachment.
     */
    private lateinit var footer: ViewFlipper

    private val clickListeners = mutableMapOf<Int, View.OnClickListener>()

    /**
     * Starts at 100; setLoadingMore(true) and showLoadComplete(true) give 101.
     */
    var footerState: Int = 100

    override fun createLoadingView(parent: ViewGroup?): ViewFlipper {
        return footer
    }

    init {
        hasMore = true
        setAdapter(adapter)
    }

    fun setFooterClickListener(@IdRes viewId: Int, onClickListener: View.OnClickListener) {
        if (::footer.isInitialized) {
            footer.findViewById<View>(viewId).setOnClickListener(onClickListener)
        } else {
            clickListeners[viewId] = onClickListener
        }
    }

    fun showLoadComplete(hasMore: Boolean) {
        footer.displayedChild = 0
        this.hasMore = !hasMore
        footerState = if (hasMore) 101 else 100
    }

    fun finishLoad(hasMore: Boolean) {
        // Rebinds items first; true then goes through showLoadComplete(false), ending in state 100
        // with child 0.
        notifyDataSetChanged()
        if (hasMore) {
            showLoadComplete(false)
        } else {
            footer.displayedChild = 1
            footerState = 102
        }
    }

    /**
     * While a page loads the footer shows its loading child (0) and the state leaves 100, so a
     * second load-more trigger, which runs only in state 100, is ignored; false goes back to 100.
     */
    fun setLoadingMore(loading: Boolean) {
        if (::footer.isInitialized) {
            footer.displayedChild = 0
        }
        footerState = if (loading) 101 else 100
    }

    fun showErrorFooter() {
        footer.displayedChild = 2
        footerState = 103
    }

    fun setFooterVisible(visible: Boolean) {
        footer.visibility = if (visible) View.VISIBLE else View.GONE
        hasMore = visible
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val inflater = LayoutInflater.from(recyclerView.context)
        footer = inflater.inflate(R.layout.resources_layout_load_more_footer, recyclerView, false) as ViewFlipper
        // Queued listeners are reapplied to each freshly inflated footer; ids absent from the
        // layout are skipped.
        clickListeners.forEach { entry ->
            val view = footer.findViewById<View>(entry.key)
            view?.setOnClickListener(entry.value)
        }
    }
}
