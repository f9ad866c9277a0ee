/*
 * Builds the "mine" screen: a custom toolbar with back, logo, message and settings buttons, and a
 * list whose rows come from MineViewModel. Each toolbar icon is registered with SkinManager, so
 * its image follows the current skin. updateMessageIcon picks the message icon from the skin and
 * from a Boolean kept in the button's tag. The list and the message state are fed through LiveData
 * observers bound to this activity. The page model is refreshed in onCreate and again on every
 * resume, and each resume also starts a message fetch whose disposable goes into
 * destroyDisposables.
 */
package com.symetor.asia.mine.controller

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.badgeView.BadgeImageView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.controller.HomeMineClickListener
import com.symetor.asia.information.daily.SkinRefreshTask
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.CallbackItem
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.LoginItem
import com.symetor.asia.mine.viewbinder.MineHeaderViewBinder
import com.symetor.asia.mine.viewbinder.MineItemViewBinder
import com.symetor.asia.mine.viewbinder.MineLogoutViewBinder
import com.symetor.asia.mine.viewmodel.MineViewModel
import com.symetor.asia.resource.widget.BadgeIconMenuItem
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.base.skin.model.createSkinView
import me.drakeet.multitype.MultiTypeAdapter
import app.dispatch.LayoutMenu
import app.message.MessageBoxHelper

/**
 * 我的
 */
@Route(path = "/mine/MineActivity")
class MineActivity : BaseTranslucentActivity() {

    /**
     * Created on first access, which happens in onCreate; ViewModelProviders scopes it to this
     * activity, so the same instance is returned across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MultiTypeAdapter

    /**
     * Assigned in onCreate from the toolbar; updateMessageIcon dereferences it, so it must not run
     * before onCreate has built the toolbar.
     */
    lateinit var messageBtn: BadgeImageView

    /**
     * Views keyed by resource id so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view or looks it up and stores it; a miss is not cached, so an id absent
     * from the layout returns null and is looked up again on every call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            val view = this.findViewById<View>(id)
            if (view == null) {
                return null
            } else {
                viewCache[id] = view
                cacheView = view
            }
        }
        return cacheView
    }

    /**
     * Chooses one of four drawables from two flags: empty skin with unread gives
     * "resource_skin_message_red_dot", and a non-empty skin with no unread gives
     * "resource_skin_message_blue"; a tag that is null or not a Boolean counts as no unread.
     */
    fun updateMessageIcon() {
        val haveUnreadMsg = messageBtn.tag as? Boolean ?: false
        // An empty current skin name selects the default drawables, and any other skin selects the
        // "_blue" variants.
        if (SkinManager.getCurrentSkin().isEmpty()) {
            if (haveUnreadMsg) {
                Logs.info("mine activity message red show")
                messageBtn.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(
                        messageBtn,
                        "resource_skin_message_red_dot"
                    )
                )
            } else {
                Logs.info("mine activity message red hide")
                messageBtn.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(
                        messageBtn,
                        "resource_skin_message"
                    )
                )
            }
        } else {
            if (haveUnreadMsg) {
                Logs.info("mine activity message red show")
                messageBtn.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(
                        messageBtn,
                        "resource_skin_message_red_dot_blue"
                    )
                )
            } else {
                Logs.info("mine activity message red hide")
                messageBtn.setImageDrawable(
                    SkinManager.getResourceHelper().getDrawable(
                        messageBtn,
                        "resource_skin_message_blue"
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity)

        //自定的标题栏
        val customToolbar = findViewCached(R.id.ctb_mine) as CustomToolbar

        //返回按钮
        val backBtn = customToolbar.addItem(IconMenuItem(this, 0)) as ImageButton
        backBtn.setOnClickListener(BackClickListener(this, 1))
        // The back icon's src attribute is bound to the skin resource name, so it is re-resolved
        // when the skin changes.
        SkinManager.registerSkinView(
            this,
            backBtn.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
        )

        //Logo
        val logoItem = LayoutMenu<View>(this, 0, 2)
        logoItem.layoutId = R.layout.resource_layout_toolbar_logo
        customToolbar.addItem(logoItem)

        //消息按钮
        val messageItem = BadgeIconMenuItem(this)
        // The cast expects addItem to return the BadgeImageView built for a BadgeIconMenuItem; any
        // other view type throws ClassCastException.
        messageBtn = customToolbar.addItem(messageItem) as BadgeImageView
        messageBtn.setOnClickListener(HomeMineClickListener(4))
        SkinManager.registerSkinView(
            this,
            SkinRefreshTask(this, messageBtn, listOf(), 3)
        )

        //设置按钮
        val settingItem = IconMenuItem(this, 1)
        val settingBtn = customToolbar.addItem(settingItem) as ImageButton
        settingBtn.setOnClickListener(SettingNavClickListener(this, 1))
        SkinManager.registerSkinView(
            this,
            settingBtn.createSkinView(SkinAttrType.SRC, "resource_skin_app_setting")
        )

        // Each list item class maps to exactly one binder; an item of any other class in the list
        // has no binder to render it.
        adapter = MultiTypeAdapter().apply {
            register(LoginItem::class.java, MineHeaderViewBinder())
            register(FeatureItem::class.java, MineItemViewBinder())
            register(CallbackItem::class.java, MineLogoutViewBinder())
        }
        val mineRecyclerView = findViewCached(R.id.rv_mine) as RecyclerView
        // A vertical LinearLayoutManager is required; a RecyclerView without a layout manager
        // shows no rows.
        mineRecyclerView.layoutManager = LinearLayoutManager(this)
        mineRecyclerView.adapter = adapter

        (findViewCached(R.id.tv_version) as TextView).text =
            this.getString(R.string.resource_text_version, "5.3.0")
        (findViewCached(R.id.tv_declaration) as TextView).text =
            ServerConfig.getCurrent().copyright.orEmpty()

        // Both observers use this activity as lifecycle owner, so LiveData only delivers while it
        // is started and removes them on destroy.
        MessageBoxHelper.redDotState.observe(this, MineObserver(this, 0))
        viewModel.models.observe(this, MineStateObserver(this, 1))

        try {
            packageManager.getPackageInfo("com.symetor.InternationalMobileBanking", 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Initial load; on first launch onResume follows and requests the page model a second
        // time.
        viewModel.refreshPageModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen so the rows and the unread message count are current;
        // the message fetch's disposable is held in destroyDisposables.
        viewModel.refreshPageModel()
        //拉取条数并更新
        destroyDisposables.add(MessageBoxHelper.fetchMessages())
    }


    companion object {
        const val INITIAL_CODE = 0
    }
}
