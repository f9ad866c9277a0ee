package androidx.lifecycle;

/**
 * LiveData that the class holding it sets from outside its observers: setValue on the main
 * thread, postValue from any thread, observe / observeForever as for any LiveData.
 */
public class ExternalLiveData<T> extends MutableLiveData<T> {

    public ExternalLiveData() {
        super();
    }
}
