/*
 * Shows a swipeable feature guide with one page per image and a row of dots that marks the current
 * page. onCreate inflates a page and adds a dot for each image, hands the pages to the pager
 * adapter, then enables the first dot. A page-change listener keeps exactly one dot enabled and
 * shows the got-it button only on the last page, and that button's clicks go to a ClickDispatcher
 * with code 12. A back press returns to the first page and never leaves the activity.
 */
package com.symetor.asia.app.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.aastocks.ccba.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.R as AppR
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import app.util.CommonUtils
import app.market.action.ClickDispatcher

/**
 * 功能指引页面
 */
@Route(path = "/ccba/GuideActivity")
class GuideActivity: BaseTranslucentActivity() {

    companion object{
        const val INITIAL_PAGE = 0
    }

    /**
     * 功能指引页
     *
     */
    class GuidePageAdapter(val pages: ArrayList<View>): PagerAdapter(){
        override fun isViewFromObject(view: View, `object`: Any): Boolean = (view==`object`)

        override fun getCount(): Int { return pages.size }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Pages are built up front and held in the list, so this only attaches an existing view
         * and destroyItem only detaches it. The view itself serves as the key object checked by
         * isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position]
            container.addView(view)
            return view
        }

    }

    val guideImages = intArrayOf(R.drawable.resource_guide_first,
                                 R.drawable.resource_guide_second,
                                 R.drawable.resource_guide_third,
                                 R.drawable.resource_guide_fourth)

    /**
     * 更新当前页码指示器。
     * @param position current int position.
     */
    fun setDotEnabled(position: Int, enabled:Boolean) {
        // position indexes the dot layout's children, which onCreate adds in image order, so it
        // must lie in 0 until guideImages.size.
        val child = findViewById<LinearLayout>(AppR.id.ll_dot_indicator).getChildAt(position)
        child.isEnabled = enabled
    }

    override fun onBackPressed() {
        // On page 0 a back press does nothing. Otherwise the pager jumps to page 0, and the
        // page-change listener disables the other dots.
        if (findViewById<ViewPager>(AppR.id.vp_guide).currentItem != 0) {
            findViewById<ViewPager>(AppR.id.vp_guide).setCurrentItem(0)
            setDotEnabled(INITIAL_PAGE, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val guideViewPages = ArrayList<View>()

        guideImages.forEach {
            val guidePage = LayoutInflater.from(this).inflate(R.layout.layout_guide_item,
                findViewById<ViewPager>(AppR.id.vp_guide), false) as ViewGroup
            guidePage.findViewById<ImageView>(R.id.iv_guide_img).setImageResource(it)
            guideViewPages.add(guidePage)

            val dot = View(this)
            dot.setBackgroundResource(R.drawable.resource_guide_dot_bg_selector)
            dot.isEnabled = false
            // Each dot is a 5dp square with a 10dp right gap, and all dots start disabled until
            // their page is selected.
            val dotLayoutParams = LinearLayout.LayoutParams(CommonUtils.dpToPx(5F), CommonUtils.dpToPx(5F))
            dotLayoutParams.rightMargin = CommonUtils.dpToPx(10F)
            findViewById<LinearLayout>(AppR.id.ll_dot_indicator).addView(dot, dotLayoutParams)
        }

        findViewById<ViewPager>(AppR.id.vp_guide).adapter  = GuidePageAdapter(guideViewPages)
        setDotEnabled(INITIAL_PAGE, true)

        findViewById<ViewPager>(AppR.id.vp_guide).addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                // With the four images, position 3 shows the got-it button and positions 0 to 2
                // hide it.
                for (i in guideImages.indices){
                    if (i == position){
                        setDotEnabled(i, true)
                    } else {
                        setDotEnabled(i, false)
                    }
                    if (position == guideImages.size-1){
                        findViewById<ImageButton>(AppR.id.ib_got_it).visibility = View.VISIBLE
                    }else{
                        findViewById<ImageButton>(AppR.id.ib_got_it).visibility = View.GONE
                    }
                }
            }
        })

        findViewById<ImageButton>(AppR.id.ib_got_it).setOnClickListener(ClickDispatcher(this, 12))


    }
}
