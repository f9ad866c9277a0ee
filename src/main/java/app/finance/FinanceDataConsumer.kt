package app.finance

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import app.barcode.DispatchingClickListener
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.StockFinanceInformation
import display.DisplayUtils
import io.reactivex.functions.Consumer as ResultConsumer
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dimen
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import reactive.BusinessCommentaryData
import theme.ThemeColors

/**
 * One class serves both ends of the finance query. Kind 0 is the doOnSubscribe hook, and any other
 * kind receives the result in subscribe.
 */
class FinanceDataConsumer(
        val page: StockFinancePage,
        val kind: Int
) : ResultConsumer<Any?> {

    // kind 0: 订阅时显示加载; 其他: 处理返回的财务数据
    override fun accept(obj: Any?) {
        when (kind) {
            0 -> {
                obj as BusinessCommentaryData
                // Loading shows as soon as the request is subscribed, before any result arrives.
                page.layout.showLoading()
                val basicInfo = page.securityBasicInfo
                Logs.e("start to query finance information, marketCode = ${basicInfo.marketCode}, stockCode = ${basicInfo.securityCode}")
            }
            else -> {
                // A null list and an empty list both lead to the empty view below.
                val list = obj as List<StockFinanceInformation>?
                val layout = page.layout
                if (list == null || list.isEmpty()) {
                    Logs.e("finance information is empty, show empty view")
                    layout.showEmpty()
                } else {
                    Logs.e("finance information is not empty, refresh view")
                    val activity = page.activity
                    val scrollView = page.scrollView
                    // The content is built only on the first non-empty result. Once a scroll view
                    // is cached, this branch reuses it and does not read list.
                    if (scrollView == null) {
                        val scrollViewNew = activity.scrollView {
                            // The generated id lets onStart and the else branch below look this
                            // view up in layout to check that it is still attached.
                            id = View.generateViewId()
                            isVerticalScrollBarEnabled = false
                            horizontalPadding = DisplayUtils.dpToPx(15, context)
                            linearLayout {
                                orientation = LinearLayout.VERTICAL
                                list.forEach { information ->
                                    relativeLayout {
                                        linearLayout {
                                            orientation = LinearLayout.VERTICAL
                                            // Titles must hold at least two entries, because
                                            // indices 0 and 1 are read without a size check.
                                            val titleArr: List<String> = information.titles
                                            linearLayout {
                                                rightPadding = dimen(R.dimen.resource_dp_18)
                                                textView(titleArr[0]) {
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    RouteHelper.setTextSizeRes(this, R.dimen.resource_different_language_sp_16_or_15)
                                                    RouteHelper.setTextColorRes(this, ThemeColors.primaryTextColor())
                                                }.lparams(width = 0, height = matchParent, weight = 0.5f)
                                                textView(titleArr[1]) {
                                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                                    RouteHelper.setTextSizeRes(this, R.dimen.resource_text_size_12)
                                                    RouteHelper.setTextColorRes(this, ThemeColors.secondaryTextColor())
                                                }.lparams(width = 0, height = matchParent, weight = 0.5f)
                                            }.lparams(width = matchParent, height = dimen(R.dimen.resource_dp_40))
                                            information.data.forEach { data ->
                                                linearLayout {
                                                    topPadding = DisplayUtils.dpToPx(10, context)
                                                    bottomPadding = DisplayUtils.dpToPx(10, context)
                                                    rightPadding = dimen(R.dimen.resource_dp_18)
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    textView {
                                                        // Desc is preferred as the label. Title is used only
                                                        // when desc is null or empty.
                                                        if (data.desc.isNullOrEmpty()) {
                                                            text = data.title
                                                        } else {
                                                            text = data.desc
                                                        }
                                                        gravity = Gravity.CENTER_VERTICAL
                                                        RouteHelper.setTextSizeRes(this, R.dimen.resource_different_language_sp_14_or_13)
                                                        RouteHelper.setTextColorRes(this, ThemeColors.secondaryTextColor())
                                                    }.lparams(width = 0, height = wrapContent, weight = 0.5f)
                                                    textView(data.value) {
                                                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                                        textSize = 14f
                                                        // A value of exactly "--" takes the secondary color,
                                                        // matching the labels, and any other value uses the
                                                        // primary color.
                                                        RouteHelper.setTextColorRes(this, if ("--" == data.value) ThemeColors.secondaryTextColor() else ThemeColors.primaryTextColor())
                                                    }.lparams(width = 0, height = wrapContent, weight = 0.5f)
                                                }.lparams(width = matchParent, height = wrapContent)
                                            }
                                            view {
                                                // The height of 6 is in raw pixels, not dp, because
                                                // LayoutParams takes pixels directly.
                                                layoutParams = LinearLayout.LayoutParams(matchParent, 6)
                                                backgroundColor = context.resources.getColor(ThemeColors.dividerColor())
                                            }
                                        }.lparams(width = matchParent, height = wrapContent)
                                        // Only "hk" rows get the chevron and a click listener, so
                                        // rows from other markets are not clickable.
                                        if (page.securityBasicInfo.marketCode == "hk") {
                                            imageView {
                                                imageResource = R.drawable.resource_skin_chevron_right_text60_sm_dark
                                            }.lparams(width = dimen(R.dimen.resource_dp_18), height = matchParent) {
                                                alignParentRight()
                                                centerVertically()
                                            }
                                            // The listener is set on the whole row, not on the
                                            // chevron image, so a tap anywhere on the row
                                            // dispatches.
                                            this@relativeLayout.setOnClickListener(DispatchingClickListener(page, information, 16))
                                        }
                                    }
                                }
                                // AttachToRoot is false so the footer takes its params from this
                                // LinearLayout. It is added once, after all rows.
                                addView(LayoutInflater.from(activity).inflate(R.layout.market_finance_footer_view, this, false))
                            }
                        }
                        // The view is cached before being added, so onStart and later results find
                        // it and skip rebuilding.
                        page.scrollView = scrollViewNew
                        layout.addView(scrollViewNew)
                    } else {
                        // This checks whether layout still holds the cached scroll view under its
                        // generated id.
                        val v = layout.findViewById<View>(scrollView.id) as ScrollView
                        if (v != page.scrollView) {
                            // All children are cleared first, so the cached view is not shown
                            // beside whatever layout held instead.
                            layout.removeAllViews()
                            layout.addView(page.scrollView)
                        }
                    }
                }
            }
        }
    }
}
