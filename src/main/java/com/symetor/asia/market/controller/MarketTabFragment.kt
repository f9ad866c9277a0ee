package com.symetor.asia.market.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.ViewPager2FragmentAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.controller.HomeTabItemClickListener
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsNavigationClickListener
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.google.android.material.tabs.TabLayout
import com.symetor.asia.base.skin.model.createSkinView
import app.message.MessageBoxHelper
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Routed by this path; the path must stay in step with every caller.
 */
@Route(path = "/market/MarketTabFragment")
class MarketTabFragment : MainTabFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var pagerAdapter: MarketTabFragmentAdapter
    /**
     * Follows the pager's selected page and is saved under "TAB_INDEX".
     */
    private var selectedTab: Int = 0
    private lateinit var messageButton: ImageButton

    override fun clearTabCache() {
        viewCache.clear()
    }

    /**
     * Passes the hidden state on to the current page; pages that are not BaseFragment are skipped.
     */
    override fun onInvisible() {
        super.onInvisible()
        // Needs onViewCreated to have run: pagerAdapter is lateinit and the pager view must exist.
        val fragment = pagerAdapter.getFragment(getCachedView<ViewPager2>(R.id.view_pager)!!.currentItem)
        val baseFragment = fragment as? BaseFragment ?: return
        baseFragment.userVisibleHint = false
    }

    override fun onVisible() {
        super.onVisible()
        val fragment = pagerAdapter.getFragment(getCachedView<ViewPager2>(R.id.view_pager)!!.currentItem)
        val baseFragment = fragment as? BaseFragment ?: return
        baseFragment.userVisibleHint = true
    }

    private fun <T : View> getCachedView(id: Int): T? {
        return if (viewCache[id] == null) {
            view?.apply {
                if (findViewById<T>(id) == null) return null
                viewCache[id] = findViewById<T>(id)
            }
            viewCache[id] as? T
        } else {
            viewCache[id] as T
        }
    }

    fun updateMessageIcon() {
        // A missing tag or one that is not a Boolean counts as no unread messages.
        val hasUnreadMsg = messageButton.tag as? Boolean ?: false
        // An empty skin name picks the plain drawables; any other skin picks the _blue ones.
        if (SkinManager.getCurrentSkin() == "") {
            if (hasUnreadMsg) {
                messageButton.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(messageButton, "resource_skin_message_red_dot")
                )
            } else {
                messageButton.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(messageButton, "resource_skin_message")
                )
            }
        } else {
            if (hasUnreadMsg) {
                messageButton.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(messageButton, "resource_skin_message_red_dot_blue")
                )
            } else {
                messageButton.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(messageButton, "resource_skin_message_blue")
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_tab_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearTabCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("TAB_INDEX", selectedTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to the first tab when nothing was saved.
        selectedTab = savedInstanceState?.getInt("TAB_INDEX") ?: 0

        getCachedView<CustomToolbar>(R.id.ctb_market)!!.apply {
            //title
            addItem(SimpleTitleMenuItem(requireContext()).apply {
                text = getString(R.string.resource_text_tab_market)
            }).createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544").apply {
                (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, this) }
            }
            //message
            addItem(IconMenuItem(requireContext(), 1)).apply {
                // Assigned before the skin binding and the red-dot observer, because both call
                // updateMessageIcon.
                messageButton = this as ImageButton
                setOnClickListener(WarrantsNavigationClickListener(3))
            }
            (activity as? BaseActivity)?.let {
                // A skin change runs updateMessageIcon again, so the icon keeps matching both the
                // skin and the unread state.
                SkinManager.registerSkinView(it,
                    object : SkinAttrBinding(messageButton, emptyList()) {
                        override fun applySkin() {
                            updateMessageIcon()
                        }
                    }
                )
            }

            //search
            (addItem(IconMenuItem(requireContext(), 1)) as ImageButton).apply {
                val searchBinding = createSkinView(SkinAttrType.SRC, "resource_skin_search")
                (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, searchBinding) }
                setOnClickListener(HomeTabItemClickListener(2))
            }

            // Titles must stay in the same order as fragments; the tab at position i shows
            // tabs[i].
            val tabs = arrayListOf(
                getString(R.string.market_hk_stocks),
                getString(R.string.market_hgt_stocks),
                getString(R.string.market_hg_stocks)
            )


            // The "hgt" code makes MarketRankFrame follow the header's exchange instead of its own
            // id.
            val fragments = listOf(
                MarketRankFrame.Factory.newInstance("hk"),
                MarketRankFrame.Factory.newInstance("hgt"),
                MarketRankFrame.Factory.newInstance("hs")
            )
            pagerAdapter = MarketTabFragmentAdapter(this@MarketTabFragment, fragments)
            // A limit of 3 with three pages keeps every page alive while the tab is shown.
            getCachedView<ViewPager2>(R.id.view_pager)!!.offscreenPageLimit = tabs.size
            getCachedView<ViewPager2>(R.id.view_pager)!!.adapter = pagerAdapter
            TabLayoutMediator(
                getCachedView<TabLayout>(R.id.tl_indicator)!!,
                getCachedView<ViewPager2>(R.id.view_pager)!!
            , TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = tabs[position]
            }).attach()


            getCachedView<ViewPager2>(R.id.view_pager)!!.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    selectedTab = position
                }
            })

            // Redraws the message icon whenever the red-dot state changes.
            MessageBoxHelper.redDotState.observe(this@MarketTabFragment, Observer {
                updateMessageIcon()
            })
        }
    }


    /**
     * createFragment returns the pre-built instances, so every item must be a Fragment, or the
     * cast throws.
     */
    class MarketTabFragmentAdapter(
        fragment: MarketTabFragment,
        items: List<Any>
    ) : ViewPager2FragmentAdapter(fragment) {

        val fragments = ArrayList<Any>(items)

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment {
            return fragments[position] as Fragment
        }
    }
}
