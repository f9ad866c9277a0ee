/*
 * Runs a first-time settings screen that lists language, up/down color and theme entries and
 * ignores the back button. onCreate builds the toolbar title, the list adapter and the confirm
 * button. It also subscribes to sticky language and up/down color notifications. onResume rebuilds
 * the three entries from SettingHelper each time the screen comes back, passing
 * selectedFloatColor, which survives recreation through the saved-instance bundle. The items list
 * is shared by reference with the adapter, so it is refilled before notifyDataSetChanged is
 * called.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.StickyEventBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.language.AppLanguageChangedNotify
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import com.symetor.asia.mine.R
import com.symetor.asia.mine.helper.SettingHelper
import com.symetor.asia.mine.model.ClickableItem
import com.symetor.asia.mine.viewbinder.FirstSettingViewBinder
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import io.reactivex.internal.functions.Functions
import kotlinx.android.synthetic.main.mine_activity_first_setting.*
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/mine/AppFirstSettingActivity")
class AppFirstSettingActivity : BaseTranslucentActivity() {

    /**
     * Set only in onResume, so reading these before the first onResume throws
     * UninitializedPropertyAccessException.
     */
    lateinit var languageModel: ClickableItem
    lateinit var upDownColorModel: ClickableItem
    lateinit var themeSettingModel: ClickableItem
    lateinit var adapter: MultiTypeAdapter
    /**
     * Passed to SettingHelper when the up/down color entry is built, and stored under
     * KEY_SELECTED_FLOAT_COLOR so it outlives activity recreation.
     */
    var selectedFloatColor: Boolean = false
    val items = arrayListOf<Any?>()

    /**
     * Leaving out the super call skips the default behavior that would finish the activity.
     */
    override fun onBackPressed() {
        // 首次设置界面不能返回
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mine_activity_first_setting)

        /* 初始化 CustomToolbar */
        val tvTitle = custom_toolbar.addItem(SimpleTitleMenuItem(this).also {
            it.text = getString(R.string.mine_text_setting)
        })
        // Registered with the skin manager so the title text color follows the active skin.
        SkinManager.registerSkinView(this, tvTitle.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))

        adapter = MultiTypeAdapter(items).apply {
            register(ClickableItem::class.java, FirstSettingViewBinder())
        }

        rv_setting_list.apply {
            layoutManager = LinearLayoutManager(this@AppFirstSettingActivity)
            // Qualified because inside apply the bare name adapter resolves to the RecyclerView's
            // own property, not the activity field.
            adapter = this@AppFirstSettingActivity.adapter
        }

        tv_confirm_btn.setOnClickListener(SettingNavClickListener(this, 0))

        // Both subscriptions are kept in destroyDisposables with the activity's other
        // subscriptions. Errors go to RxJava's missing-error-handler consumer instead of being
        // handled here.
        destroyDisposables.addAll(StickyEventBus.getInstance().subject.ofType(AppLanguageChangedNotify::class.java).subscribe(SettingEventConsumer(this, 0), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION))
        destroyDisposables.addAll(StickyEventBus.getInstance().subject.ofType(UpsDownsColorNotifier::class.java).subscribe(MineEventHandler(this, 0), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION))

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onStart and before onResume, so the restored flag is in place when onResume
        // builds the up/down color entry.
        selectedFloatColor = savedInstanceState.getBoolean("KEY_SELECTED_FLOAT_COLOR")
    }

    override fun onResume() {
        super.onResume()
        // Cleared first so that repeated resumes replace the three entries instead of appending
        // duplicates. The add order below is the display order.
        items.clear()
        languageModel = SettingHelper.getLanguageModel(this)
        upDownColorModel = SettingHelper.getUpDownColorModel(this, selectedFloatColor)
        themeSettingModel = SettingHelper.getThemeSettingModel(this)
        items.add(languageModel)
        items.add(upDownColorModel)
        items.add(themeSettingModel)
        adapter.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("KEY_SELECTED_FLOAT_COLOR", selectedFloatColor)
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
