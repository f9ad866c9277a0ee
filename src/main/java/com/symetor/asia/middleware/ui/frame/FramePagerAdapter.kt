/*
 * Adapts a list of FrameContract pages to a ViewPager by handing the pager each frame's own
 * container view, and tracks the primary page so the page being left gets onPause and the page
 * being entered gets onStart. currentPosition starts at -2, meaning no page has been primary yet.
 * resumeCurrentFrame either restarts the current frame or sets resumePending when there is no
 * valid current page, and setFrameList replays that pending resume after swapping the list.
 * notifyDataSetChanged arms a countdown that makes getItemPosition report POSITION_NONE, so the
 * pager rebuilds its pages.
 */
package com.symetor.asia.middleware.ui.frame

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import ui.frame.FrameContract

import java.util.ArrayList
import java.util.Collections

/**
 * The passed list is wrapped in a read-only view, not copied, so later changes made through the
 * caller's own reference still show up here.
 */
open class FramePagerAdapter(frameList: MutableList<out FrameContract>) : PagerAdapter() {
    var frameList: List<FrameContract>

    var resumePending = false
    private var refreshCount = 0
    var currentPosition = -2

    init {
        @Suppress("MemberVisibilityCanPrivate")
        this.frameList = Collections.unmodifiableList(frameList)
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = frameList.size

    override fun getItemPosition(view: Any): Int {
        // refreshCount is set to the list size on every notify, and each call here decrements it;
        // with 3 frames, four calls (count 3, 2, 1, 0) return POSITION_NONE and later calls defer
        // to the base class. Because it starts at 0, the first call before any notify also returns
        // POSITION_NONE.
        return if (refreshCount >= 0) {
            refreshCount--
            PagerAdapter.POSITION_NONE
        } else {
            super.getItemPosition(view)
        }
    }

    override fun getPageTitle(position: Int) = frameList[position].getTitle()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frame = frameList[position]
        with(frame) {
            // The position is stored as the view's tag before the view is added to the pager.
            with(getContainer()) { this.tag = position }
            container.addView(getContainer())
            return getContainer()
        }
    }

    override fun isViewFromObject(view: View, viewObject: Any) = view.equals(viewObject)

    override fun notifyDataSetChanged() {
        with(frameList.size) {
            refreshCount = this
        }
        super.notifyDataSetChanged()
    }

    //position是切换到的页面位置
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (this.frameList.isNotEmpty()) {
            if (this.currentPosition != position) {
                if (this.currentPosition != -2) {
                    // After the list shrinks, the old index can point past the end; in that case
                    // the old frame is not paused.
                    if (this.currentPosition < this.frameList.size) {//越界
                        this.frameList[this.currentPosition].onPause()
                    }
                }
                this.frameList[position].onStart()
                this.currentPosition = position
            }
        }
    }

    /**
     *  FRAME需要外部统一管理的恢复事件
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun resumeCurrentFrame() {
        // With no primary page yet, an empty list or a stale index, nothing can be started, so the
        // request is remembered for setFrameList.
        if (this.currentPosition == -2 || this.frameList.isEmpty() || this.currentPosition >= this.frameList.size) {
            this.resumePending = true
        } else {
            this.frameList[this.currentPosition].onStart()
        }
    }

    /**
     *  当前Frame是否处于活跃状态
     */
    fun isCurrentFrameActive(): Boolean {
        // The same invalid cases as in resumeCurrentFrame report inactive instead of indexing the
        // list.
        return if (this.currentPosition == -2 || this.frameList.isEmpty() || this.currentPosition >= this.frameList.size) {
            false
        } else {
            this.frameList[this.currentPosition].isActive()
        }
    }

    /**
     * 设置新的Frame列表
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun setFrameList(frameList: ArrayList<FrameContract>) {
        this.frameList = Collections.unmodifiableList(frameList)
        this.notifyDataSetChanged()
        // Clears the flag, then replays a resume asked for before a list was set.
        if (this.resumePending) {
            this.resumePending = false
            this.resumeCurrentFrame()
        }
    }
}
