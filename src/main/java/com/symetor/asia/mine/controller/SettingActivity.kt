/*
 * Shows the account settings screen: a toolbar with a skinned back icon and title, above a list
 * whose MultiTypeAdapter renders TitleItem and FeatureItem rows. Rows come from the view model's
 * items LiveData through MineObserver, and the view model is refreshed on every resume. Two
 * event-bus subscriptions, for UpsDownsColorNotifier and ApiResponse events, go into
 * destroyDisposables so they end with the activity. ApiResponse events reach SettingEventConsumer
 * with action 1, which refreshes this activity's viewModel.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.TitleItem
import com.symetor.asia.mine.viewbinder.MineCommonTitleViewBinder
import com.symetor.asia.mine.viewbinder.MineItemViewBinder
import com.symetor.asia.mine.viewmodel.MineSettingViewModel
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import app.event.StickyEventBus
import me.drakeet.multitype.MultiTypeAdapter
import app.model.ApiResponse
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/mine/SettingActivity")
class SettingActivity : BaseTranslucentActivity() {
    companion object {
        const val placeholderId = 0
    }

    /**
     * This is built on first access and scoped to this activity. It is public because
     * SettingEventConsumer calls refresh on it.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(MineSettingViewModel::class.java) }
    val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_setting)
        val toolBar = findViewById<CustomToolbar>(R.id.ctb_setting_mine)
        val leftItem = toolBar.addItem(IconMenuItem(this, 0))
        // BackClickListener action 3 casts the activity to SettingActivity and finishes it.
        leftItem.setOnClickListener(BackClickListener(this, 3))
        SkinManager.registerSkinView(
            this, leftItem.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_ic_back"
            )
        )
        val appTitle = toolBar.addItem(SimpleTitleMenuItem(this))
        appTitle.setText(R.string.mine_account_setting)
        SkinManager.registerSkinView(
            this, appTitle.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )

        findViewById<RecyclerView>(R.id.rv_setting_mine).also {
            it.layoutManager = LinearLayoutManager(this)
            // Both row classes are registered before the adapter is attached, because each row's
            // class selects its binder.
            adapter.register(TitleItem::class.java, MineCommonTitleViewBinder())
            adapter.register(FeatureItem::class.java, MineItemViewBinder())
            it.adapter = adapter
        }

        // MineObserver with action 2 receives the rows. The refresh in onResume and the refresh in
        // SettingEventConsumer both feed this same LiveData.
        viewModel.items.observe(this, MineObserver(this, 2))
        destroyDisposables.addAll(
            StickyEventBus.getInstance().subject.ofType(UpsDownsColorNotifier::class.java)
                .subscribe(MineDataConsumer(this, 1))
        )
        destroyDisposables.addAll(
            StickyEventBus.getInstance().subject.ofType(ApiResponse::class.java).subscribe(
                SettingEventConsumer(this, 1)
            )
        )
    }


    override fun onResume() {
        super.onResume()
        //refresh when return back
        viewModel.refresh()
    }
}
