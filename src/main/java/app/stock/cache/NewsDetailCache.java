/*
 * Keeps three on-disk key-value caches for news, notice and report details and delivers results to
 * the detail model. subscribe sends a network stream to a callback bound to the model on the main
 * thread, turning any error into a fallback Single from a dispatcher. loadFromCache reads one
 * cached JSON entry by tag, parses it with Gson into a SecurityListInfoDetail and passes it to
 * model.accept wrapped in a Data.
 */
package app.stock.cache;

import app.handlers.CallbackDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.widget.JsonHelper;
import app.widget.KeyValueCache;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.news.InfoListDetailActivity;
import com.symetor.asia.network.model.Data;
import com.symetor.asia.network.model.market.SecurityListInfoDetail;
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback;
import com.google.gson.JsonParseException;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.lang.reflect.Type;

public final class NewsDetailCache {
    public final KeyValueCache detailsCache;
    public final KeyValueCache noticeCache;
    public final KeyValueCache reportCache;

    public final InfoListDetailActivity model;

    /**
     * activity is used only as the context for the caches, while model is what receives the
     * results.
     */
    public NewsDetailCache(InfoListDetailActivity activity, InfoListDetailActivity model) {
        // With the Android separator these become folders such as "stock_news/details", one per
        // cache.
        String detailsParent = "stock_news" + File.separator + "details";
        String noticeParent = "stock_notice" + File.separator + "details";
        String reportParent = "stock_report" + File.separator + "details";

        this.model = model;

        detailsCache = new KeyValueCache(activity, detailsParent);
        noticeCache = new KeyValueCache(activity, noticeParent);
        reportCache = new KeyValueCache(activity, reportParent);
    }

    public final LambdaObserver subscribe(Observable observable) {
        // The error is mapped to a Single and turned into an Observable, so its value reaches the
        // same onNext callback as normal data; observeOn keeps that callback on the main thread.
        return (LambdaObserver) observable
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<?>>) e -> ((Single<?>) new CallbackDispatcher(17).apply(e)).toObservable())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new OrderShortCutCallback(model, 5), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    public final void loadFromCache(KeyValueCache cache, String tag) {
        try {
            SecurityListInfoDetail detail = (SecurityListInfoDetail) JsonHelper.gson.fromJson(
                    cache.get(tag),
                    (Type) SecurityListInfoDetail.class);
            // A null result, as Gson gives for a null entry, is skipped so the model is not
            // called.
            if (detail != null) model.accept(new Data<>(0, null, detail));

        } catch (JsonParseException e) {
            // Only JsonParseException is caught: a malformed entry is logged with its message and
            // the model is left unchanged.
            Logs.Facade.errorWithThrowable(
                    "Details cache parse to SecurityListInfoDetail object failed, errorMsg = %s",
                    e, e.getMessage()
            );
        }
    }
}
