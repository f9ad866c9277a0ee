/*
 * Card that shows at most three agency rating changes for a stock and links to the full list. init
 * inflates the layout and wires the "more detail" click. It fills the item container with a
 * centred "no data" text until setAgencyRatingData receives a non-empty list and replaces it with
 * one item view per entry. The click opens AnalystRatingChangeActivity only when securityBasicInfo
 * holds a market code, security code and name, so it must be set beforehand.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.setTextTypefaceMediumStyle
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.AnalystRatingChangeItemView
import com.symetor.asia.network.model.market.AgencyRatingItem
import com.symetor.asia.network.model.market.SecurityBasicInfo
import kotlin.math.min
import app.util.CommonUtils
import theme.ThemeColors

class AnalystRatingChangeLayout  constructor(
    context: Context, attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /**
     * Set through setSecurityBasicInfo or directly from Java; onClick reads it.
     */
    @JvmField var securityBasicInfo: SecurityBasicInfo? = null
    private val itemContainer: LinearLayout

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.market_layout_analyst_rating_change, this)
        val moreDetailTextView = findViewById<TextView>(R.id.tv_more_detail)
        itemContainer = findViewById(R.id.ll_item_container)
        moreDetailTextView.setOnClickListener { v -> onClick(v, R.id.tv_more_detail) }
        Logs.e("AnalystRatingChangeLayout show empty view")
        // The placeholder shows until the first non-empty data arrives.
        itemContainer.removeAllViews()
        val emptyView = TextView(context)
        emptyView.gravity = Gravity.CENTER
        emptyView.setText(R.string.resource_no_data)
        emptyView.textSize = 14F
        emptyView.setTextColor(
            ContextCompat.getColor(context, ThemeColors.textColor())
        )
        val layoutParams: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        emptyView.layoutParams = layoutParams
        // 50dp of padding above and below keeps the empty card at a fixed visible height.
        emptyView.setPadding(0, CommonUtils.dpToPx(50F), 0, CommonUtils.dpToPx(50F))
        itemContainer.addView(emptyView)

        setTextTypefaceMediumStyle(findViewById<TextView>(R.id.tv_title))
    }

    fun setAgencyRatingData(ratingItemList: List<AgencyRatingItem>?) {

        // A null or empty list leaves the container as it is, whether that is the placeholder or
        // earlier rows.
        if (!ratingItemList.isNullOrEmpty()) {
            val data = ratingItemList ?: return
            val showLimit = 3
            // Five ratings give three views; two give two.
            val itemCount = min(data.size, showLimit)
            // Clears the placeholder or the previous rows before adding new ones.
            if (itemContainer.childCount != 0) {
                itemContainer.removeAllViews()
                Logs.e("AnalystRatingChangeLayout remove all views")
            }
            for (i in 0 until itemCount) {
                val itemView = AnalystRatingChangeItemView(context)
                itemContainer.addView(itemView)
                itemView.setData(data[i])
                Logs.e("AnalystRatingChangeLayout add view, index = $i")
            }
            (context as BaseActivity).onTargetViewSkinChanged(this)
        }
    }

    fun setSecurityBasicInfo(securityBasicInfo: SecurityBasicInfo) {
        this.securityBasicInfo = securityBasicInfo
    }

    private fun onClick(v: View, i: Int) {
        if (i == R.id.tv_more_detail) {
            // If any of the three fields is missing, the click does nothing.
            val marketCode = securityBasicInfo?.marketCode ?: return
            val stockCode = securityBasicInfo?.securityCode ?: return
            val stockName = securityBasicInfo?.securityName ?: return
            // The extra keys must match the ones AnalystRatingChangeActivity reads in onCreate.
            val intent = Intent(context, AnalystRatingChangeActivity::class.java)
            intent.putExtra("marketCode", marketCode)
            intent.putExtra("stockCode", stockCode)
            intent.putExtra("stockName", stockName)
            context.startActivity(intent)
        }
    }
}
