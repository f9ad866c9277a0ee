/*
 * Turns one generic click listener into many different click actions, picked by the integer kind.
 * Each branch casts first and second to the pair of types it expects, usually a data item and a
 * view holder, binder or context. It then routes to a page, invokes a stored callback, or updates
 * a view model. Passing values that do not match the kind's types throws ClassCastException at
 * click time, not at construction. Inside nested apply blocks, names resolve against the inner
 * receiver first, then the outer one.
 */
package app.listener

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.soltador.SoltaDorItem2
import app.brief.data.ClickableLink
import app.brief.data.IndexQuote
import app.brief.data.MenuItem2
import app.brief.data.MoreActionConfig
import app.config2.ItemConfig
import app.finance.FinanceFrame
import app.market.adapter.StockListAdapter
import app.nav.MarketNavHelper
import app.order.RouteHelper
import entrance.StockDetailContext
import stock.StockItem
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.launcher.ARouter
import com.symetor.asia.home.viewbinder.HomeInformationBinder
import com.symetor.asia.home.viewbinder.HomeTopTipsItemBinder
import com.symetor.asia.home.viewbinder.IndexQuoteItemBinder
import dailyinfo.StockBrief
import com.symetor.asia.information.daily.viewbinder.DailyStockViewBinder
import com.symetor.asia.market.detail.ahstock.SoltaDorViewBinder
import com.symetor.asia.market.detail.broker.BrokerHoldingRatioAdapter
import com.symetor.asia.market.detail.news.InfoViewBinder
import com.symetor.asia.market.stock.viewmodel.IconTipModel
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsTitleViewBinder
import com.symetor.asia.mine.model.SwitchItem
import com.symetor.asia.mine.viewbinder.FeatureViewBinder
import com.symetor.asia.mine.viewbinder.SettingViewBinder
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.network.model.market.BrokerRatioMoreResp
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFilterItemViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import app.util.CommonUtils
import portfolio.PortfolioOperation
import portfolio.viewbinder.PortfolioMarketStockBinder
import app.hex.StringUtils
import trade.order.OrderFilter

/**
 * The roles of first and second depend entirely on kind. Kinds 1 to 19 have dedicated branches,
 * and any other value, including 0 or a negative number, falls through to the finance-frame
 * branch.
 */
class SwitchClickListener(val first: Any?, val second: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                (first as BrokerHoldingRatioAdapter).apply {
                    (second as BrokerRatioMoreResp.BrokerRatioMoreItemData).apply {
                        // The stock info, broker name and broker id come from the item data, so
                        // the detail screen receives all three as extras.
                        ARouter.getInstance().build("/market/BrokerHoldingDetailActivity")
                                .withSerializable("stock_param", securityBasicInfo)
                                .withString("broker_name", brokerName)
                                .withString("broker_id", brokerId).navigation()
                    }
                }
            }
            2 -> {
                (first as InfoViewBinder).apply {
                    (second as SecurityListInfoItem).apply {
                        // The binder's own clickListener receives the clicked item itself, so the
                        // binder decides what happens.
                        clickListener(this)
                    }
                }
            }
            3 -> {
                (first as View).apply {
                    // The callback is optional, so a null second only hides the view.
                    val callback = second as (() -> Unit)?
                    visibility = View.GONE
                    // The view is hidden before the callback runs, so the callback already sees it
                    // as GONE.
                    callback?.invoke()
                }
            }
            // Here first is the message and second is a non-null receiver. The message is logged
            // before it is handed on.
            4 -> {
                val message = first as String
                val callback = second as (String) -> Unit
                Logs.info("Hybrid send for $message")
                callback.invoke(message)
            }
            5 -> {
                (first as OrderFilterItemViewBinder.ViewHolder).apply {
                    (second as OrderFilterItemViewBinder).apply {
                        // The checkbox state is read at click time, so the view model gets the
                        // state the click has just produced.
                        val checked = checkBox.isChecked
                        val filter = itemView.tag as? OrderFilter
                        // A tag that is missing or not an OrderFilter makes the click do nothing.
                        if (filter != null) {
                            this.viewModel.selectType(filter, checked)
                        }
                    }
                }
            }
            6 -> {
                (first as PlaceOrderOperatorViewBinder.ViewHolder).apply {
                    (second as PlaceOrderOperatorViewBinder).apply {
                        // Focus moves to the row before the binder's callback is invoked with the
                        // fixed string "S".
                        itemView.requestFocus()
                        (callback as (String) -> Unit).invoke("S")
                    }
                }
            }
            7 -> {
                (first as IconTipModel).apply {
                    // The help action is given the Context passed as second, not the clicked
                    // view's context.
                    helpAction.invoke(second as Context)
                }
            }
            8 -> {
                (first as SoltaDorViewBinder.ViewHolder).apply {
                    (second as SoltaDorItem2).apply {
                        // The page is opened from the row's own context, with the fixed tag
                        // "010104" as the last argument.
                        RouteHelper.openStockPage(itemView.context, code, displayName, name, "010104")
                    }
                }
            }
            9 -> {
                (first as ItemConfig).apply {
                    (second as CommonTipsTitleViewBinder.ViewHolder).apply {
                        Logs.info("common tips view binder click url is $label")
                        // The label serves as the route target, and an empty label only logs.
                        if (label.isNotEmpty()) {
                            RouteDispatcher.routeTo(itemView.context, label, null, null)
                        }
                    }
                }
            }
            10 -> {
                (first as StockDetailContext).apply {
                    val context = second as Context
                    Logs.log("on click market nav, id = $id , url = $url")
                    // The nav helper is notified on every click, even when the URL is empty and no
                    // route follows.
                    MarketNavHelper.onNavClick()
                    // TextUtils.isEmpty treats null and "" alike, so neither of them is routed.
                    if (!TextUtils.isEmpty(url)) {
                        RouteDispatcher.routeTo(context, url, null, null)
                    }
                }
            }
            11 -> {
                (first as StockListAdapter).apply {
                    (second as StockItem).apply {
                        // The adapter's activity is the launch context, and the name is the
                        // bilingual form built from the Chinese and English names.
                        RouteHelper.openStockPage(
                                activity,
                                marketCode,
                                MarketHelper.getBilingualName(nameCn, nameEn),
                                stockCode, stockType)
                    }
                }
            }
            12 -> {
                (first as MoreActionConfig).apply {
                    (second as HomeInformationBinder.ViewHolder).apply {
                        Logs.info("home information click see more")
                        // The see-more action receives the holder's context, so it can start
                        // screens from the list row.
                        moreAction.invoke(itemView.context)
                    }
                }
            }
            13 -> {
                val context = first as Context
                (second as MenuItem2).apply {
                    // Here first is already a Context. The menu item's content, title, subtitle
                    // and label fill the four page arguments in that order.
                    RouteHelper.openStockPage(context, content, title, subtitle, label)
                }
            }
            14 -> {
                (first as ClickableLink).apply {
                    (second as HomeTopTipsItemBinder.ViewHolder).apply {
                        Logs.info("home top tips item click url is $title")
                        // The title field carries the route target, and a blank title only
                        // produces the log line.
                        if (title.isNotEmpty()) {
                            RouteDispatcher.routeTo(itemView.context, title, null, null)
                        }
                    }
                }
            }
            15 -> {
                (first as IndexQuote).apply {
                    (second as IndexQuoteItemBinder.ViewHolder).apply {
                        Logs.info("home index quote item click marketCode is $marketCode,stockCode is $stockCode," +
                                "stockType is $stockType")
                        // Index quotes open the same stock page as list stocks, with the name
                        // built the same way.
                        RouteHelper.openStockPage(
                                itemView.context,
                                marketCode,
                                MarketHelper.getBilingualName(nameCn, nameEn),
                                stockCode, stockType)
                    }
                }
            }
            16 -> {
                (first as FeatureItem).apply {
                    (second as FeatureViewBinder.ViewHolder).apply {
                        // The feature's action receives the context of the tapped view.
                        action.invoke(itemView.context)
                    }
                }
            }
            17 -> {
                (first as SwitchItem).apply {
                    (second as SettingViewBinder.ViewHolder).apply {
                        Logs.info("setting view click,title is $subtitle")
                        (listener as (String?, Boolean) -> Unit).run {
                            invoke(title, switchButton.isChecked)
                        }
                    }
                }
            }
            18 -> {
                val holder = first as DailyStockViewBinder.ViewHolder
                (second as StockBrief).apply {
                    // The stock code is cut from symbol by StringUtils.subStringSafe with offset
                    // 2, and symbol is also given as its other argument.
                    val stockCode = StringUtils.subStringSafe(
                            2,
                            symbol,
                            symbol)
                    RouteHelper.openStockPage(holder.itemView.context,
                            marketCode(),
                            name,
                            stockCode,
                            type)
                }
            }
            19 -> {
                (first as PortfolioOperation).apply {
                    Logs.info("trade item click,marketCode is $marketCode,stockCode is $stockCode")
                    (second as PortfolioMarketStockBinder).run {
                        // The buy/sell action receives a four-entry map built from the operation's
                        // market code, stock code, stock name and stock type.
                        val map = mapOf(
                            Pair("marketCode", marketCode),
                            Pair("stockCode", stockCode),
                            Pair("stockName", stockName),
                            Pair("stockType", stockType))
                        // The map is built from the operation's fields and the binder supplies the
                        // action, so both receivers must be set.
                        buySellAction.invoke(map) }
                }
            }
            else -> {
                (first as FinanceFrame).apply {
                    (second as String).apply {
                        // The string in second is passed as the third argument, after the frame's
                        // market and stock codes.
                        CommonUtils.navigateToFinanceDetail(marketCode, stockCode, this)
                    }
                }
            }
        }
    }
}
