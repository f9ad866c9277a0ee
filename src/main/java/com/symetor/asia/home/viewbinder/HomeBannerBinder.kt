/*
 * Shows a list of banners in a ViewPager2 that loops, with a row of indicator dots below it. When
 * there is more than one banner, the pager list gets an extra copy at each end, so the real pages
 * sit at positions 1 to n. The page-change callback records the selected page in currentPosition
 * and lights the dot at position minus one. When scrolling stops on one of the end copies, the
 * callback jumps to the matching real page without animation. The binder fields currentPosition,
 * looping and loopRunnable are shared by all holders. The attach and detach hooks post and cancel
 * loopRunnable.
 */
package com.symetor.asia.home.viewbinder

import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import com.symetor.asia.middleware.model.PointModel
import com.symetor.asia.middleware.viewbinder.PointViewBinder
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import app.brief.data.ItemListHolder
import app.ui.actions.DeferredAction
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.brief.data.BannerEntry

class HomeBannerBinder :
    ItemViewBinder<ItemListHolder, HomeBannerBinder.ViewHolder>() {

    /**
     * Pager index of the shown page. It starts at 1, the first real page of a padded list, and is
     * reset to 0 when the list is not padded.
     */
    var currentPosition = 1

    val handler = Handler()
    var looping: Boolean = false
    lateinit var loopRunnable: DeferredAction

    override fun onBindViewHolder(holder: ViewHolder, item: ItemListHolder) {
        val bannerAdapter = holder.bannerAdapter
        val pointAdapter = holder.pointAdapter
        val pointRecycler = holder.pointRecycler
        val bannerPager = holder.bannerPager
        val listData = item.items
        // Each bind registers a new callback that captures the new list, so the previous one is
        // removed first to keep callbacks from stacking up across rebinds.
        holder.pageCallback?.let { bannerPager.unregisterOnPageChangeCallback(it) }
        val list: ArrayList<Any> = arrayListOf()
        Logs.facade.info("home banner receive list size is ${listData.size}")
        // Example: [A,B,C] becomes [C,A,B,C,A] (size 5). Pager positions 1 to 3 are the real
        // pages, and positions 0 and 4 are the end copies.
        if (listData.size > 1) {
            looping = true
            // Pad both ends with a copy of the opposite end so the pager can loop
            list.add(listData[listData.size - 1])
            list.addAll(listData)
            list.add(listData[0])
            pointRecycler.visibility = View.VISIBLE
        } else {
            looping = false
            list.addAll(listData)
            currentPosition = 0
            pointRecycler.visibility = View.GONE
        }

        bannerAdapter.items = list
        bannerAdapter.notifyDataSetChanged()

        // If the list shrank below the remembered position, or the remembered position is the
        // leading padding copy of a looped list, restart at the first real page.
        if (currentPosition >= list.size || (looping && currentPosition == 0)) {
            currentPosition = 1
        }
        bannerPager.setCurrentItem(currentPosition)

        // The holder's dot list is reused, cleared and refilled, so onPageSelected can flip
        // isBright on the same PointModel objects.
        val point_list: ArrayList<Any> = holder.points
        point_list.clear()
        val current_position: Int = currentPosition
        val listSize: Int = listData.size
        val points: ArrayList<Any> = arrayListOf()
        for (x in 0 until listSize) {
            // Dot x is lit when x equals currentPosition minus 1. For example, currentPosition 1
            // lights dot 0, while an unpadded list at position 0 lights no dot.
            points.add(PointModel(x == current_position - 1))
        }
        point_list.addAll(points)
        pointAdapter.items = point_list
        pointAdapter.notifyDataSetChanged()

        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Once settled on a padding copy, jump to the real page without animation
                    when (currentPosition) {
                        0 -> {
                            // In the [C,A,B,C,A] example, the leading copy at 0 jumps to position
                            // 3, which is the real C.
                            bannerPager.setCurrentItem(list.size - 2, false)
                        }
                        list.size - 1 -> {
                            // The trailing copy at position 4 jumps to position 1, which is the
                            // real A.
                            bannerPager.setCurrentItem(1, false)
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This value is what the idle-state handler compares against 0 and list.size - 1.
                currentPosition = position
                var mCurrent = currentPosition
                // Moves from the pager index to the dot index. For example, position 2 lights dot
                // 1, and the end copies at 0 and 4 light no dot until the jump selects a real
                // page.
                mCurrent--
                val point: ArrayList<Any> = holder.points
                for (index in 0 until point.size) {
                    (point[index] as PointModel).isBright = index == mCurrent
                }
                holder.pointAdapter.notifyDataSetChanged()
            }
        }
        bannerPager.registerOnPageChangeCallback(callback)
        holder.pageCallback = callback
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_banner_layout, parent, false)
        val viewHolder = ViewHolder(view)
        // loopRunnable is a single binder field that is reassigned every time a holder is created.
        // Attach and detach post and cancel whichever instance is current.
        loopRunnable = DeferredAction(this, viewHolder, 0)
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            // Applies the active skin again each time the card comes on screen.
            context.onTargetViewSkinChanged(holder.itemView)
        }
        // postDelayed takes milliseconds, so the action runs about six seconds after the card is
        // attached. The matching removeCallbacks in onViewDetachedFromWindow cancels it once the
        // card leaves the window.
        handler.postDelayed(loopRunnable, 6000)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        handler.removeCallbacks(loopRunnable)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val bannerPager: ViewPager2 = view.findViewById(R.id.vp_banner)
        val pointRecycler: RecyclerView = view.findViewById(R.id.rv_point)
        val pointAdapter = MultiTypeAdapter()
        val points = arrayListOf<Any>()
        val bannerAdapter = MultiTypeAdapter()
        var pageCallback: ViewPager2.OnPageChangeCallback? = null

        init {
            bannerAdapter.register(BannerEntry::class.java, HomeBannerItemBinder())
            bannerPager.adapter = bannerAdapter
            pointRecycler.layoutManager = LinearLayoutManager(view.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }

            // Spaces the dots with a transparent 4 dp divider.
            pointRecycler.addItemDecoration(
                LineDividerItemDecoration(
                    app.util.CommonUtils.dpToPx(4.0f),
                    Color.TRANSPARENT,
                    0,
                    false,
                    false
                )
            )
            pointRecycler.adapter = pointAdapter
            pointAdapter.register(PointModel::class.java, PointViewBinder())
        }
    }
}
