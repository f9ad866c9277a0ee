/*
 * Shows one settings detail list, chosen by the SETTING_TYPE int extra, which holds a SettingType
 * ordinal and defaults to LANGUAGE when absent. The type picks the toolbar title and which
 * SettingDetailModel LiveData is observed: language items plus the current locale, theme items, or
 * up/down color items. FeatureItem and SettingEntry rows share one MultiTypeAdapter. The back icon
 * uses SettingNavClickListener action 2, which finishes this activity.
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
import com.symetor.asia.middleware.core.SettingType
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.SettingEntry
import com.symetor.asia.mine.viewbinder.MineItemViewBinder
import com.symetor.asia.mine.viewbinder.SettingColorViewBinder
import com.symetor.asia.mine.viewmodel.SettingDetailModel
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/mine/SettingDetailActivity")
class SettingDetailActivity : BaseTranslucentActivity() {
    companion object {
        const val placeholderId = 0
    }

    private val viewModel by lazy { ViewModelProviders.of(this).get(SettingDetailModel::class.java) }
    val adapter = MultiTypeAdapter()
    /**
     * This holds an ordinal rather than the enum, so every check below compares against .ordinal.
     */
    private var settingType = SettingType.LANGUAGE.ordinal


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_setting_color)

        // This is read before the toolbar is built because the title depends on it.
        settingType = intent.getIntExtra(
            "SETTING_TYPE",
            SettingType.LANGUAGE.ordinal
        )
        val toolBar = findViewById<CustomToolbar>(R.id.ctb_setting_mine)
        val leftItem = toolBar.addItem(IconMenuItem(this, 0))
        leftItem.setOnClickListener(SettingNavClickListener(this, 2))
        SkinManager.registerSkinView(
            this, leftItem.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_ic_back"
            )
        )
        val appTitle = toolBar.addItem(SimpleTitleMenuItem(this))
        // There is no else branch. An ordinal matching none of the three types leaves the title
        // with no text set here, and it also observes no list below.
        when {
            settingType == SettingType.LANGUAGE.ordinal -> {
                appTitle.setText(R.string.resource_language)
            }
            settingType == SettingType.THEME.ordinal -> {
                appTitle.setText(R.string.mine_theme_color)
            }
            settingType == SettingType.UP_DOWN_COLOR.ordinal -> {
                appTitle.setText(R.string.mine_float_color_favor)
            }
        }
        SkinManager.registerSkinView(
            this, appTitle.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )

        findViewById<RecyclerView>(R.id.rv_setting_mine).also {
            it.layoutManager = LinearLayoutManager(this)
            adapter.register(FeatureItem::class.java, MineItemViewBinder())
            adapter.register(SettingEntry::class.java, SettingColorViewBinder())
            it.adapter = adapter
        }

        // Only one branch subscribes, so the screen shows a single kind of list. Language is the
        // only type that also watches locale, through MineStateObserver. Theme uses
        // StatusObserver, while language and color share SettingDetailListObserver with actions 0
        // and 1.
        if (settingType == SettingType.LANGUAGE.ordinal) {
            viewModel.languageItems.observe(this, SettingDetailListObserver(this, 0))
            viewModel.locale.observe(this, MineStateObserver(this, 0))
        } else if (settingType == SettingType.THEME.ordinal) {
            viewModel.themeItems.observe(this, StatusObserver(this, 1))
        } else if (settingType == SettingType.UP_DOWN_COLOR.ordinal) {
            viewModel.colorItems.observe(this, SettingDetailListObserver(this, 1))
        }
    }
}
