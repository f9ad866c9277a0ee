/*
 * Handles bridge actions from the page that reshape the host's native toolbar: the back button,
 * menu items, single or double titles, bottom line, visibility and background colour. Each handler
 * reads its arguments from the request JSON and reaches the host only through
 * toolbarHelper.hostContract. toolbarHelper.navigationBar is state shared between handlers.
 * setMultiTitle creates it once, and setNaviTitle then writes there instead of to the plain
 * titleView, so the order of these calls decides where a title appears. setNaviMenu rebuilds the
 * whole toolbar on every call.
 */
package com.symetor.asia.middleware.jockey.provider

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import jockey.web.JockeyPayloads
import cn.belnorex.logger.Logs
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.resource.widget.DoubleTitleMenu
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.TextMenuItem
import app.listener.ClickListener
import app.listener.SwitchClickListener
import app.dispatch.BaseMenu
import jockey.core.JockeyAction
import theme.ThemeColors

/**
 * The constructor argument is only used to build toolbarHelper, and every handler goes through
 * toolbarHelper.hostContract rather than keeping its own reference.
 */
class ToolbarJockeyProvider(hostContract: JockeyHost) : BaseProvider() {
    /**
     * Holds the host and the lazily created navigationBar that setMultiTitle and setNaviTitle both
     * depend on.
     */
    @JvmField
    val toolbarHelper = NavigationIconProvider(hostContract)

    @JockeyAction("onBackPressed")
    fun onBackPressed(payloads: JockeyPayloads) {
        // The payload is ignored, and no response is sent back.
        toolbarHelper.hostContract.goBack()
    }

    @JockeyAction("setNaviMenu")
    fun setNaviMenu(payloads: JockeyPayloads) {
        val json = payloads.request
        val hostContract = toolbarHelper.hostContract

        // Given to every menu click listener, it fires the string it receives as a JS event on the
        // host, with null data.
        val onCallback: (String) -> Unit = {
            hostContract.triggerJsEvent(it, null)
        }
        with(toolbarHelper) {
            // 1. 获取数组
            val jsonArray = json.optJSONArray("menus")
            // Clearing first makes each call replace the toolbar's contents, so menus from an
            // earlier call do not pile up.
            hostContract.applicationToolbar.toolbar.removeAllViews()

            // A missing or empty "menus" array leaves only the default back button, and the return
            // exits setNaviMenu itself because with is inline.
            if (jsonArray == null || jsonArray.length() == 0) {
                // 添加默认的返回按钮
                hostContract.applicationToolbar.toolbar.addItem(createBackButton())
                return
            }

            val leftMenus = ArrayList<BaseMenu<*>>()
            val rightMenus = ArrayList<BaseMenu<*>>()
            // Any entry with position "left" clears this, even one later skipped for having
            // neither title nor icon, so such an entry removes the default back button and leaves
            // the left side empty.
            var needCreateDefaultBack = true
            // 2. 遍历数组
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.optJSONObject(i)
                // 2.1 解析数据
                val position = obj.optString("position")
                val event = obj.optString("event")
                val title = obj.optString("title")
                val titleColor = obj.optString("titleColor")

                // An iconId missing from iconSkinMap becomes an empty name, which getIdentifier
                // resolves to 0, so the entry is treated as having no icon.
                val icon = NavigationIconProvider.iconSkinMap[obj.optString("iconId")] ?: ""
                // 先解析为皮肤key
                val finalIconId = if (icon.startsWith("resource_skin_")) {
                    SkinManager.getResourceHelper().applyPrefix(icon)
                } else {
                    icon
                }

                // 从drawable中查找
                val id =
                    hostContract.activity.resources.getIdentifier(finalIconId, "drawable",
                            hostContract.activity.packageName)

                // 2.2 创建Menu
                if ("left" == position) {
                    needCreateDefaultBack = false
                }
                // Entries with any other position, including a missing one, build no menu item.
                if ("left" == position || "right" == position) {
                    // 标题和图标均未配置时放弃显示该按钮
                    if (title.length == 0 && id == 0) {
                        continue
                    }
                    val isLeft = "left" == position
                    // positionType is 0 for left and 1 for right and is passed to both menu item
                    // constructors.
                    val positionType = if (isLeft) 0 else 1
                    var menuItem: BaseMenu<*>
                    // The icon takes precedence over text, so when a drawable is found, title and
                    // titleColor are ignored.
                    if (id != 0) {
                        val iconMenuItem = IconMenuItem(hostContract.activity, positionType)
                        menuItem = iconMenuItem
                        iconMenuItem.iconRes = id
                        menuItem.clickListener = (ClickListener(event, onCallback, 3))
                    } else {
                        val textMenuItem = TextMenuItem(hostContract.activity,
                                1,
                                positionType)
                        menuItem = textMenuItem
                        textMenuItem.text = title
                        // A blank titleColor, or one that Color.parseColor rejects (for example
                        // "#12"), falls back to the theme title colour, while "#FF0000" is used as
                        // given.
                        val color = if (titleColor.trim().isNotEmpty()) {
                            try {
                                Color.parseColor(titleColor)
                            } catch (e: Exception) {
                                ContextCompat.getColor(hostContract.activity,
                                        ThemeColors.titleColor())
                            }
                        } else {
                            ContextCompat.getColor(hostContract.activity,
                                    ThemeColors.titleColor())
                        }
                        textMenuItem.textColor = color
                        menuItem.clickListener = (SwitchClickListener(event, onCallback, 4))
                    }

                    // The log prints the callback lambda's toString, not the event it will fire.
                    Logs.info(
                        "jockey or rn setNavigationMenu create menus, " +
                                "title = " + title + ", " +
                                "positionType = " + positionType + ", " +
                                "event = " + event + ", " +
                                "action = " + onCallback
                    )
                    if (isLeft) {
                        Logs.info("jockey or rn setNavigationMenu add left menu")
                        leftMenus.add(menuItem)
                    } else {
                        rightMenus.add(menuItem)
                        Logs.info("jockey or rn setNavigationMenu add right menu")
                    }
                }
            }
            // The default back button is added only when no left item was built and no entry asked
            // for the left position.
            if (leftMenus.size == 0 && needCreateDefaultBack) {
                // 创建默认返回按钮
                leftMenus.add(createBackButton())
            }
            // Left items are added before right items, each side keeping the order of the array.
            hostContract.applicationToolbar.toolbar.addItems(leftMenus)
            hostContract.applicationToolbar.toolbar.addItems(rightMenus)
        }
    }

    @JockeyAction("setMultiTitle")
    fun setMultiTitle(payloads: JockeyPayloads) {
        val json = payloads.request

        // The plain titleView is removed, and on the first call a DoubleTitleMenu is created and
        // stored, so later calls reuse it and setNaviTitle writes into it.
        toolbarHelper.hostContract.applicationToolbar.toolbar
            .removeView(toolbarHelper.hostContract.applicationToolbar.titleView)
        if (toolbarHelper.navigationBar == null) {
            toolbarHelper.navigationBar = DoubleTitleMenu(toolbarHelper.hostContract.activity)
            toolbarHelper.hostContract.applicationToolbar.toolbar.addItem(toolbarHelper.navigationBar)
        }

        val main = json.optJSONObject("main")
        // A missing "main" object gives an empty title and a null colour, which skips the colour
        // block and keeps the previous colour. A "main" object without "color" gives "" instead,
        // which applies the theme title colour.
        val mainTitle = main?.optString("title") ?: ""
        val mainTitleColor = main?.optString("color")

        val sub = json.optJSONObject("subTitle")
        val subTitle = sub?.optString("title") ?: ""
        val subTitleColor = sub?.optString("color")


        // 初始化title
        toolbarHelper.navigationBar?.setTitleText(mainTitle)
        mainTitleColor?.let { it ->
            if (it.trim().isNotEmpty()) {
                try {
                    toolbarHelper.navigationBar?.setTitleTextColor(Color.parseColor(it))
                } catch (e: Exception) {
                    toolbarHelper.navigationBar?.setTitleTextColor(ContextCompat.getColor(
                            toolbarHelper.hostContract.activity, ThemeColors.titleColor()))
                }
            } else {
                toolbarHelper.navigationBar?.setTitleTextColor(ContextCompat.getColor(
                        toolbarHelper.hostContract.activity, ThemeColors.titleColor()))
            }
        }
        toolbarHelper.navigationBar?.setStateText(subTitle)
        // Same handling as the main title, but the fallback is the theme state colour.
        subTitleColor?.let {
            if (it.trim().isNotEmpty()) {
                try {
                    toolbarHelper.navigationBar?.setStateTextColor(Color.parseColor(it))
                } catch (e: Exception) {
                    toolbarHelper.navigationBar?.setStateTextColor(ContextCompat.getColor(
                            toolbarHelper.hostContract.activity, ThemeColors.stateColor()))
                }
            } else {
                toolbarHelper.navigationBar?.setStateTextColor(ContextCompat.getColor(
                        toolbarHelper.hostContract.activity, ThemeColors.stateColor()))
            }
        }
        // The subtitle line is hidden when the subtitle is blank, for example " ", and shown
        // otherwise.
        if (subTitle.trim().isEmpty()) {
            toolbarHelper.navigationBar?.stateView?.visibility = View.GONE
        } else {
            toolbarHelper.navigationBar?.stateView?.visibility = View.VISIBLE
        }
        Logs.info("jockey or rn setNavigationMultiTitle mainTitle = $mainTitle, subTitle = $subTitle")
    }

    @JockeyAction("setNaviTitle")
    fun setNaviTitle(payloads: JockeyPayloads) {
        val json = payloads.request
        val hostContract = toolbarHelper.hostContract

        val title = json.optString("title", "")
        // Once setMultiTitle has created navigationBar, titles go there and the subtitle line is
        // hidden; before that, the plain titleView is updated.
        if (toolbarHelper.navigationBar != null) {
            toolbarHelper.navigationBar?.stateView?.visibility = View.GONE
            toolbarHelper.navigationBar?.setTitleText(title)
        } else {
            hostContract.applicationToolbar.titleView.text = title
        }

        Logs.info("jockey or rn setTitle title = $title")
    }

    @JockeyAction("setNaviBottomLine")
    fun setNaviBottomLine(payloads: JockeyPayloads) {
        val json = payloads.request
        val hostContract = toolbarHelper.hostContract

        // A missing "type" or a value of 0 hides the bottom line, and any other integer, such as
        // 1, shows it.
        val show = json.optInt("type", 0)
        Logs.info("jockey or rn setNaviBottomLine show = $show")
        if (show == 0) {
            hostContract.applicationToolbar.toolbar.setBottomLineVisible(false)
        } else {
            hostContract.applicationToolbar.toolbar.setBottomLineVisible(true)
        }
    }

    @JockeyAction("hideNativeNavigationBar")
    fun hideNativeNavigationBar(payloads: JockeyPayloads) {
        val hostContract = toolbarHelper.hostContract

        Logs.info("jockey or rn hideNavigationBar")
        // No handler in this class makes the toolbar visible again.
        hostContract.applicationToolbar.toolbar.visibility = View.GONE
    }

    @JockeyAction("setNaviColor")
    fun setNaviColor(payloads: JockeyPayloads) {
        val json = payloads.request
        val hostContract = toolbarHelper.hostContract

        // An empty colour leaves the background alone, and an unparsable one is only logged.
        val jsonColor = json.optString("color", "")
        val jsonAlpha = json.optDouble("alpha", 0.0)

        if (jsonColor.isNotEmpty()) {
            try {
                val color = Color.parseColor(jsonColor)
                hostContract.applicationToolbar.toolbar.setBackgroundColor(color)
                Logs.info("jockey or rn setNavigationColor")
            } catch (e: Exception) {
                Logs.error("illegal color, error = $e")
            }
        }
        // 2. 赋值
        if (json.has("alpha")) {
            hostContract.applicationToolbar.toolbar.background.alpha = (255 * jsonAlpha + 0.5).toInt()
        }

    }

}
