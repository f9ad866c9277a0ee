/*
 * Shows ClickableLink tips as a looping ViewPager2 carousel inside one list row. Each holder owns
 * a MultiTypeAdapter that draws pages with HomeTopTipsItemBinder. With more than one tip, bind
 * pads the list with a copy of the last tip at the front and of the first tip at the back. A page
 * callback stores the selected page in currentPosition and, when scrolling settles on a padded
 * copy, jumps without animation to the matching real page. currentPosition is a binder field, so
 * it is shared by every holder this binder binds and carries over between binds.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.brief.data.ClickableLink
import app.brief.data.EntryListHolder
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

class HomeTopTipsBinder : ItemViewBinder<EntryListHolder, HomeTopTipsBinder.ViewHolder>() {
    /**
     * Index into the padded page list; it survives rebinds, so the carousel reopens on the last
     * page shown.
     */
    var currentPosition = 0
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.home_top_tips_layout, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val viewPager = view.findViewById<ViewPager2>(R.id.vp_top_tips)
        val adapter: MultiTypeAdapter = MultiTypeAdapter()
        var pageCallback: ViewPager2.OnPageChangeCallback? = null
        init {
            adapter.register(ClickableLink::class.java, HomeTopTipsItemBinder())
            viewPager.adapter = adapter

        }

    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: EntryListHolder) {
        val adapter = viewHolder.adapter
        val viewPager = viewHolder.viewPager
        val list = item.entries
        // The old callback must be removed first, or a recycled holder would stack callbacks and
        // each would fire its own jumps.
        viewHolder.pageCallback?.let { viewPager.unregisterOnPageChangeCallback(it)}
        val values = arrayListOf<Any>()
        // 首尾各补一项，实现循环滚动
        if (list.size> 1) {
            // Example: tips [A, B, C] become [C, A, B, C, A], five pages, with real tips at
            // indexes 1 to 3.
            values.add(list[list.size - 1])
            values.addAll(list)
            values.add(list[0])
            // Index 0 is the padded copy, so a fresh carousel starts on the first real tip at 1.
            if (currentPosition == 0) {
                currentPosition = 1
            }
        } else {
            values.addAll(list)
            // With one tip there is no padding, so the only page is index 0.
            currentPosition = 0
        }
        adapter.items = values
        adapter.notifyDataSetChanged()
        // If the list shrank since the last bind, the stored index can be past the end; it falls
        // back to the first real page.
        if (currentPosition >= values.size) {
            currentPosition = 1
        }
        viewHolder.viewPager.setCurrentItem(currentPosition)
        var pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // With [C, A, B, C, A], settling on index 0 jumps to 3, the real C, and
                    // settling on index 4 jumps to 1, the real A; passing false makes the jump
                    // instant, so the loop looks seamless.
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(values.size - 2, false)
                    } else if (currentPosition == values.size - 1) {
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This runs before the idle state arrives, so the idle check above sees the page
                // just landed on.
                currentPosition = position
            }
        }
        viewPager.registerOnPageChangeCallback(pageCallback)
        // Kept on the holder so the next bind can unregister it.
        viewHolder.pageCallback = pageCallback
    }

}
