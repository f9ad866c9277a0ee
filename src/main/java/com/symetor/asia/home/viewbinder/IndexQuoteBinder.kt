/*
 * Shows index quotes as a looping ViewPager2 carousel in one list row, using the same padding
 * scheme as the tips carousel. With more than one quote the last is prepended and the first
 * appended, and a page callback jumps from a padded copy to its real page once scrolling settles;
 * pages are drawn by IndexQuoteItemBinder. Attaching the row posts loopRunnable to the handler
 * with a 6000 ms delay, and detaching removes it. currentPosition, loopEnabled, handler and
 * loopRunnable are binder fields shared by every holder this binder creates.
 */
package com.symetor.asia.home.viewbinder

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.brief.data.IndexQuote
import app.brief.data.ValueListHolder
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import jockey.web.DeferredTask
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

class IndexQuoteBinder : ItemViewBinder<ValueListHolder, IndexQuoteBinder.ViewHolder>() {
    /**
     * Starts at 1, the first real quote in a padded list.
     */
    var currentPosition = 1
    /**
     * Set by each bind: true only when there is more than one quote.
     */
    var loopEnabled = false
    /**
     * The no-argument Handler uses the Looper of the thread that creates the binder.
     */
    val handler = Handler()
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.home_index_quote_layout, viewGroup, false)
        val viewHolder = ViewHolder(view)
        // Each new holder replaces the shared task, so it always refers to the most recently
        // created holder.
        loopRunnable = DeferredTask(this, viewHolder)
        return viewHolder
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewPager = view.findViewById<ViewPager2>(R.id.vp_index_quote)
        val adapter: MultiTypeAdapter = MultiTypeAdapter()
        var pageCallback: ViewPager2.OnPageChangeCallback? = null

        init {
            adapter.register(IndexQuote::class.java, IndexQuoteItemBinder())
            viewPager.adapter = adapter
        }

    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        // Paired with the removal in onViewDetachedFromWindow, so the delayed task is pending only
        // while the row is attached.
        handler.postDelayed(loopRunnable, 6000)
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        handler.removeCallbacks(loopRunnable)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: ValueListHolder) {
        val adapter = viewHolder.adapter
        val viewPager = viewHolder.viewPager
        val list = item.values
        // Removing the old callback keeps a recycled holder from running two sets of jumps.
        viewHolder.pageCallback?.let { viewPager.unregisterOnPageChangeCallback(it)}
        val values = arrayListOf<Any>()
        // 首尾各补一项，实现循环滚动
        if (list.size> 1) {
            loopEnabled = true
            // Example: quotes [X, Y] become [Y, X, Y, X], with real quotes at indexes 1 and 2.
            values.add(list[list.size - 1])
            values.addAll(list)
            values.add(list[0])
        } else {
            loopEnabled = false
            values.addAll(list)
            // With one quote there is no padding or looping, so the only page is index 0.
            currentPosition = 0
        }
        adapter.items = values
        adapter.notifyDataSetChanged()
        // A shorter list can leave the stored index past the end; it falls back to 1.
        if (currentPosition >= values.size) {
            currentPosition = 1
        }
        viewHolder.viewPager.setCurrentItem(currentPosition)
        var pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // With [Y, X, Y, X], settling on index 0 jumps to 2, the real Y, and settling
                    // on index 3 jumps to 1, the real X, without animation.
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(values.size - 2, false)
                    } else if (currentPosition == values.size - 1) {
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
            }
        }
        viewPager.registerOnPageChangeCallback(pageCallback)
        // Kept so the next bind can unregister it.
        viewHolder.pageCallback = pageCallback
    }
   /**
    * Assigned in onCreateViewHolder; reading it earlier throws
    * UninitializedPropertyAccessException, which attach and detach avoid because they only run on
    * created holders.
    */
   lateinit  var loopRunnable:   DeferredTask
}
