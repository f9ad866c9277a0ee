/*
 * Handles the finance request for a stock page. Kind 0 runs at subscription: it shows loading and
 * logs the codes. Any other kind receives the list of finance sections. A null or empty list shows
 * the empty view. Otherwise a scroll view is built once and stored on the page. When the page
 * already holds one, it is only re-attached if the layout no longer contains it. Each section
 * becomes a block with a title row, two-column label/value rows and a divider.
 */
package app.finance

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.barcode.DispatchingClickListener
import app.order.RouteHelper
import app.order.RouteHelper.Companion.setTextColorRes
import app.order.RouteHelper.Companion.setTextSizeRes
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.StockFinanceInformation
import app.helper.AppUtils
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import theme.ThemeColors

class FinanceDataConsumer(
        val page: StockFinancePage,
        val kind: Int
) : Consumer<Any?> {

    // kind 0: 订阅时显示加载; 其他: 处理返回的财务数据
    override fun accept(obj: Any?) {
        when (kind) {
            0 -> {
                // The cast only checks the type; a non-Disposable value throws here, before
                // loading is shown.
                obj as Disposable
                page.layout.showLoading()
                val basicInfo = page.securityBasicInfo
                Logs.e("start to query finance information, marketCode = ${basicInfo.marketCode}, stockCode = ${basicInfo.securityCode}")
            }
            else -> {
                val list = obj as List<StockFinanceInformation>?
                val layout = page.layout
                if (list == null || list.isEmpty()) {
                    Logs.e("finance information is empty, show empty view")
                    layout.showEmpty()
                } else {
                    Logs.e("finance information is not empty, refresh view")
                    val activity = page.activity
                    val scrollView = page.scrollView
                    // A null scrollView means no content has been built yet. Building happens only
                    // on this first non-empty result, so later results reuse the existing views
                    // rather than their own data.
                    if (scrollView == null) {
                        val scrollViewNew = ScrollView(activity).apply {
                            // A generated id lets the page and the else branch find this view in
                            // the layout again with findViewById.
                            id = View.generateViewId()
                            isVerticalScrollBarEnabled = false
                            val horizontalPadding = AppUtils.dpToPx(15, context)
                            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                            // dp18 is both the right padding of title and data rows and the width
                            // of the chevron, so text leaves room for the arrow.
                            val dp18 = resources.getDimensionPixelSize(R.dimen.resource_dp_18)
                            addView(LinearLayout(activity).apply {
                                orientation = LinearLayout.VERTICAL
                                // Each section becomes one RelativeLayout: a vertical column of
                                // title row, data rows and divider, with an optional chevron over
                                // its right side.
                                list.forEach { information ->
                                    addView(RelativeLayout(activity).apply {
                                        addView(LinearLayout(activity).apply {
                                            orientation = LinearLayout.VERTICAL
                                            // The title row reads titleArr[0] and titleArr[1], so
                                            // each section needs at least two titles, or an
                                            // IndexOutOfBoundsException is thrown.
                                            val titleArr: List<String> = information.titles
                                            addView(LinearLayout(activity).apply {
                                                setPadding(paddingLeft, paddingTop, dp18, paddingBottom)
                                                // Both cells have width 0 and weight 0.5, so the row
                                                // splits evenly: the first title on the left, the
                                                // second right-aligned.
                                                addView(TextView(activity).apply {
                                                    text = titleArr[0]
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    setTextSizeRes(R.dimen.resource_different_language_sp_16_or_15)
                                                    setTextColorRes(ThemeColors.primaryTextColor())
                                                }, LinearLayout.LayoutParams(0, MATCH_PARENT, 0.5f))
                                                addView(TextView(activity).apply {
                                                    text = titleArr[1]
                                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                                    setTextSizeRes(R.dimen.resource_text_size_12)
                                                    setTextColorRes(ThemeColors.secondaryTextColor())
                                                }, LinearLayout.LayoutParams(0, MATCH_PARENT, 0.5f))
                                            }, LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.resource_dp_40)))
                                            // Each data entry gets one row, padded 10 dp top and
                                            // bottom. An empty data list leaves just the title row
                                            // and the divider.
                                            information.data.forEach { data ->
                                                addView(LinearLayout(activity).apply {
                                                    setPadding(paddingLeft, AppUtils.dpToPx(10, context), dp18, AppUtils.dpToPx(10, context))
                                                    gravity = Gravity.CENTER_VERTICAL
                                                    addView(TextView(activity).apply {
                                                        // The description is preferred as the label; the
                                                        // title is the fallback when desc is null or empty.
                                                        if (data.desc.isNullOrEmpty()) {
                                                            text = data.title
                                                        } else {
                                                            text = data.desc
                                                        }
                                                        gravity = Gravity.CENTER_VERTICAL
                                                        setTextSizeRes(R.dimen.resource_different_language_sp_14_or_13)
                                                        setTextColorRes(ThemeColors.secondaryTextColor())
                                                    }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 0.5f))
                                                    addView(TextView(activity).apply {
                                                        text = data.value
                                                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                                        textSize = 14f
                                                        // A value equal to "--" is dimmed with the secondary
                                                        // color. Any other value, null included, uses the
                                                        // primary color.
                                                        setTextColorRes(if ("--" == data.value) ThemeColors.secondaryTextColor() else ThemeColors.primaryTextColor())
                                                    }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 0.5f))
                                                }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                                            }
                                            addView(View(activity).apply {
                                                // The divider is 6 raw pixels high, not dp, so its
                                                // thickness on screen varies with density.
                                                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 6)
                                                setBackgroundColor(context.resources.getColor(ThemeColors.dividerColor()))
                                            })
                                        }, RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                                        // Only the hk market gives a section the chevron and a
                                        // click listener; elsewhere the block has no listener.
                                        if (page.securityBasicInfo.marketCode == "hk") {
                                            addView(ImageView(activity).apply {
                                                setImageResource(R.drawable.resource_skin_chevron_right_text60_sm_dark)
                                            }, RelativeLayout.LayoutParams(dp18, MATCH_PARENT).apply {
                                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                                addRule(RelativeLayout.CENTER_VERTICAL)
                                            })
                                            this.setOnClickListener(DispatchingClickListener(page, information, 16))
                                        }
                                    })
                                }
                                // Inflating with attachToRoot false applies this LinearLayout's
                                // layout params; the footer goes after all sections.
                                addView(LayoutInflater.from(activity).inflate(R.layout.market_finance_footer_view, this, false))
                            })
                        }
                        // Once the view is stored, StockFinancePage.onStart and later results
                        // treat the data as already built.
                        page.scrollView = scrollViewNew
                        layout.addView(scrollViewNew)
                    } else {
                        // Finds the stored view by its generated id; a null or a mismatch means
                        // the layout no longer holds it.
                        val v = layout.findViewById<View>(scrollView.id) as? ScrollView
                        if (v != page.scrollView) {
                            // Clears every child of the layout, then re-adds the stored scroll
                            // view with its old content.
                            layout.removeAllViews()
                            layout.addView(page.scrollView)
                        }
                    }
                }
            }
        }
    }
}
