/*
 * Loads and renders an HK company brief inside an HkBriefCompanyFrame, and also acts as its retry
 * listener. The constructor's type picks the role: with 1 it receives the request's Subscription
 * and shows the loading state, and with any other value it receives an HKCompanyResp or null and
 * fills the frame's content container section by section. Single panels (profile, main business,
 * composition, commentary) are looked up by id in the container, inflated on first use, then
 * reused and shown or hidden for each result. List sections keep their RecyclerView adapters on
 * the frame; each adapter is created once with its headers and then refilled through setItems.
 * Retry restarts the flow through frame.onStart, so a later result reuses the views built earlier.
 */
package app.brief.ui

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.ExpandTextView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.utils.android.setTextTypefaceMediumStyle

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.CompanyBuyBackAdapter
import com.symetor.asia.market.detail.brief.adapter.CompanyExecutiveAdapter
import com.symetor.asia.market.detail.brief.adapter.HKDividendsAdapter
import com.symetor.asia.market.detail.brief.adapter.MainBusinessCompositionAdapter
import com.symetor.asia.market.detail.brief.adapter.ShareSplitAdapter
import com.symetor.asia.market.detail.brief.adapter.StockOwnerChangeAdapter
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator
import com.symetor.asia.resource.widget.viewpager.HeightFitViewPager

import app.hex.StringUtils
import app.rx.functions.ResultConsumer
import org.reactivestreams.Subscription
import stock.colors.StockColorUtil
import theme.ThemeColors

/**
 * Keeps no state besides frame and type; every view and adapter it creates is added to or stored
 * on the frame, which lets a later result reuse it.
 */
internal class HKCompanyBriefCallback(private val frame: HkBriefCompanyFrame, private val type: Int) : FailedLoadingEmptyLayout.RetryListener, ResultConsumer {
    /**
     * Retry only delegates to frame.onStart; this callback has no request state of its own to
     * reset.
     */
    override fun onRetry() {
        this.frame.onStart()
    }

    /**
     * Branches on the constructor's type, not on what result actually is, and each branch casts
     * result to the type it expects, so the caller must pair type with the matching value.
     */
    override fun accept(result: Any?) {
        when (type) {
            1 -> {
                // The cast only checks the value; the Subscription is not used further here.
                result as Subscription

                // The loading state stays until the other branch replaces it with showEmpty or
                // showContent.
                frame.failedLoadingLayout.showLoading()

                Logs.info("start to request hk company brief info, marketCode = ${frame.securityBasicInfo.marketCode}, stockCode = ${frame.securityBasicInfo.securityCode}")
            }
            else -> {
                // Any type other than 1 lands here; a null response is allowed and leads to the
                // empty state below.
                result as HKCompanyResp?

                Logs.info("request hk company brief info success")

                val failedLoading = frame.failedLoadingLayout
                val context = frame.context
                val inflater = frame.layoutInflater
                val container = frame.contentContainer

                Logs.info("BriefHKCompanyFrame handle hk company brief info, data nonnull = ${result != null}")

                if (result == null) {
                    failedLoading.showEmpty()
                } else {
                    // The content state is shown before any section is filled, so it stays visible
                    // even if every section below ends up hidden.
                    failedLoading.showContent()

                    Logs.info("BriefHKCompanyFrame init company profile")

                    val coOverviewModel = result.coOverview
                    // The panel is looked up in the container first; after an earlier result it
                    // already exists and is reused rather than inflated again, and the other
                    // single panels below follow the same pattern.
                    var profileContainer = container.findViewById<View>(R.id.company_profile_layout)

                    if (coOverviewModel == null) {
                        profileContainer?.visibility = View.GONE
                    } else {
                        // Inflated with attachToRoot false and then added by hand, so it is
                        // appended after whatever the container already holds; sections therefore
                        // keep the order in which they were first created.
                        if (profileContainer == null) {
                            profileContainer = inflater.inflate(R.layout.market_hk_company_profile_view, container, false)
                            container.addView(profileContainer)
                        }

                        profileContainer?.visibility = View.VISIBLE

                        val tvTitle = profileContainer?.findViewById<TextView>(R.id.tv_title)
                        setTextTypefaceMediumStyle(tvTitle!!)

                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, coOverviewModel.fullName, R.id.tv_company_name_content)
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, coOverviewModel.chairman, R.id.tv_company_chairman_content)
                        // Builds one line per industry; a null or empty list gives an empty
                        // string, which is still passed to setTextWithLinks.
                        val industryInfoText = coOverviewModel.industry.let { industryModels ->
                            if (industryModels.isNullOrEmpty()) {
                                return@let ""
                            } else {
                                val spannableStringBuilder = SpannableStringBuilder()
                                industryModels.forEach {
                                    // Two spaces separate the name from the change ratio; for
                                    // example, name Bank and ratio +1.2% give "Bank  +1.2%", which
                                    // is 11 characters.
                                    val industryText = SpannableString("${it.name}  ${it.changeRatio}")
                                    val clickableSpan = IndustryLinkSpan(it, frame)
                                    // The link span covers only the name, from 0 to name.length,
                                    // so in the example characters 0 to 4 (end exclusive) are
                                    // clickable.
                                    industryText.setSpan(clickableSpan, 0, it.name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    // The colour span runs from name.length to the end and covers
                                    // the two spaces and the ratio (4 to 11 in the example), with
                                    // the colour chosen by colorType through StockColorUtil.
                                    industryText.setSpan(ForegroundColorSpan(StockColorUtil.getChangeTextColor(it.colorType, context)),
                                            it.name.length, industryText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spannableStringBuilder.append(industryText)
                                    spannableStringBuilder.append("\n")
                                }

                                // Removes the newline appended after the last industry; the list
                                // is non-empty here, so at least one newline exists and the delete
                                // range is valid.
                                spannableStringBuilder.delete(spannableStringBuilder.length - 1, spannableStringBuilder.length)

                                return@let spannableStringBuilder
                            }
                        }
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, industryInfoText, R.id.tv_industry_info_content)
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, coOverviewModel.majorShareHolder, R.id.tv_main_share_holder_content)
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, coOverviewModel.timeToMarket, R.id.tv_ipo_time_content)

                        val salePrice = coOverviewModel.salePrice
                        val currency = coOverviewModel.unit
                        // A missing price or a price that is already "--" shows "--"; otherwise
                        // the unit goes in front with one space, so HKD and 10.50 give "HKD
                        // 10.50", and without a unit just "10.50" is shown.
                        val priceText = (if (salePrice.isNullOrEmpty() || "--" == salePrice) {
                            "--"
                        } else {
                            if (currency.isNullOrEmpty())
                                salePrice
                            else
                                String.format("%s %s", currency, salePrice)
                        })
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, "$priceText", R.id.tv_issue_price_content)
                        HkBriefCompanyFrame.setTextWithLinks(profileContainer, coOverviewModel.totalShares, R.id.tv_total_stock_content)
                    }


                    /*
                    * 主营业务
                    * */
                    Logs.info("BriefHKCompanyFrame init main business")
                    val businessInfoModel = result.mainBusinessInfo
                    var mainContainer = container.findViewById<View>(R.id.hk_company_main_business_layout)

                    // The panel is hidden when the model is missing or its info text is empty;
                    // before the first inflation findViewById returns null, which is why
                    // visibility is set through a safe call.
                    if (businessInfoModel == null || TextUtils.isEmpty(businessInfoModel.info)) {
                        mainContainer?.visibility = View.GONE
                    } else {
                        if (mainContainer == null) {
                            mainContainer = inflater.inflate(R.layout.market_hk_company_main_business, container, false)
                            container.addView(mainContainer)
                        }

                        HkBriefCompanyFrame.setTextWithLinks(mainContainer, businessInfoModel.info, R.id.main_business_content)

                        mainContainer.visibility = View.VISIBLE

                        val tvTitle = mainContainer.findViewById<TextView>(R.id.tv_main_business_title)
                        setTextTypefaceMediumStyle(tvTitle!!)
                    }


                    /*
                    * 主营结构
                    * */
                    Logs.info("BriefHKCompanyFrame init main business composition")
                    val mainBusiness = result.mainBusiness
                    var mainCompositionContainer = container.findViewById<View>(R.id.hk_company_main_business_composition_layout)

                    // Only a null mainBusiness or a null infoList hides this section; an empty
                    // infoList still shows it, and the currency below then falls back to an empty
                    // string.
                    if (mainBusiness?.infoList == null) {
                        mainCompositionContainer?.visibility = View.GONE
                    } else {
                        // The groups are built before the container is ensured, from the same
                        // infoList that later supplies the currency.
                        val mainBusinessGroups = MainBusinessUtil.buildMainBusinessGroups(context, mainBusiness.infoList)

                        if (mainCompositionContainer == null) {
                            mainCompositionContainer = inflater.inflate(R.layout.market_hk_company_main_business_composition, container, false)
                            container.addView(mainCompositionContainer)
                        }

                        // Unlike the list sections below, this adapter is replaced on every result
                        // instead of being reused; it is stored on the frame and then set on the
                        // pager further down.
                        frame.mainBusinessAdapter =
                                MainBusinessCompositionAdapter(context, mainBusinessGroups)

                        val mainBusinessInfoItems = mainBusiness.infoList

                        // The currency comes from the first item only; a null first item or a null
                        // currency gives an empty string.
                        val currency = if (mainBusinessInfoItems.isNullOrEmpty()) {
                            ""
                        } else {
                            val mainBusinessInfoItem = mainBusinessInfoItems[0]
                            mainBusinessInfoItem?.currency ?: ""
                        }

                        val viewPager = mainCompositionContainer!!.findViewById<HeightFitViewPager>(R.id.vp_content)
                        // With the limit equal to the group count, the pager keeps every page
                        // retained instead of only the neighbours of the current one.
                        viewPager.offscreenPageLimit = mainBusinessGroups.size
                        viewPager.setScrollable(false)

                        val date = StringUtils.toStringOrEmpty(mainBusiness.date)
                        // This local type shadows the constructor's type inside this block; a null
                        // report type becomes 0 and, like any value outside 1 to 4, maps to
                        // resource_other.
                        val type = mainBusiness.type ?: 0
                        // 0：其它 1：第一次 2：第二次 3：第三次 4：年报
                        val typeText = when (type) {
                            1 -> context.getString(R.string.market_first_report)
                            2 -> context.getString(R.string.market_middle_reports)
                            3 -> context.getString(R.string.market_three_reports)
                            4 -> context.getString(R.string.market_annals)
                            else -> context.getString(R.string.resource_other)
                        }
                        // The first format argument joins the result of substringRange(0, 4, date,
                        // date) with the report-type text, with no separator; the second argument
                        // is the currency.
                        val timeAndCurrency = context.getString(R.string.market_time_currency
                                , "${StringUtils.substringRange(0, 4, date, date)}$typeText", currency)
                        HkBriefCompanyFrame.setTextWithLinks(mainCompositionContainer, timeAndCurrency, R.id.tv_time_currency)
                        val tvMore = mainCompositionContainer.findViewById<View>(R.id.tv_more)
                        // The listener is set again on every result; setOnClickListener replaces
                        // the previous one, so listeners do not pile up.
                        tvMore.setOnClickListener(MainBusinessNavListener(frame, 0))
                        val mIndicator = mainCompositionContainer.findViewById<CenterScaleIndicator>(R.id.pager_indicator)
                        // The unselected colour is read from the current theme through
                        // ThemeColors, and the indicator is bound only after the pager has this
                        // result's adapter.
                        mIndicator.setUnselectedTextColor(ContextCompat.getColor(context, ThemeColors.getUnselectedTextColorRes()))
                        viewPager.adapter = frame.mainBusinessAdapter
                        mIndicator.bindViewPager(viewPager)

                        mainCompositionContainer.visibility = View.VISIBLE

                        val tvTitle = mainCompositionContainer.findViewById<TextView>(R.id.tv_title)
                        setTextTypefaceMediumStyle(tvTitle!!)
                    }


                    /*
                    * 公司高管
                    * */
                    Logs.info("BriefHKCompanyFrame init company executive")
                    // Null and empty lists are handled the same way; the adapter passed here is
                    // still null if this section has never been built.
                    if (result.comExecutive == null || result.comExecutive!!.isEmpty()) {
                        HkBriefCompanyFrame.setFooterVisibility(frame.executiveAdapter, View.GONE)
                    } else {
                        result.comExecutive?.run {
                            // The RecyclerView, the adapter and the title header are created once
                            // per frame; later results skip this block and only refresh items, so
                            // the header is never inserted twice.
                            if (frame.executiveAdapter == null) {
                                val recyclerView = frame.createRecyclerView()

                                frame.executiveAdapter = CompanyExecutiveAdapter(recyclerView)

                                // 设置 header
                                val headerView = frame.createHeaderView(R.string.market_company_executive, SecurityNavListener(frame, 0))
                                // The title header goes to position 0 with a SecurityNavListener
                                // using 0; share split and the prospect text reuse that listener
                                // class with 1 and 2.
                                frame.executiveAdapter!!.insertHeader(0, headerView)

                                recyclerView.adapter = frame.executiveAdapter
                                frame.addRecyclerView(recyclerView)
                            }

                            // The footer is shown on every non-empty result, which undoes a GONE
                            // set by an earlier empty one.
                            HkBriefCompanyFrame.setFooterVisibility(frame.executiveAdapter, View.VISIBLE)

                            // Inside run the receiver this is the executive list itself, and it is
                            // handed straight to setItems.
                            frame.executiveAdapter?.setItems(this)
                        }
                    }


                    /*
                    * 公司股权变更
                    * */
                    Logs.info("BriefHKCompanyFrame init stock share owner change")
                    // Follows the same create-once flow as executives, with
                    // StockOwnerChangeAdapter and an OwnershipNavListener using 0; dividends and
                    // buy back use 1 and 2.
                    if (result.stockOwnershipChg == null || result.stockOwnershipChg!!.isEmpty()) {
                        HkBriefCompanyFrame.setFooterVisibility(frame.ownerChangeAdapter, View.GONE)
                    } else {
                        result.stockOwnershipChg?.run {
                            if (frame.ownerChangeAdapter == null) {
                                val recyclerView = frame.createRecyclerView()

                                frame.ownerChangeAdapter = StockOwnerChangeAdapter(recyclerView, false)

                                // 设置 header
                                val headerView = frame.createHeaderView(R.string.market_holding_change, OwnershipNavListener(frame, 0))
                                frame.ownerChangeAdapter!!.insertHeader(0, headerView)

                                recyclerView.adapter = frame.ownerChangeAdapter
                                frame.addRecyclerView(recyclerView)
                            }

                            HkBriefCompanyFrame.setFooterVisibility(frame.ownerChangeAdapter, View.VISIBLE)

                            frame.ownerChangeAdapter?.setItems(this)
                        }
                    }


                    /*
                    * 拆合股
                    * */
                    Logs.info("BriefHKCompanyFrame init share split")
                    // Same flow again; the later !! on shareSplitAdapter holds because the block
                    // above assigns it whenever it was null.
                    if (result.shareSplit == null || result.shareSplit!!.isEmpty()) {
                        HkBriefCompanyFrame.setFooterVisibility(frame.shareSplitAdapter, View.GONE)
                    } else {
                        result.shareSplit?.run {
                            if (frame.shareSplitAdapter == null) {
                                val recyclerView = frame.createRecyclerView()

                                frame.shareSplitAdapter = ShareSplitAdapter(recyclerView, false)

                                // 设置 header
                                val headerView = frame.createHeaderView(R.string.market_split_share, SecurityNavListener(frame, 1))
                                frame.shareSplitAdapter!!.insertHeader(0, headerView)

                                recyclerView.adapter = frame.shareSplitAdapter
                                frame.addRecyclerView(recyclerView)
                            }

                            HkBriefCompanyFrame.setFooterVisibility(frame.shareSplitAdapter, View.VISIBLE)

                            frame.shareSplitAdapter!!.setItems(this)
                        }
                    }


                    /*
                    * 分红
                    * */
                    Logs.info("BriefHKCompanyFrame init dividends")
                    if (result.dividends == null || result.dividends!!.isEmpty()) {
                        HkBriefCompanyFrame.setFooterVisibility(frame.dividendsAdapter, View.GONE)
                    } else {
                        result.dividends?.run {
                            if (frame.dividendsAdapter == null) {
                                val recyclerView = frame.createRecyclerView()

                                frame.dividendsAdapter = HKDividendsAdapter(recyclerView, false)

                                // 设置 header
                                val headerItem = LayoutInflater.from(recyclerView.context)
                                        .inflate(R.layout.market_hk_dividends_holder_item_header, recyclerView, false)
                                // The column header is inserted at the current end of the header
                                // list and the title is inserted at 0 afterwards; if the list
                                // starts empty, the column header lands at 0 and is pushed to 1,
                                // so the title sits above it, and swapping the two calls would
                                // reverse them.
                                frame.dividendsAdapter!!.insertHeader(frame.dividendsAdapter!!.headers.size, headerItem)

                                val headerView = frame.createHeaderView(R.string.market_dividend, OwnershipNavListener(frame, 1))
                                frame.dividendsAdapter!!.insertHeader(0, headerView)

                                recyclerView.adapter = frame.dividendsAdapter
                                frame.addRecyclerView(recyclerView)
                            }

                            HkBriefCompanyFrame.setFooterVisibility(frame.dividendsAdapter, View.VISIBLE)

                            frame.dividendsAdapter!!.setItems(this)
                        }
                    }


                    /*
                     * 公司回购
                     * */
                    Logs.info("BriefHKCompanyFrame init buy back")
                    if (result.buyback == null || result.buyback!!.isEmpty()) {
                        HkBriefCompanyFrame.setFooterVisibility(frame.buyBackAdapter, View.GONE)
                    } else {

                        result.buyback?.run {
                            if (frame.buyBackAdapter == null) {
                                val recyclerView = frame.createRecyclerView()

                                frame.buyBackAdapter = CompanyBuyBackAdapter(recyclerView, false)

                                // 设置 header
                                val headerItem = LayoutInflater.from(recyclerView.context)
                                        .inflate(R.layout.market_com_buy_back_holder_item_header, recyclerView, false)
                                // Same two-header order as dividends: the column header at the end
                                // of the header list, then the title at 0 above it.
                                frame.buyBackAdapter?.insertHeader(frame.buyBackAdapter?.headers?.size!!, headerItem)

                                val headerView = frame.createHeaderView(R.string.market_company_buy_back, OwnershipNavListener(frame, 2))
                                frame.buyBackAdapter?.insertHeader(0, headerView)

                                recyclerView.adapter = frame.buyBackAdapter
                                frame.addRecyclerView(recyclerView)
                            }
                            HkBriefCompanyFrame.setFooterVisibility(frame.buyBackAdapter, View.VISIBLE)
                            frame.buyBackAdapter?.setItems(this)
                        }
                    }


                    /*
                     *  公司评述
                     * */
                    Logs.info("BriefHKCompanyFrame init commentary")
                    val operatingStatus = result.operatingStatus
                    var operatingStatusContainer = container.findViewById<View>(R.id.company_commentary_layout)

                    // The commentary is hidden only when the model is missing or both texts are
                    // empty; one non-empty text is enough to show the panel.
                    if (operatingStatus == null || (TextUtils.isEmpty(operatingStatus.retrospect) && TextUtils.isEmpty(operatingStatus.prospect))) {
                        operatingStatusContainer?.visibility = View.GONE
                    } else {
                        if (operatingStatusContainer == null) {
                            operatingStatusContainer = inflater.inflate(R.layout.market_hk_company_commentary_view, container, false)
                            container.addView(operatingStatusContainer)

                            // The more-click listeners are attached only when the panel is first
                            // inflated, because the views are reused afterwards; retrospect gets
                            // MainBusinessNavListener with 1 and prospect gets SecurityNavListener
                            // with 2.
                            operatingStatusContainer.findViewById<ExpandTextView>(R.id.etv_retrospect).setOnMoreClickListener(MainBusinessNavListener(frame, 1))

                            operatingStatusContainer.findViewById<ExpandTextView>(R.id.etv_prospect).setOnMoreClickListener(SecurityNavListener(frame, 2))

                        }

                        operatingStatusContainer.visibility = View.VISIBLE

                        val tvTitle = operatingStatusContainer.findViewById<TextView>(R.id.tv_title)
                        setTextTypefaceMediumStyle(tvTitle!!)

                        val tvTime = operatingStatusContainer.findViewById<TextView>(R.id.tv_time)

                        val rlRetrospectLayout = operatingStatusContainer.findViewById<View>(R.id.rl_retrospect_layout)
                        val rlProspectLayout = operatingStatusContainer.findViewById<View>(R.id.rl_prospect_layout)

                        // Each block is shown or hidden for its own text, so a result with only a
                        // prospect shows just the prospect block.
                        if (TextUtils.isEmpty(operatingStatus.retrospect)) {
                            rlRetrospectLayout?.visibility = View.GONE
                        } else {
                            rlRetrospectLayout?.visibility = View.VISIBLE
                            val etvRetrospect = operatingStatusContainer.findViewById<TextView>(R.id.etv_retrospect)
                            etvRetrospect?.text = operatingStatus.retrospect
                        }

                        if (TextUtils.isEmpty(operatingStatus.prospect)) {
                            rlProspectLayout?.visibility = View.GONE
                        } else {
                            rlProspectLayout?.visibility = View.VISIBLE
                            val etvProspect = operatingStatusContainer.findViewById<TextView>(R.id.etv_prospect)
                            etvProspect?.text = operatingStatus.prospect
                        }

                        // The report date line is filled on every shown result, whichever of the
                        // two texts are present.
                        tvTime?.text = context.getString(R.string.market_report_date, operatingStatus.date)
                    }

                    (context as? BaseActivity)?.run {
                        // Runs last, after every section has been inflated or refreshed, and only
                        // when the context is a BaseActivity; with any other context this step is
                        // skipped.
                        onTargetViewSkinChanged(container)
                    }
                }
            }
        }
    }
}
