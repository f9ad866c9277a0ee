/*
 * Builds an observable that first emits cached brief data for a key, then the result of a remote
 * request, with both passed through a dispatcher tied to the given time. The cache read is
 * deferred until subscription and consults the loader's shared set of requested keys, so a later
 * load with the same key skips the cache. A failed or empty cache read emits nothing, and the
 * remote result still follows. The chain is subscribed on the I/O scheduler and delivered on the
 * Android main thread.
 */
package com.symetor.asia.market.detail.brief.presenter;

import android.util.SparseBooleanArray;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.market.callback.ActionDispatcher;

import io.reactivex.internal.fuseable.FuseToObservable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeEmpty;
import io.reactivex.internal.operators.maybe.MaybeDefer;
import io.reactivex.internal.operators.maybe.MaybeMap;
import io.reactivex.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.operators.observable.ObservableFromArray;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.util.ErrorMode;

import app.mapper.ActionCallbacks;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.ObservableSource;

import app.rx.schedulers.SchedulerProvider;

import app.widget.KeyValueCache;

public final class BriefLoader
{
    /**
     * Store that CacheReadCallable reads cached JSON from; it must be set before loadBriefData is
     * subscribed.
     */
    public KeyValueCache cache;
    /**
     * Hash codes of keys already read from the cache; AbsStockBriefActivity creates it when it
     * builds this loader.
     */
    public SparseBooleanArray requestedKeys;
    
    public BriefLoader() {
        super();
    }
    
    public final Observable loadBriefData(final String key, final Long time, final Single request) {
        // Deferring means the cache lookup and the requested-key check happen at subscription, not
        // when this method is called.
        final MaybeDefer fromCallable = new MaybeDefer<>(new CacheReadCallable(this, key));
        final MaybeEmpty empty = MaybeEmpty.INSTANCE;
        ObjectHelper.requireNonNull(empty, "next is null");
        // Any error from the cache read, such as JSON that fails to parse, is replaced by an empty
        // result so the remote stage still runs.
        final MaybeOnErrorNext onErrorNext = new MaybeOnErrorNext<>(fromCallable, Functions.justFunction(empty), true);
        final MaybeMap cached = new MaybeMap<>(onErrorNext, new ActionCallbacks(22));
        // The remote response is mapped by a handler given this loader and the same key.
        final Single remote = new SingleMap<>(request, new BriefResultHandler(this, key, 0));
        // the cached data is emitted first, then the remote result
        final ObservableSource[] sources = { (Object) cached instanceof FuseToObservable ? ((FuseToObservable) (Object) cached).fuseToObservable() : new MaybeToObservable<>(cached), remote.toObservable() };
        // Concatenation subscribes to the sources one at a time, so the remote Single is only
        // subscribed after the cache stage completes.
        final ObservableConcatMap concat = new ObservableConcatMap(new ObservableFromArray<>(sources), Functions.identity(), Observable.bufferSize(), ErrorMode.BOUNDARY);
        final ActionDispatcher dispatcher = new ActionDispatcher(this, time);
        // subscribeOn covers the whole chain, so the cache read runs on the I/O scheduler too.
        return new ObservableMap<>(concat, dispatcher).subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread());
    }
}
