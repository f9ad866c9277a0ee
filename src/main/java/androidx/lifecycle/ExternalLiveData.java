package androidx.lifecycle;

import androidx.annotation.NonNull;

/**
 * LiveData that the class holding it sets from outside its observers: setValue on the main
 * thread, postValue from any thread, observe / observeForever as for any LiveData. An observer
 * tied to an owner is active from the owner's creation to its destruction, not only while it is
 * started: a page behind another screen gets each value in turn (a login's LOGIN, then
 * CCBA_LOGIN), not only the last one when it comes back.
 */
public class ExternalLiveData<T> extends MutableLiveData<T> {

    public ExternalLiveData() {
        super();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    observeForever(observer);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
