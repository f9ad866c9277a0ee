/*
 * Contract for a container of Disposable objects that can add one entry, remove it, or remove it
 * and dispose it.
 */
package app.disposable;

import io.reactivex.disposables.Disposable;

/**
 * 可单独移除disposables
 */
public interface DisposableSet {

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);

    boolean removeAndDispose(Disposable disposable);

}
