/*
 * Keeps three on-disk key-value caches for news, notice and report lists, each in its own "list"
 * folder. It also stores the frame it was built for and a result callback wrapping that frame.
 * clear empties all three caches.
 */
package app.stock.cache;

import app.widget.KeyValueCache;

import com.symetor.asia.market.detail.news.InfoListResultCallback;
import com.symetor.asia.market.detail.news.InfoListFrame;
import com.symetor.asia.market.stock.MarketStockActivity;

import java.io.File;

public final class NewsListCache {
    public final KeyValueCache listCache;
    public final KeyValueCache noticeCache;
    public final KeyValueCache reportCache;

    public final InfoListFrame listener;
    public final InfoListResultCallback presenter;

    public NewsListCache(MarketStockActivity activity, InfoListFrame stockModel) {
        String listParent = "stock_news" + File.separator + "list";
        String noticeParent = "stock_notice" + File.separator + "list";
        String reportParent = "stock_report" + File.separator + "list";

        this.listener = stockModel;
        // The presenter wraps the same frame held in listener, so both refer to one frame.
        this.presenter = new InfoListResultCallback(stockModel);

        listCache = new KeyValueCache(activity, listParent);
        noticeCache = new KeyValueCache(activity, noticeParent);
        reportCache = new KeyValueCache(activity, reportParent);
    }

    public final void clear() {
        // Each cache is cleared on its own, so clear touches all three.
        if (listCache != null) listCache.clear();
        if (noticeCache != null) noticeCache.clear();
        if (reportCache != null) reportCache.clear();
    }
}
