/*
 * Holds a set of Disposable objects that are disposed together once, while single entries can
 * still be removed, or removed and disposed, beforehand. The disposed flag is first read without
 * locking as a fast path, then checked again inside synchronized(this), so add, remove and dispose
 * agree on whether the set is still open. Dispose detaches the list and sets it to null, so a
 * later add disposes its argument at once and returns false, and a later remove returns false.
 */
package app.disposable;

import app.order.RouteHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 实现DisposableSet，添加remove方法
 */
public final class CompositeDisposable implements Disposable, DisposableSet {

    /**
     * Created by the first add and set to null by dispose; this class reads and writes it only
     * under this object's lock.
     */
    public LinkedList disposables;
    /**
     * Volatile so the unlocked checks at the top of each method see a dispose made on another
     * thread.
     */
    public volatile boolean disposed;

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The second caller that races into dispose returns at the check above, so the entries
            // are disposed only once, and that happens after the lock is released.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // 所有add的disposable执行dispose
        if (set != null) {
            List<Throwable> errors = null;
            // When rethrowFatal returns, the failure is recorded and the loop goes on to the next
            // entry.
            for (Disposable toDispose : set) {
                try {
                    toDispose.dispose();
                } catch (Throwable e) {
                    RouteHelper.rethrowFatal(e);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(e);
                }
            }

            if (errors != null) {
                // One failure is rethrown through ExceptionHelper.wrapOrThrow, and two or more are
                // bundled into one CompositeException.
                if (errors.size() == 1) {
                    throw ExceptionHelper.wrapOrThrow(errors.get(0));
                }
                throw new CompositeException(errors);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    LinkedList set = disposables;
                    if (set == null) {
                        disposables = set = new LinkedList<Disposable>();
                    }

                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the set is already disposed: the argument is disposed here instead of
        // being kept, and false tells the caller it was not added.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            LinkedList disposables = this.disposables;
            // False when nothing was ever added or the entry is absent; LinkedList.remove drops
            // only the first equal entry, so a disposable added twice remains once.
            if (disposables == null || !disposables.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean removeAndDispose(Disposable disposable) {
        // The entry is disposed only if it was in the set, and outside the lock that remove takes.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }
}
