/*
 * Turns one page of portfolio news from the server into list rows and publishes the running list
 * through the view model. accept stores the response's next cursor as the view model's pending
 * query and converts the page with convertNewsList. It then either replaces or extends the view
 * model's shared newsList, depending on loadMore, and posts that same list in an
 * AccountQueryResult. Each converted row carries its title, formatted time and first related
 * stock, plus an OpenSecurityInfoAction built from the news item and that stock.
 */
package com.symetor.asia.information.portfolio.viewmodel;

import app.rx.functions.ResultConsumer;

import cn.belnorex.logger.Logs;

import account.result.AccountQueryResult;
import app.brief.data.MenuItem2;

import com.symetor.asia.middleware.model.Status;
import com.symetor.asia.network.model.information.NewsItem;
import com.symetor.asia.network.model.information.PortfolioNewsResp;
import com.symetor.asia.network.model.information.StockResp;

import app.hex.DateUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PortfolioNewsConsumer implements ResultConsumer {

    /**
     * Owner of the shared news list, the pending query cursor and the result LiveData that this
     * consumer writes to.
     */
    public final PortfolioViewModel viewModel;
    /**
     * When true the page is appended to the rows already held; when false it replaces them, as on
     * a first load or a refresh.
     */
    public final boolean loadMore;

    public PortfolioNewsConsumer(PortfolioViewModel viewModel, boolean loadMore) {
        this.viewModel = viewModel;
        this.loadMore = loadMore;
    }

    @Override
    public final void accept(Object value) {
        PortfolioNewsResp news = (PortfolioNewsResp) value;
        ArrayList<MenuItem2> newsList = viewModel.getNewsList();
        // Logs the cursor that produced this page, before it is overwritten with the response's
        // next value.
        Logs.Companion.e("query portfolio news list data next = " + viewModel.getPendingQuery()
                + ", is loadMore = " + loadMore, new Object[0]);
        viewModel.setPendingQuery(news.getNext());
        List<MenuItem2> resultList = convertNewsList(news.getList());
        // Clearing happens after conversion and before adding, so a refresh that returns no items
        // leaves the list empty rather than keeping earlier rows.
        if (!loadMore) {
            newsList.clear();
        }
        newsList.addAll(resultList);
        // The flag is true only when this page had at least one row; e.g. a load-more that returns
        // nothing posts false with the unchanged accumulated list.
        viewModel.getResultLiveData().setValue(new AccountQueryResult(!resultList.isEmpty(), Status.Success.INSTANCE, newsList));
        Logs.Companion.e("query portfolio news list, single result list size = " + resultList.size()
                + ", total list size = " + newsList.size(), new Object[0]);
    }

    private List<MenuItem2> convertNewsList(List<NewsItem> list) {
        List<MenuItem2> resultList;
        // filterNotNull drops null entries, so a null list, an empty list and a list holding only
        // nulls all give an empty result.
        if (list == null || (list = CollectionsKt.filterNotNull(list)).isEmpty()) {
            resultList = new ArrayList<>();
        } else {
            // The capacity is the size of the filtered list.
            resultList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

            for (NewsItem item : list) {
                // only the first related stock is shown with the news item
                StockResp stock = null;
                List<StockResp> stockInfos = item.getStockInfos();
                if (stockInfos != null && !stockInfos.isEmpty()) {
                    stock = stockInfos.get(0);
                }

                // Every text field falls back to "" so MenuItem2 never receives null, including
                // when the item has no related stock.
                String stockName = stock != null ? stock.getStockName() : null;
                if (stockName == null) {
                    stockName = "";
                }
                String stockCode = stock != null ? stock.getStockCode() : null;
                if (stockCode == null) {
                    stockCode = "";
                }
                String marketCode = stock != null ? stock.getMarketCode() : null;
                if (marketCode == null) {
                    marketCode = "";
                }
                String stockType = stock != null ? stock.getStockType() : null;
                if (stockType == null) {
                    stockType = "";
                }
                String title = item.getTitle();
                if (title == null) {
                    title = "";
                }

                // Starts at 0 so a failed parse keeps zero; a parsed value such as "1700000000" is
                // multiplied by 1000 to 1700000000000 before formatting.
                long timestamp = 0L;
                try {
                    timestamp = Long.parseLong(item.getTimestamp());
                } catch (NumberFormatException e) {
                    // a missing or malformed timestamp is treated as 0
                }
                // the timestamp is in seconds
                String time = DateUtils.formatTime("yyyy-MM-dd HH:mm", "", timestamp * 1000);
                if (time == null) {
                    time = "";
                }

                // The boolean and the two "" arguments are the same for every row; the action
                // receives the stock chosen above, which is null when the item lists no stocks.
                MenuItem2 newsItem = new MenuItem2(false, stockName, stockCode, marketCode, stockType, title, "", "", time,
                        new OpenSecurityInfoAction(item, stock));
                resultList.add(newsItem);
            }
        }
        return resultList;
    }
}
