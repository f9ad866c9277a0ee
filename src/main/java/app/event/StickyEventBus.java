/*
 * Event bus over one serialized PublishSubject that also remembers the latest event of each class
 * for late subscribers. post drops an event when nothing is observing. postSticky first stores the
 * event under its runtime class, then posts it. observe filters the stream by type and, when a
 * sticky event of exactly that class is stored, merges the live stream with a source built around
 * that event.
 */
package app.event;

import app.market.callback.ResultDispatcher;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

@SuppressWarnings(value = "unchecked")
public final class StickyEventBus {
    public static volatile StickyEventBus instance;
    public final Subject<Object> subject;
    /** The same subject, under the names some callers use. */
    public final Subject<Object> bus;
    public final Subject<Object> events;
    public final ConcurrentHashMap stickyEvents;

    public StickyEventBus() {
        // toSerialized lets post be called from several threads without breaking the subject's
        // rule of one onNext at a time.
        this.subject = PublishSubject.create().toSerialized();
        this.bus = subject;
        this.events = subject;
        stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads.
     */
    public static StickyEventBus getInstance() {
        if (instance == null) {
            synchronized (StickyEventBus.class) {
                if (instance == null) {
                    instance = new StickyEventBus();
                }
            }
        }
        return instance;
    }

    public final void post(Object bean) {
        if (subject.hasObservers()) {
            subject.onNext(bean);
        }
    }

    public final void postImmediately(Object bean) {
        post(bean);
    }

    public final void postSticky(Object bean) {
        synchronized (stickyEvents) {
            stickyEvents.put(bean.getClass(), bean);
        }
        post(bean);
    }

    public final <T> Observable<T> observe(Class<T> eventType) {
        Observable result;
        synchronized (stickyEvents) {
            Observable<T> observable = subject.ofType(eventType);
            // The requested class is the key, so a sticky event stored under a subclass is not
            // found when observing its supertype.
            Object event = stickyEvents.get(eventType);
            if (event == null) {
                return observable;
            }
            // the last sticky event is emitted after the live events
            ObservableSource[] sources = {observable, new ObservableCreate<>(new ResultDispatcher(eventType, event, 8))};
            result = Observable.fromArray(sources).flatMap((io.reactivex.functions.Function) Functions.identity(), false, 2);
        }
        return result;
    }
}
