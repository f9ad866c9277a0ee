/*
 * Shows two WelmeVanView pages in a ViewPager below a toolbar with a back button and a title. The
 * pages are built with the keys "d" and "w" and wrapped in a FramePagerAdapter. The csi_indicator
 * tab strip is bound to the pager after the adapter is set. A page change listener fires a
 * tracking event when the second page is selected.
 */
package com.symetor.asia.market.detail.welmevan

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.base.skin.model.createSkinView
import tracker.EventTracker
import welmevan.WelmeVanView
import kotlinx.android.synthetic.main.market_activity_hot_stock.*
import app.market.action.ClickDispatcher
import theme.ThemeColors

@Route(path = "/market/WelmeVanActivity")
class WelmeVanActivity : BaseTranslucentActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreate and holds both pages.
     */
    lateinit var pagerAdapter: FramePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_hot_stock)

        custom_toolbar.run {
            val backButton =
                addItem(IconMenuItem(this@WelmeVanActivity, 0)) as ImageButton
            // Back button clicks go to a ClickDispatcher that holds this activity.
            backButton.setOnClickListener(ClickDispatcher(this@WelmeVanActivity, 11))
            SkinManager.registerSkinView(
                this@WelmeVanActivity,
                backButton.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
            )

            val titleView = addItem(SimpleTitleMenuItem(this@WelmeVanActivity)) as TextView
            titleView.text = getString(R.string.market_hot_stock_rank)
            SkinManager.registerSkinView(
                this@WelmeVanActivity,
                titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
            )
        }

        // The unselected tab text color is read from ThemeColors once, when the activity is
        // created.
        csi_indicator.run {
            setUnselectedTextColor(ContextCompat.getColor(this@WelmeVanActivity, ThemeColors.getUnselectedTextColor()))
        }

        // List order sets page indexes: index 0 is the "d" page and index 1 is the "w" page that
        // onPageSelected checks for.
        val pages = arrayListOf(
            WelmeVanView(
                this@WelmeVanActivity,
                getString(R.string.market_hot_soar), "d"
            ),
            WelmeVanView(
                this@WelmeVanActivity,
                getString(R.string.market_week_hottest), "w"
            )
        )
        pagerAdapter = FramePagerAdapter(pages)
        view_pager.adapter = pagerAdapter
        // Only onPageSelected does anything; the scroll callbacks are empty.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only selecting the second page, the week's hottest, is tracked. Returning to
                // page 0 does nothing here.
                if (position == 1) {
                    EventTracker.track()
                }
            }
        })

        // The indicator binds after view_pager.adapter is set, so the pager already has both pages
        // at that point.
        csi_indicator.bindViewPager(view_pager)
    }
}
