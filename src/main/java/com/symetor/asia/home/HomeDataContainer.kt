/*
 * Holds the nullable models for each section of the home page and turns them into one ordered list
 * of display items. Observers and other callers set the model fields first and then call
 * updateHomeViewList, which rebuilds viewList from scratch. Section order is fixed by the method,
 * not by the order in which models arrive. Two footer items are derived: a delay tip tied to the
 * index quotes and a notes link added whenever any item is present.
 */
package com.symetor.asia.home

import android.content.Context
import cn.belnorex.logger.Logs
import com.symetor.asia.home.R
import com.symetor.asia.middleware.manager.ServerConfig
import app.config2.LinkConfig as LinkTextItem
import app.config2.TextStyle as TipsTextItem
import app.brief.data.EntryListHolder
import app.brief.data.GroupListHolder
import app.brief.data.ItemListHolder
import app.brief.data.MoreActionConfig
import app.brief.data.NoOpenAccountModel
import app.brief.data.PortfolioMarketState
import app.brief.data.PositionAndOrderModel
import app.brief.data.TextAction
import app.brief.data.ValueListHolder
import app.util.CommonUtils

class HomeDataContainer(context: Context) {

    var portfolioPreviewModel: PortfolioMarketState? = null

    var noOpenAccountModel: NoOpenAccountModel? = null

    var positionAndOrderModel: PositionAndOrderModel? = null

    var homeInformationModel: MoreActionConfig? = null

    var homeTopTipsModel: EntryListHolder? = null

    var indexQuoteModel: ValueListHolder? = null

    var instantNewsModel: TextAction<String, String>? = null

    var navModel: GroupListHolder? = null

    var homeBannerModel: ItemListHolder? = null

    /**
     * Shared list that updateHomeViewList clears and refills in place, so any holder of this
     * reference sees the new contents.
     */
    val viewList = mutableListOf<Any>()

    /**
     * Only non-null models are added, in this order: top tips, portfolio preview, no-open-account,
     * nav, banner, index quotes, positions and orders, instant news, information; an unset section
     * simply leaves no gap.
     */
    fun updateHomeViewList() {
        viewList.clear()
        // Names are joined with no separator, e.g. top tips plus nav logs as
        // "homeTopTipsModelnavModel"; used only for the log below.
        var updateModels = ""
        homeTopTipsModel?.let {
            viewList.add(it)
            updateModels += "homeTopTipsModel"
        }
        portfolioPreviewModel?.let {
            viewList.add(it)
            updateModels += "portfolioPreviewModel"
        }
        noOpenAccountModel?.let {
            viewList.add(it)
            updateModels += "noOpenAccountModel"
        }
        // A nav model whose groups list is empty is dropped just like a null one.
        navModel?.let {
            if (it.groups.isEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            viewList.add(it)
            updateModels += "navModel"
        }
        // The banner is likewise skipped when its items list is empty.
        homeBannerModel?.let {
            if (it.items.isEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            viewList.add(it)
            updateModels += "homeBannerModel"
        }
        indexQuoteModel?.let {
            viewList.add(it)
            updateModels += "indexQuoteModel"
        }
        positionAndOrderModel?.let {
            viewList.add(it)
            updateModels += "positionAndOrderModel"
        }
        instantNewsModel?.let {
            viewList.add(it)
            updateModels += "instantNewsModel"
        }
        homeInformationModel?.let {
            viewList.add(it)
            updateModels += "homeInformationModel"
        }
        // A delay tip is shown when any index quote is delayed
        val indexValue = (indexQuoteModel?.values ?: emptyList()).find { it.delay }
        if (indexValue != null) {
            viewList.add(TipsTextItem(R.string.resource_delay_tips, CommonUtils.dpToPx(10.0F)))
        }
        // The delay tip counts here, so the notes link is appended whenever at least one item was
        // added, and the list stays empty otherwise.
        if (viewList.isNotEmpty()) {
            // The lambda ignores its Context and reads homePageUrl only when it is invoked, not
            // when the list is built.
            val href: (Context) -> String = {
                ServerConfig.getInstance().homePageUrl
            }
            val linkText = LinkTextItem(R.string.resource_text_notes_for_homepage, CommonUtils.dpToPx(10.0F), 0, true, href)
            viewList.add(linkText)
        }
        Logs.e("home view list content is $updateModels")
    }

}
