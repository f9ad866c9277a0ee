/*
 * Shows a fixed two-row top searches setting screen under a skinned toolbar. Its back icon uses
 * BackClickListener action 4, which falls into that listener's else branch and finishes this
 * activity. The rows are built once in onCreate rather than loaded from a view model: an
 * Outcome.Ok carrying the home string and an Outcome.Failure carrying the watchlist string,
 * rendered by one TopSearchesSettingViewBinder registered for Outcome.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.mine.R
import com.symetor.asia.mine.viewbinder.TopSearchesSettingViewBinder
import com.symetor.asia.mine.viewmodel.Outcome
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/mine/TopSearchesSettingActivity")
class TopSearchesSettingActivity : BaseTranslucentActivity() {
    companion object {
        const val placeholderId = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_top_searches_setting)
        val toolBar = findViewById<CustomToolbar>(R.id.custom_toolbar)
        val leftItem = toolBar.addItem(IconMenuItem(this, 0))
        leftItem.setOnClickListener(BackClickListener(this, 4))
        SkinManager.registerSkinView(
            this, leftItem.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_ic_back"
            )
        )
        val topSearches = toolBar.addItem(SimpleTitleMenuItem(this))
        topSearches.setText(R.string.resource_top_searches)
        SkinManager.registerSkinView(
            this, topSearches.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )

        findViewById<RecyclerView>(R.id.rv_top_searches_setting).also {
            it.layoutManager = LinearLayoutManager(this)
            // Each row carries only a string resource id, so the binder resolves the text when
            // binding.
            val list = listOf(
                Outcome.Ok(R.string.mine_top_searches_setting_home),
                Outcome.Failure(R.string.mine_top_searches_setting_watchlist),
            )
            // The adapter is local and receives its list at construction, so nothing outside
            // onCreate can change the rows.
            val adapter = MultiTypeAdapter(list)
            adapter.register(Outcome::class.java, TopSearchesSettingViewBinder())
            it.adapter = adapter
        }
    }

}
