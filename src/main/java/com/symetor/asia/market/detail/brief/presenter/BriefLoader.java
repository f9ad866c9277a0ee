package com.symetor.asia.market.detail.brief.presenter;

import android.util.SparseBooleanArray;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.market.callback.ActionDispatcher;

import fuseable.FuseToObservable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeEmpty;
import io.reactivex.internal.operators.maybe.MaybeFromCallable;
import io.reactivex.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.operators.observable.ObservableFromArray;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.p_2;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.internal.util.ErrorMode;

import app.mapper.ActionCallbacks;

import io.reactivex.Single;
import reactive.BufferConfig;
import io.reactivex.ObservableSource;

import app.rx.schedulers.SchedulerProvider;

import app.widget.KeyValueCache;

/**
 * pairs a one-shot cache read with a remote request for the same key
 */
public final class BriefLoader
{
    public KeyValueCache cache;
    /**
     * must be set before loadBriefData runs; holds one flag per key hash, never cleared here
     */
    public SparseBooleanArray requestedKeys;
    
    public BriefLoader() {
        super();
    }
    
    /**
     * cached list first (only on the first call for a key), then the remote result; the work runs
     * on the io scheduler and results arrive on the main thread
     */
    public final ObservableObserveOn loadBriefData(final String key, final Long time, final SingleSubscribeOn request) {
        final MaybeFromCallable fromCallable = new MaybeFromCallable<>(new CacheReadCallable(this, key));
        final MaybeEmpty empty = MaybeEmpty.INSTANCE;
        ObjectHelper.requireNonNull(empty, "next is null");
        // a failing cache read becomes an empty Maybe, so the remote request still runs
        final MaybeOnErrorNext onErrorNext = new MaybeOnErrorNext<>(fromCallable, new Functions.JustValue<>(empty));
        final io.reactivex.internal.operators.maybe.f_2 cached = new io.reactivex.internal.operators.maybe.f_2<>(onErrorNext, new ActionCallbacks(22));
        final Single remote = new io.reactivex.internal.operators.single.f_2<>(request, new BriefResultHandler(this, key, 0));
        // the cached data is emitted first, then the remote result
        final ObservableSource[] sources = { (Object) cached instanceof FuseToObservable ? ((FuseToObservable) (Object) cached).fuseToObservable() : new MaybeToObservable<>(cached), remote.toObservable() };
        // concatMap subscribes to the remote source only after the cache source completes, which
        // fixes the order
        final ObservableConcatMap concat = new ObservableConcatMap<>(new ObservableFromArray<>(sources), BufferConfig.bufferSize, ErrorMode.BOUNDARY);
        final ActionDispatcher dispatcher = new ActionDispatcher(this, time);
        return new p_2<>(concat, dispatcher).subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread());
    }
}
