/*
 * Turns a finished request result into finance-frame views, with the kind fixed at construction
 * choosing how the result is read. Kind 0 takes an indicator result: it fills the unit and report
 * titles, hands the indicators to the grid adapter, and either shows a no-content text or feeds
 * the compare data to the graph. Any other kind takes a list of finance information sections and
 * builds one vertical container of cards. Each card is a tappable header row followed by
 * label/value rows and a divider. The container then replaces the previous one in the owner's
 * content view.
 */
package app.finance

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.finance.model.IndicatorResult
import app.listener.SwitchClickListener
import app.rx.functions.ResultConsumer
import cn.belnorex.utils.android.setTextTypefaceMediumStyle
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.StockFinanceInformation
import java.util.ArrayList
import app.util.CommonUtils
import theme.ThemeColors

class FinanceDataBinder(val owner: FinanceFrame, private val kind : Int) : ResultConsumer{
    override fun accept(result: Any) {
        when(kind){
            0 -> {//通常
                val financeGraph = owner.mFinanceGraph
                val richLayout = owner.mRichLayout
                // A result of any other type throws at this cast, so kind 0 must only be paired
                // with a source that emits IndicatorResult.
                val data = result as IndicatorResult
                val currency = data.currency
                // A currency of HKD shows as "(HKD)"; a null or empty currency sets the unit label
                // to an empty string rather than keeping an older value.
                owner.unitTitleView.text = if (TextUtils.isEmpty(currency)) "" else String.format("(%s)", data.currency)
                owner.mReportTitleView.text = data.period
                val gridAdapter = owner.mGridAdapter
                gridAdapter.updateData(data.indicators)
                val compaireData = data.cmpEntity
                val histogramView = owner.mHistogramView
                histogramView.setText(owner.getSelectedName(compaireData.unit))
                // The graph is cleared only when both lists are empty; if either list has entries,
                // the compare data is drawn.
                if(compaireData.closePriceList.isEmpty() && compaireData.pointList.isEmpty()){
                    richLayout.showText(owner.getString(R.string.resource_text_no_content), 16, -2, 17)
                    // This is the same reset used for a failed compare request in
                    // FinanceSelectorHandler: no data, the flag set, an empty selection, then
                    // invalidate to redraw.
                    financeGraph.setData(null)
                    financeGraph.isLastMintue = true
                    financeGraph.setSelectPoints(FloatArray(0))
                    financeGraph.invalidate()
                } else{
                    // Removes any no-content text left by an earlier empty or failed result before
                    // the graph gets data.
                    richLayout.removeTextView()
                    financeGraph.setData(compaireData)
                    financeGraph.isLastMintue = true
                    // Selected points are reset to an empty array in both branches, whatever the
                    // new data.
                    financeGraph.setSelectPoints(FloatArray(0))
                    financeGraph.invalidate()
                }
            }

            else -> {//财务列表信息
                val stockFinanceInformationList = result as List<StockFinanceInformation>?

                val cfl = owner.mContentView
                val lid = owner.mListId
                val prevLlId = lid
                // A null or empty list changes nothing, so whatever list was shown before stays in
                // the content view.
                if (!(stockFinanceInformationList == null || stockFinanceInformationList.isEmpty())) {
                    val context = owner.context
                    val llTotal = LinearLayout(context).apply {
                        // The new container takes owner.mListId. Because of this, the next result
                        // can find it by that id and replace it.
                        id = prevLlId
                        orientation = LinearLayout.VERTICAL
                        // Only the bottom padding changes, to 15dp; the other sides keep their
                        // current padding.
                        setPadding(paddingLeft, paddingTop, paddingRight, CommonUtils.dpToPx(15f))
                    }


                    // Each section becomes a RelativeLayout wrapping a vertical column: a 40dp
                    // header row, one row per data entry, and a 6dp divider.
                    for (item in stockFinanceInformationList) {
                        val relativeLayout = RelativeLayout(context)
                        val llItem = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                        }


                        // The header reads titles[0] and titles[1], so each section needs at least
                        // two titles. The url is the target handed to the header's click listener.
                        val titles = item.getTitles()
                        val url = item.getItem()
                        val ll = LinearLayout(context).apply {
                            setPadding(
                                CommonUtils.dpToPx(15f),
                                paddingTop,
                                CommonUtils.dpToPx(15f),
                                paddingBottom
                            )
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                CommonUtils.dpToPx(40f)
                            )
                        }

                        val tvLeft = TextView(context).apply {
                            text = titles[0]
                            gravity = android.view.Gravity.CENTER_VERTICAL
                            // The header title and the data labels are one size smaller when
                            // owner.isLargeUnit is set: 15 instead of 16, and 13 instead of 14.
                            if (owner.isLargeUnit){//适配大字体
                                textSize = 15f
                            } else{
                                textSize = 16f
                            }
                            setTextColor(ContextCompat.getColor(context, ThemeColors.primaryTextColor()))
                            // Weights are shares of the row width. With the hk arrow the three
                            // weights sum to 1.0 (70/25/5). Without it the two sum to 0.95, so the
                            // title gets about 74% and the subtitle about 26%.
                            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.70f)
                            setTextTypefaceMediumStyle(this)
                        }

                        val tvRight = TextView(context).apply {
                            text = titles[1]
                            gravity = android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.END
                            textSize = 12f
                            setTextColor(ContextCompat.getColor(context, ThemeColors.secondaryTextColor()))
                            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f)
                        }

                        ll.addView(tvLeft)
                        ll.addView(tvRight)

                        //添加右箭头，香港使用
                        if ("hk" == owner.marketCode) {
                            // Only when the market code is "hk" does the header get a trailing
                            // arrow, whose image name has the skin helper's prefix applied before
                            // the drawable is loaded.
                            val imgName: String = SkinManager.getResourceHelper().applyPrefix("resource_skin_chevron_right_text60_sm")
                            val arrowView = ImageView(context).apply {
                                setImageDrawable(SkinManager.getResourceHelper().getDrawable(this, imgName))
                                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.05f)
                            }

                            ll.addView(arrowView)
                        }

                        // The click listener sits on the whole header row, not only on its text.
                        ll.setOnClickListener( SwitchClickListener(owner,  url, 20))
                        llItem.addView(ll)


                        val dataList = item.getData()
                        //存储dataList中的LinearLayout容器
                        val childs = ArrayList<LinearLayout>()
                        // Data rows are collected first and added after the loop, in the same
                        // order that getData() returns them.
                        for (dataItem in dataList) {
                            val llData = LinearLayout(context).apply {
                                setPadding(CommonUtils.dpToPx(15f), CommonUtils.dpToPx(10f), CommonUtils.dpToPx(15f), CommonUtils.dpToPx(10f))
                                gravity = android.view.Gravity.CENTER_VERTICAL
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                )
                            }

                            val tvDataLeft = TextView(context).apply {
                                val desc = dataItem.getDesc()
                                // A non-empty description takes priority; otherwise the entry's
                                // title labels the row.
                                if (desc.isNullOrEmpty()) {
                                    text = dataItem.getTitle()
                                } else {
                                    text = dataItem.getDesc()
                                }
                                gravity = android.view.Gravity.CENTER_VERTICAL
                                if (owner.isLargeUnit){//适配大字体
                                    textSize = 13f
                                } else{
                                    textSize = 14f
                                }
                                setTextColor(ContextCompat.getColor(context, ThemeColors.secondaryTextColor()))
                                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.50f)
                            }

                            val value = dataItem.getValue()
                            val tvDataRight = TextView(context).apply {
                                text = dataItem.getValue()
                                gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
                                textSize = 14f
                                // A "--" value uses the secondary color, the same as the labels,
                                // while real values use the primary color.
                                if ("--" == value) {
                                    setTextColor(ContextCompat.getColor(context, ThemeColors.secondaryTextColor()))
                                } else {
                                    setTextColor(ContextCompat.getColor(context, ThemeColors.primaryTextColor()))
                                }

                                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.50f)
                            }
                            llData.addView(tvDataLeft)
                            llData.addView(tvDataRight)

                            childs.add(llData)
                        }

                        for (child in childs) {
                            llItem.addView(child)
                        }

                        // A 6dp block in the divider color separates this card from the next.
                        val view = View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                CommonUtils.dpToPx(6f)
                            )
                            setBackgroundColor(ContextCompat.getColor(context, ThemeColors.dividerColor()))
                        }

                        llItem.addView(view)
                        relativeLayout.addView(llItem)
                        llTotal.addView(relativeLayout)
                    }

                    // The old container is found by the shared id and removed before the new one
                    // is added, so repeated results leave only one list. addView appends the new
                    // container after the content view's other children.
                    cfl.removeView(cfl.findViewById(lid))
                    cfl.addView(llTotal)
                }
            }
        }
    }

}
