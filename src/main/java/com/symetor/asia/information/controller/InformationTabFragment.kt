/*
 * Builds the news tab of the main screen. The toolbar gets a title and a search button, and both
 * are bound to the skin. Six pages are collected in tabs, handed to a ViewPager adapter, and
 * linked to the TabLayout strip. A subscription for NewsTabSwitchNotify then switches between
 * them. tabs is the same list that tabList() returns and that the adapter receives, so its order
 * is the pager order that the switch index refers to.
 */
package com.symetor.asia.information.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.callback2.ActionCallback
import app.event.StickyEventBus
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.model.createSkinView
import com.symetor.asia.information.R
import com.symetor.asia.information.adapter.InformationViewPager
import com.symetor.asia.information.comment.CommentFragment
import com.symetor.asia.information.daily.DailyInfoFragment
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.information.recommend.RecommendFragment
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.market.detail.warrants.WarrantsNavigationClickListener
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.model.NewsTabSwitchNotify
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Tab 3 of MainActivity: the news pages of the information package, one per pager page under a
 * tab strip. A NewsTabSwitchNotify on the sticky bus selects a page by its index (ActionCallback
 * kind 11).
 */
@Route(path = "/information/InformationTabFragment")
class InformationTabFragment : MainTabFragment() {

    /**
     * Cleared and refilled on every view creation, so a recreated view does not stack duplicate
     * pages; it is empty until onViewCreated runs.
     */
    private val tabs = ArrayList<Pair<CharSequence, Fragment>>()

    /**
     * The pages in pager order, each with its title. Empty before the view is created.
     */
    fun tabList(): List<Pair<CharSequence, Fragment>> = tabs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.information_tab_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<CustomToolbar>(R.id.ctb_information).apply {
            // addItem returns the view it added, which is kept so the skin binding below can
            // recolour the title.
            val tvTitle = addItem(SimpleTitleMenuItem(context).apply {
                text = getString(R.string.resource_text_tab_information)
            })
            // The cast matters for skinning: the SRC attribute only changes ImageView subclasses,
            // and ImageButton is one.
            val imgBtnSearch = addItem(IconMenuItem(context, 1)) as ImageButton
            imgBtnSearch.setOnClickListener(WarrantsNavigationClickListener(1))
            (activity as? BaseActivity)?.let {
                SkinManager.registerSkinView(
                    it,
                    tvTitle.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
                )
                SkinManager.registerSkinView(
                    it,
                    imgBtnSearch.createSkinView(SkinAttrType.SRC, "resource_skin_search")
                )
            }
        }

        // Index 4 is the watchlist news page, the code of the "optional" jump (OptionalOperation(4)).
        tabs.clear()
        // The first value of each pair is the page title and the second its fragment; index 0, the
        // recommended page, is the page shown first.
        tabs.add(getString(R.string.resource_recommended_title) to RecommendFragment())
        tabs.add(getString(R.string.information_tab_daily) to DailyInfoFragment())
        tabs.add(getString(R.string.resource_realtime_title) to RealTimeFragment())
        tabs.add(getString(R.string.resource_comment_title) to CommentFragment())
        tabs.add(getString(R.string.resource_optional_information) to WatchlistFragment())
        tabs.add(getString(R.string.resource_rumor_title) to RumorNewsFragment())

        val viewPager = view.findViewById<ViewPager>(R.id.vp_information)
        // Every page keeps its view, as the skin bindings its pages register (SkinColorTask, SkinRefreshTask) need.
        viewPager.offscreenPageLimit = tabs.size
        viewPager.adapter = InformationViewPager(childFragmentManager, tabs)
        // Passing true makes the strip rebuild its tabs whenever the adapter reports a data
        // change.
        view.findViewById<TabLayout>(R.id.tl_information_indicator).setupWithViewPager(viewPager, true)

        // The subscription is kept in destroyDisposables so it ends with the fragment, and
        // delivery is moved to the main thread because switching pages touches views.
        destroyDisposables.add(
            StickyEventBus.getInstance().observe(NewsTabSwitchNotify::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActionCallback(this, 11))
        )
    }
}
