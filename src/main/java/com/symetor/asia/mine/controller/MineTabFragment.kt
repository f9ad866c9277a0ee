/*
 * Shows the "mine" tab as a fragment: a toolbar titled with the tab's string and a list of
 * MenuItem2 entries taken from MineTabHelper. Views are looked up through a per-id cache that
 * depends on the fragment's current view. The cache is cleared in onDestroyView, so a recreated
 * view is never served stale references from a previous one. The list is filled once, in
 * onViewCreated.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.mine.R
import com.symetor.asia.mine.helper.MineTabHelper
import com.symetor.asia.mine.viewbinder.FeatureViewBinder
import com.symetor.asia.mine.viewmodel.MenuItem2
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import me.drakeet.multitype.MultiTypeAdapter

@Route(path = "/mine/MineTabFragment")
class MineTabFragment : MainTabFragment() {

    lateinit var multiTypeAdapter: MultiTypeAdapter

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Uses the fragment's view, so before onCreateView returns or after the view is destroyed it
     * returns null and caches nothing.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            val view = this.view?.findViewById<View>(id)
            if (view == null) {
                return null
            } else {
                viewCache[id] = view
                cacheView = view
            }
        }
        return cacheView
    }

    override fun clearTabCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mine_tab_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here stops findViewCached from handing back views of a destroyed
        // layout when the fragment is shown again.
        clearTabCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //自定的标题栏
        val customToolbar = findViewCached(R.id.custom_toolbar) as CustomToolbar

        val simpleTitleItem = SimpleTitleMenuItem(requireContext())
        simpleTitleItem.text = getString(R.string.resource_text_tab_mine)
        simpleTitleItem.textColor = ContextCompat.getColor(requireContext(), R.color.resource_color_00)
        customToolbar.addItem(simpleTitleItem)

        multiTypeAdapter = MultiTypeAdapter().apply {
            // Only MenuItem2 has a binder, so the list from MineTabHelper must contain only that
            // type.
            register(MenuItem2::class.java, FeatureViewBinder())
        }
        val recyclerView = findViewCached(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = multiTypeAdapter

        // Items are set once per view creation; notifyDataSetChanged makes the RecyclerView redraw
        // with the full list.
        multiTypeAdapter.items = MineTabHelper.getMineTabList()
        multiTypeAdapter.notifyDataSetChanged()
    }


}
