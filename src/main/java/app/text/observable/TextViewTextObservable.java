package app.text.observable;

import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.Observable;

import textchange.TextChangesObservable;

/**
 * Emits the current text of a TextView on subscription and then on each text change.
 *
 * @param <T> the element type of the flow
 */
public abstract class TextViewTextObservable<T> extends Observable<T> {
    @Override
    public final void subscribeActual(Observer<? super T> downstream) {
        // Assumes this instance is a TextChangesObservable. Any other subclass fails with
        // ClassCastException.
        TextView view = ((TextChangesObservable) this).view;
        TextChangesObservable.Listener textWatcher = new TextChangesObservable.Listener(view, (Observer) downstream);
        // Downstream gets its disposable before the watcher is registered and before any text is
        // emitted.
        downstream.onSubscribe(textWatcher);
        view.addTextChangedListener(textWatcher);
        // The current text is emitted after registration, so a change is never lost in between.
        downstream.onNext((T) view.getText());
    }
}
