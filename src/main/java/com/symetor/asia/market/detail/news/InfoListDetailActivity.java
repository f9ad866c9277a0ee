/*
 * Shows the full text of one article, detail item, notice or research report for a security.
 * onCreate reads the list item, the security and the type from the intent, builds the header
 * title, fills headline, source and time from the list item, and can attach a panel of related
 * stocks parsed from JSON. loadData shows the loading state, asks NewsDetailCache for a cached
 * copy under a type-specific key, and requests the matching endpoint on the io scheduler with
 * results observed on the main thread. The activity is itself the Consumer whose accept renders
 * each Data result, and onDestroy clears the presenter's three caches.
 */
package com.symetor.asia.market.detail.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.middleware.helper.ActionCallback;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.Data;
import com.symetor.asia.network.model.information.StockResp;
import com.symetor.asia.network.model.market.CollectInfoQueryReq;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.network.model.market.SecurityListInfoDetail;
import com.symetor.asia.network.model.market.SecurityListInfoItem;
import com.symetor.asia.resource.helper.StatusUiHelper;

import app.market.callback.ResultDispatcher;
import app.dispatch2.CallbackDispatcher;
import app.widget.JsonHelper;
import app.widget.KeyValueCache;
import app.dispatch.ClickDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.mapper.ViewUpdateTask;
import app.mapper.RenvoNex;
import app.mapper.QueryStartLogger;
import app.mapper.MarketDataCallback;
import app.mapper.LoginRequestFunction;
import app.mapper.ActionCallbacks;
import app.stock.cache.NewsDetailCache;
import app.rx.schedulers.SchedulerProvider;
import theme.ThemeColors;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.operators.observable.ObservableMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/market/InfoListDetailActivity")
public class InfoListDetailActivity extends BaseTranslucentActivity implements Consumer<Data<SecurityListInfoDetail>> {
    public static final int DEFAULT_FLAG = 0;

    public SecurityBasicInfo basicInfo;
    public SecurityListInfoItem itemInfo;
    /**
     * 1 selects details, 2 notice and 3 report, while 0 and any other value behave as an article;
     * the type picks the header label, the endpoint used in loadData and the content and link
     * handling in accept.
     */
    public int infoType;
    /**
     * Sent only with the notice and report requests; the default request does not use it.
     */
    public String langFlag;

    public TextView titleView;

    public FailedLoadingEmptyLayout stateLayout;

    public TextView headlineView;
    public TextView sourceView;
    public TextView timeView;
    public TextView contentView;
    public TextView linkView;

    public ViewGroup stockContainer;

    /**
     * Owns the details, notice and report caches cleared in onDestroy, and subscribes to the
     * requests built in loadData.
     */
    public NewsDetailCache presenter;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_info_list_detail);

        stateLayout = findViewById(R.id.failed_loading_empty_layout);
        View loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, this);
        // The empty view's action is ViewClickAction type 0, whose invoke returns Unit without
        // changing anything.
        View emptyView = StatusUiHelper.createEmptyView(this, "resource_skin_color_base1_ff",
                R.string.resource_text_no_content, "resource_skin_no_contents", new ViewClickAction(0));
        View failedView = StatusUiHelper.createFailedView(ThemeColors.getBackgroundRes(), this);
        stateLayout.setLoadingView(loadingView);
        stateLayout.setEmptyView(emptyView);
        stateLayout.setFailedView(failedView);
        // The retry button in the failed view goes through InfoLoadHandler, whose onRetry calls
        // loadData again.
        stateLayout.setChildClickListener(R.id.btn_retry, new InfoLoadHandler(this, 0));

        findViewById(R.id.iv_back).setOnClickListener(new ClickDispatcher(this, 7));
        titleView = findViewById(R.id.tv_center_title);
        TextView localRightView = findViewById(R.id.tv_local_right);

        headlineView = findViewById(R.id.tv_title);
        sourceView = findViewById(R.id.tv_source);
        timeView = findViewById(R.id.tv_time);
        linkView = findViewById(R.id.tv_link_text);
        contentView = findViewById(R.id.tv_content);

        Intent intent = getIntent();
        itemInfo = (SecurityListInfoItem) intent.getSerializableExtra("itemInfo");
        basicInfo = (SecurityBasicInfo) intent.getSerializableExtra("basicInfo");
        // A missing extra gives 0, which takes the article label here and the default branch in
        // loadData.
        infoType = intent.getIntExtra("infoType", 0);
        langFlag = intent.getStringExtra("langFlag");
        String secondTitle = intent.getStringExtra("secondTitle");

        Logs.Companion.i("InfoListDetailActivity info type = %s", infoType);
        String localizedTitle;
        switch (infoType) {
            case 1:
                localizedTitle = this.getString(R.string.resource_details);
                break;
            case 2:
                localizedTitle = this.getString(R.string.resource_notice);
                break;
            case 3:
                localizedTitle = this.getString(R.string.resource_report);
                break;
            case 0:
            default:
                localizedTitle = this.getString(R.string.resource_text_article);
                break;
        }
        // A null second title is turned into an empty string so that it takes the single-line
        // branch.
        if (secondTitle == null) {
            secondTitle = "";
        }
        // Without a subtitle the header is a plain 18sp label. With one it becomes two lines: the
        // label at 15dp in the primary colour and the subtitle at 12dp in the secondary colour.
        if (TextUtils.isEmpty(secondTitle)) {
            titleView.setTextSize(18);
            titleView.setText(localizedTitle);
        } else {
            // Example: a 7-character label and subtitle "ABC" give an 11-character string, so the
            // label spans cover 0–7 and the second spans cover 7–11, which includes the newline.
            String totalTitle = localizedTitle + "\n" + secondTitle;
            SpannableString totalSpannable = new SpannableString(totalTitle);

            int primaryTextColor = ContextCompat.getColor(this, ThemeColors.getPrimaryTextColor());
            int secondTextColor = ContextCompat.getColor(this, ThemeColors.getSecondaryTextColor());

            totalSpannable.setSpan(new ForegroundColorSpan(primaryTextColor),
                    0,
                    localizedTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalSpannable.setSpan(new AbsoluteSizeSpan(15, true),
                    0,
                    localizedTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            totalSpannable.setSpan(new ForegroundColorSpan(secondTextColor),
                    localizedTitle.length(),
                    totalTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalSpannable.setSpan(new AbsoluteSizeSpan(12, true),
                    localizedTitle.length(),
                    totalTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Adds 5 pixels of extra space between the two title lines without scaling them.
            titleView.setLineSpacing(5.f, 1.f);
            titleView.setText(totalSpannable);
        }

        // itemInfo has to be in the intent because it is dereferenced here and again in loadData.
        // These placeholders are overwritten by accept once the detail loads.
        headlineView.setText(itemInfo.title);
        sourceView.setText(itemInfo.source);
        timeView.setText(itemInfo.time);

        // 界面底部的股票涨跌幅区域
        stockContainer = findViewById(R.id.fl_stock_info_container);
        // A JSON array of StockResp, parsed with the shared Gson instance only when the extra is
        // non-empty.
        String stockInfos = intent.getStringExtra("stockInfos");
        if (!TextUtils.isEmpty(stockInfos)) {
            StockResp[] stocks = (StockResp[]) JsonHelper.gson.fromJson(stockInfos, (Type) StockResp[].class);

            StockInfoPanel panel = null;
            if (stocks != null && stocks.length > 0) {
                List<StockResp> originList = Arrays.asList(stocks);
                ArrayList<StockResp> filterList = new ArrayList<>();
                // Entries with an empty stock type are dropped; if none remain, no panel is added
                // and no scroll listener is set.
                for (StockResp resp : originList) {
                    if (!TextUtils.isEmpty(resp.getStockType())) { // 没有type的不展示
                        filterList.add(resp);
                    }
                }
                if (!filterList.isEmpty()) {
                    Logs.Companion.d("show bottom up and down's rate area ，origin size = " + stocks.length
                            + ", filter size = " + filterList.size());
                    // The panel keeps at most five of these stocks and shows only two at first.
                    panel = new StockInfoPanel(this, filterList);
                    stockContainer.addView(panel.getContainer());
                }
            }

            if (panel != null) {
                NestedScrollView scrollView = findViewById(R.id.scroll_view);
                // Scroll changes of the page are dispatched to the panel, and only when a panel
                // was created.
                scrollView.setOnScrollChangeListener(new CallbackDispatcher(panel, 13));
            }
        }

        CollectInfoQueryReq collectReq = (CollectInfoQueryReq) intent
                .getSerializableExtra("collectInfo");
        // Gets this activity for both constructor arguments; the activity also implements Consumer
        // for the detail results.
        presenter = new NewsDetailCache(this, this);

        if (collectReq != null) {
            throw null;
        }

        loadData();
    }

    /**
     * Every branch shows the loading state, reads its cache, and builds a request that runs on the
     * io scheduler and is observed on the main thread. ObservableDoOnLifecycle runs the given hook
     * on subscribe and Functions.EMPTY_ACTION on dispose, doOnError attaches an error callback,
     * and ObservableMap transforms each response before the presenter subscribes to it. Because it
     * starts with showLoadingState, this method also serves for retries.
     */
    public final void loadData() {
        stateLayout.showLoadingState();
        switch (infoType) {
            case 2: { // 公告
                NewsDetailCache presenter = this.presenter;
                String id = itemInfo.id;
                String langFlag = this.langFlag;
                // Notices are cached under the bare item id, while reports and other items use
                // securityCode plus id, e.g. "ABC" and "42" give "ABC42".
                presenter.loadFromCache(presenter.noticeCache, id);
                Observable observable = ApiProviders.getService().getNoticeDetail(id, langFlag)
                        .subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread());
                QueryStartLogger requestFunction = new QueryStartLogger(String.valueOf(id), String.valueOf(langFlag), 1);
                Observable mapped = new ObservableDoOnLifecycle<>(observable, requestFunction, Functions.EMPTY_ACTION).doOnError(new MarketDataCallback(14));
                BriefResultHandler resultHandler = new BriefResultHandler(presenter, id, 4);
                presenter.subscribe(new ObservableMap<>(mapped, resultHandler));
                break;
            }
            case 3: { // 研报
                NewsDetailCache presenter = this.presenter;
                // The report and default branches read basicInfo, so it must be in the intent for
                // every type except 2.
                SecurityBasicInfo basicInfo = this.basicInfo;
                String id = itemInfo.id;
                String langFlag = this.langFlag;
                String key = basicInfo.securityCode + id;
                presenter.loadFromCache(presenter.reportCache, key);
                String marketCode = basicInfo.marketCode;
                String securityCode = basicInfo.securityCode;
                String securityType = basicInfo.getSecurityType();
                Observable observable = ApiProviders.getService()
                        .getReportDetail(marketCode, securityCode, securityType, id, langFlag)
                        .subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread());
                LoginRequestFunction requestFunction = new LoginRequestFunction(String.valueOf(marketCode), String.valueOf(securityCode), String.valueOf(id), String.valueOf(langFlag));
                Observable mapped = new ObservableDoOnLifecycle<>(observable, requestFunction, Functions.EMPTY_ACTION).doOnError(new ActionCallbacks(14));
                ActionCallback callback = new ActionCallback(presenter, key, 6);
                Disposable[] disposables = {presenter.subscribe(new ObservableMap<>(mapped, callback))};
                // In this branch the returned Disposable is also added to the activity's destroy
                // set.
                getDestroyDisposables().addAll(disposables);
                break;
            }
            // Covers types 0 and 1 and any unknown value; the request sends market code, security
            // code and item id but no language flag.
            default: {
                NewsDetailCache presenter = this.presenter;
                SecurityBasicInfo basicInfo = this.basicInfo;
                String id = itemInfo.id;
                String key = basicInfo.securityCode + id;
                presenter.loadFromCache(presenter.detailsCache, key);
                String marketCode = basicInfo.marketCode;
                String securityCode = basicInfo.securityCode;
                Observable observable = ApiProviders.getService()
                        .getInfoDetail(marketCode, securityCode, id)
                        .subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread());
                ViewUpdateTask requestFunction = new ViewUpdateTask(marketCode, 0, securityCode, id);
                Observable mapped = new ObservableDoOnLifecycle<>(observable, requestFunction, Functions.EMPTY_ACTION).doOnError(new RenvoNex(8));
                ResultDispatcher updateAction = new ResultDispatcher(6, key, presenter);
                presenter.subscribe(new ObservableMap<>(mapped, updateAction));
                break;
            }
        }
    }

    @Override
    public final void accept(Data<SecurityListInfoDetail> detailData) {
        stateLayout.removeLoadingView();
        if (detailData.isSuccess()) {
            Logs.Companion.i("get info detail success");
            SecurityListInfoDetail detail = detailData.entity;

            headlineView.setText(detail.title);
            sourceView.setText(detail.source);
            timeView.setText(detail.time);

            if (!TextUtils.isEmpty(detail.content)) {
                String content = detail.content;
                // Only type 1 content is stripped of HTML, and only when it contains "</"; the
                // text from Html.fromHtml replaces the markup.
                if (infoType == 1) {
                    if (content != null && content.contains("</")) {
                        Spanned spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                        content = spanned.toString();
                    }
                }
                // Literal backslash-n sequences in the payload become real line breaks, so "a\\nb"
                // is shown on two lines.
                contentView.setText(content.replace("\\n", "\n"));
            }

            // The file link row appears only for notices and reports that carry a non-empty link.
            if (infoType == 2 || infoType == 3) {
                if (!TextUtils.isEmpty(detail.link)) {
                    String linkAddress = detail.link;

                    linkView.setVisibility(View.VISIBLE);

                    String preText = "";
                    if (infoType == 2) {
                        preText = getString(R.string.resource_notice_file_title);
                    }
                    if (infoType == 3) {
                        preText = getString(R.string.resource_report_file_title);
                    }

                    String openPdfText = getString(R.string.resource_click_open);

                    // Only the trailing click text becomes the link span: for example, a prefix of
                    // length 5 and click text of length 4 give a span over 5–9.
                    String fullText = preText + openPdfText;
                    int brandColor = ContextCompat
                            .getColor(this, R.color.resource_color_brand_blue_49b7ff);

                    SpannableString spannable = new SpannableString(fullText);
                    spannable.setSpan(new NoticeLinkSpan(this, brandColor, linkAddress), preText.length(),
                            fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod lets spans in this text receive taps, and the transparent
                    // highlight colour hides the pressed background.
                    linkView.setMovementMethod(LinkMovementMethod.getInstance());
                    linkView.setHighlightColor(android.graphics.Color.TRANSPARENT);
                    linkView.setText(spannable);
                }
            }
        } else {
            Logs.Companion.e("get info detail failure， code = %s, msg = %s", detailData.code, detailData.error);
            stateLayout.scheduleShowFailed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NewsDetailCache presenter = this.presenter;
        KeyValueCache detailCache = presenter.detailsCache;
        if (detailCache != null) {
            detailCache.clear();
        }
        KeyValueCache noticeCache = presenter.noticeCache;
        if (noticeCache != null) {
            noticeCache.clear();
        }
        KeyValueCache reportCache = presenter.reportCache;
        if (reportCache != null) {
            reportCache.clear();
        }
    }
}
