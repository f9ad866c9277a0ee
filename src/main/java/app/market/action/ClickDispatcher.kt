/*
 * Handles many screens' clicks with one listener class: the int type chosen at construction picks
 * a branch, and target is cast to the class that branch expects before one action runs on it. The
 * actions include reloading the hot-rank list, closing dialogs and activities, routing to stock,
 * analyst or URL pages, and building a news-category picker. One branch cycles the chart's
 * price-adjustment mode. A type and target that don't match fail with ClassCastException only when
 * the view is clicked, not when the listener is built. Any type other than 0 to 16 falls to the
 * last branch, which expects a DialogWrapper.
 */
package app.market.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.graph.helper.PreferenceUtils
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.app.controller.GuideActivity
import com.symetor.asia.base.BaseApp
import com.symetor.asia.home.viewbinder.NoTradeAccountViewBinder
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.CommentFragment
import com.symetor.asia.information.realtime.RealTimeActivity
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeLayout
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.market.detail.finance.FinanceDetailActivity
import com.symetor.asia.market.detail.welmevan.WelmeVanActivity
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.middleware.share.SharePanelDialog
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import com.symetor.asia.trade.placeorder.viewbinder.DialogDismissListener
import app.dispatch.ArouterNavigator
import app.market.ui.LandscapeGraphView
import market.graph.widget.IndicatorPickerDialog
import cn.belnorex.ui.core.keyboard.DialogWrapper
import app.dialog.BottomListDialog
import app.dialog.BottomListItem
import marketmodel.MarketTabHotTitleItem
import model.NewsCategory
import portfolio.PortfolioFunctionItem
import portfolio.PortfolioStockGainItem
import app.order.RouteHelper
import tracker.EventTracker
import app.barcode.DialogShowListener

class ClickDispatcher(
        val target: Any,
        val type: Int
) : View.OnClickListener {

    /** 热门标题栏点击事件分发   */
    constructor(item: MarketTabHotTitleItem, context: Context) : this(item, 2)

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = target as HotRankActivity
                // Starts the refresh icon spinning, then asks the activity to reload with true.
                activity.imgBtnRefresh.startRotation()
                activity.loadData(true)
            }
            1 -> {
                val dialog = target as SharePanelDialog
                dialog.dismiss()
            }
            2 -> {
                val item = target as MarketTabHotTitleItem
                val marketCode = item.marketCode
                // The tracking report is sent only for the hk market, but the navigation below
                // runs for every market.
                if (marketCode == "hk") {
                    EventTracker.report()
                }
                Logs.i("on click the more title of hot rank")
                val title = item.title
                val reverse = item.reverse
                val listType = item.listType
                // Opens the hot-rank screen by route path, carrying the item's market code, title,
                // reverse flag and list type as extras.
                ArouterNavigator.getInstance().build("/market/HotRankActivity")
                        .withString("marketCode", marketCode)
                        .withString("title", title)
                        .withInt("reverse", reverse)
                        .withString("listType", listType)
                        .navigation()
            }
            3 -> {
                val leaderLayout = target as AnalystRatingChangeLayout
                val securityBasicInfo = leaderLayout.securityBasicInfo
                // With no security info yet the click does nothing; note that the security code
                // travels under the key stockCode.
                if (securityBasicInfo != null) {
                    val marketCode = securityBasicInfo.marketCode
                    val securityCode = securityBasicInfo.securityCode
                    val securityName = securityBasicInfo.securityName

                    ArouterNavigator.getInstance().build("/market/AnalystRatingChangeActivity")
                            .withString("marketCode", marketCode)
                            .withString("stockCode", securityCode)
                            .withString("stockName", securityName)
                            .navigation()
                }
            }
            4 -> {
                // 横屏指标管理入口
                val landscapeGraphView = target as LandscapeGraphView
                EventTracker.report()
                val context = landscapeGraphView.context
                val intent = Intent(context, TechniqueIndicatorSettingActivity::class.java)
                intent.putExtra("indicator", 0)
                // startActivityForResult needs an Activity, so from any other context the click
                // only sends the report; 100 is the request code and the indicator extra is 0.
                if (context is Activity) {
                    context.startActivityForResult(intent, 100)
                }
            }
            5 -> {
                // 没有交易账户
                val holder = target as NoTradeAccountViewBinder.ViewHolder
                Logs.i("home no trade account view click")
                val context = holder.itemView.context
                // Opens the configured account-opening URL in the system browser.
                val openAccountUrl = ServerConfig.getInstance().openAccountUrl
                SystemBrowser.open(context, openAccountUrl)
            }
            // Switches the comment pager back to page 0 without animation, checks the newest-news
            // button and unchecks the expert button, then resets the group background; requireView
            // throws if the fragment has no view.
            6 -> {
                // 个股评论: 切回最新资讯页
                val commentFragment = target as CommentFragment
                (commentFragment.requireView().findViewById<View>(R.id.vp_comment) as NonSlidingViewPager).setCurrentItem(0, false)
                (commentFragment.requireView().findViewById<View>(R.id.rb_newest_news) as RadioButton).isChecked = true
                (commentFragment.requireView().findViewById<View>(R.id.rb_expert_lineup) as RadioButton).isChecked = false
                (commentFragment.requireView().findViewById<View>(R.id.ll_top_comment_layout) as LinearLayout)
                        .setBackgroundResource(R.drawable.resource_skin_frame_button_group_bg)
            }
            7 -> {
                val bigOrderFlowLayout = target as MultiBigOrderFlowLayout
                // Opens the stock page using the layout's market code, name, real code and type
                // fields.
                RouteHelper.openStockPage(
                        bigOrderFlowLayout.context,
                        bigOrderFlowLayout.lowMarketCode,
                        bigOrderFlowLayout.lowStockName,
                        bigOrderFlowLayout.lowRealStockCode,
                        bigOrderFlowLayout.lowStockType
                )
            }
            8 -> {
                val tabFunctionItem = target as PortfolioFunctionItem
                val url = tabFunctionItem.url
                // An empty URL makes the click a no-op, whereas the stock-gain branch below routes
                // without checking its URL.
                if (url.isNotEmpty()) {
                    RouteDispatcher.routeTo(v.context, url, null, null)
                }
            }
            9 -> {
                val stockItem = target as PortfolioStockGainItem
                RouteDispatcher.routeTo(v.context, stockItem.url, null, null)
            }
            10 -> {
                val activity = target as FinanceDetailActivity
                activity.finish()
            }
            11 -> {
                val activity = target as WelmeVanActivity
                activity.finish()
            }
            12 -> {
                val activity=target as GuideActivity
                // Stores 5058 under GUIDE_PAGE_VERSION, then finishes the guide with RESULT_OK;
                // apply writes the preference asynchronously.
                BaseApp.getPlainPrefs()
                        .edit()
                        .putInt("GUIDE_PAGE_VERSION", 5058)
                        .apply()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            13 -> {
                val activity = target as RealTimeActivity
                activity.finish()
            }
            14 -> {
                val fragment = target as RealTimeFragment
                // 实时快讯的分类
                val pagedNews = fragment.newsItems.map { it as NewsCategory }
                // Each category becomes a list item marked chosen when its code equals the current
                // category's code. With an empty current code, only the last category is chosen,
                // e.g. codes a, b, c give c. An empty list never reaches last().
                var items = pagedNews.map {
                    val choose = if (fragment.currentCategory.code.isEmpty()) {
                        it.code == pagedNews.last().code// 未选择分类时默认选中最后一项
                    } else {
                        it.code == fragment.currentCategory.code
                    }
                    BottomListItem(it.title, choose, it)
                }
                // The picker cannot be cancelled, and the same item list goes to both the dialog
                // and its status holder. The show and dismiss listeners are told apart by codes 1
                // and 2.
                val builder = BottomListDialog.Builder<NewsCategory>(fragment.requireContext()).apply {
                    title = fragment.getString(R.string.information_text_select_news)
                    cancelable = false
                    this.items.clear()
                    this.items.addAll(items)
                    statusListener = DelegatingHolder(fragment, items)
                    onShowListener = DialogShowListener(fragment, 1)
                    onDismissListener = DialogDismissListener(fragment, 2)
                }
                val dlg = BottomListDialog(builder)
                // The fragment keeps a reference to the dialog before it is shown.
                fragment.pagedNews = dlg
                dlg.show()
            }
            15 -> {
                val dialog = target as IndicatorPickerDialog
                dialog.dialog.dismiss()
            }
            16 -> {
                val layout = target as SuperGraphLayout
                // Stops any running scroll animation before the chart data is swapped.
                layout.candleGraph.techniqueGraph.scroller.abortAnimation()
                var index = 2
                val suffix: String
                // Maps the stored mode to the next one: 0 gives index 2 "After", 1 gives index 0
                // "Without", anything else gives index 1 "Before", so clicks cycle 0, 2, 1, 0; a
                // stored value that is not an Int makes the cast throw.
                when (PreferenceUtils.getPref(1, "right") as Int) {
                    0 -> {
                        suffix = "After"
                        index = 2
                    }
                    1 -> {
                        suffix = "Without"
                        index = 0
                    }
                    else -> {
                        suffix = "Before"
                        index = 1
                    }
                }
                // The tracked value is the new index as a string.
                EventTracker.track("type", index.toString(), "Rights", suffix)
                layout.rightSwitchView.setText(IndicatorHelper.getRightLabelRes(index))
                PreferenceUtils.putPref(index, "right")

                // 直接触发数据更新
                val combine = SuperGraphLayout.cacheKey(layout.graphType, layout.candleRight)
                val list: List<KLineEntity>? = layout.dataCache[combine]
                Logs.i(" when clicking rightSwitch, currentType = %s, candleRight = %s", layout.graphType, layout.candleRight)
                // On a cache miss, rightReceiver (if set) is asked to fetch data for candleRight;
                // on a hit, the graph redraws from cache with no request.
                if (list == null) {
                    // 缓存中没有数据时通知外部请求数据
                    layout.rightReceiver?.onValueSelected(layout.candleRight)
                } else {
                    layout.candleGraph.updateData(layout.graphType, list)
                }
            }
            else -> {
                // Reached for every type outside 0 to 16.
                val wrapper = target as DialogWrapper
                wrapper.hide()
            }
        }
    }
}
