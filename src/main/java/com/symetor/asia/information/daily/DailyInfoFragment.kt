/*
 * Hosts the five 7*24 information child tabs in a non-swiping view pager with a centered scaling
 * indicator above it. onCreateView inflates the layout. onViewCreated then registers a skin task
 * for the indicator, builds one DailyChildTabFragment per entry of titleIds with the matching
 * tabTypes string as DAILY_INFO_TYPE, and hands them to a FragmentPagerAdapter. Views are found
 * through getCachedView, whose cache lasts only until onDestroyView clears it. Each time the
 * fragment becomes visible it deletes the bitmap storage directory.
 */
package com.symetor.asia.information.daily

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.R
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager
import app.config.StoragePaths
import app.util.AppDirectories

/**
 *  7*24情报 tab父容器
 */
class DailyInfoFragment : BaseFragment() {
    /**
     * Paired with tabTypes by index: onViewCreated walks titleIds.indices and reads tabTypes at
     * the same index, so both arrays must keep the same length and order.
     */
    private val titleIds: IntArray = intArrayOf(
        R.string.information_daily_all,
        R.string.information_daily_hk,
        R.string.information_daily_important_news,
        R.string.information_daily_report,
        R.string.information_daily_notice,
    )

    private val tabTypes = arrayOf(
        "all",
        "ganggu",
        "yaowen",
        "yanbao",
        "gonggao",
    )

    /**
     * Views keyed by id, filled lazily by getCachedView and emptied in onDestroyView so no view
     * from a destroyed hierarchy is handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view if there is one, otherwise looks it up in the current root view and
     * stores it. When the fragment has no view yet, or the id is not in the layout, it returns
     * null and caches nothing, so a later call looks again.
     */
    fun getCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) {
            return cached
        }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Every time the page becomes visible, the directory resolved from StoragePaths.bitmapPath is
     * deleted along with any share images left in it.
     */
    override fun onVisible() {
        super.onVisible()
        // 删除该页面分享图片
        AppDirectories.delete(AppDirectories.getDirectory(context, StoragePaths.bitmapPath))
        Logs.log("Delete 7*24 share photo")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.information_fragment_daily, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    private lateinit var adapter: DailyChildTabFragmentAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? BaseActivity)?.let {
            SkinManager.registerSkinView(
                it,
                SkinColorTask(
                    this,
                    getCachedView(R.id.csi_indicator)!!,
                    emptyList()
                )
            )
        }

        val fragments = ArrayList<Fragment>()
        val fragmentTitleList = ArrayList<String>()
        // Example: index 1 gives a fragment whose DAILY_INFO_TYPE is "ganggu", titled with the
        // information_daily_hk string.
        titleIds.indices.forEach {
            Logs.log("init 7*24 fragment type = ${tabTypes[it]}")
            val fragment = DailyChildTabFragment()
            fragment.arguments = Bundle().apply {
                putString("DAILY_INFO_TYPE", tabTypes[it])
            }
            fragments.add(fragment)
            fragmentTitleList.add(getString(titleIds[it]))
        }

        adapter = DailyChildTabFragmentAdapter(
            childFragmentManager,
            fragmentTitleList,
            fragments
        )

        (getCachedView(R.id.view_pager) as NonSlidingViewPager).offscreenPageLimit = fragments.size
        (getCachedView(R.id.view_pager) as NonSlidingViewPager).adapter = adapter
        (getCachedView(R.id.csi_indicator) as CenterScaleIndicator).bindViewPager(getCachedView(R.id.view_pager) as NonSlidingViewPager)
    }


    /**
     * Serves fixed pages, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is
     * resumed. The init block copies both lists, so later changes to the caller's lists do not
     * alter getCount or the positions.
     */
    @SuppressLint("WrongConstant")
    private class DailyChildTabFragmentAdapter(
        fm: FragmentManager,
        titles: ArrayList<String>,
        fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val fragments: ArrayList<Fragment>
        val titles: ArrayList<String>

        init {
            this.titles = ArrayList(titles)
            this.fragments = ArrayList(fragments)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
