package app.rx.functions;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Predicate;

/** An RxJava Predicate whose input may be null, so Kotlin implementations may take a nullable type. */
public interface Filter<T> extends Predicate<T> {
    @Override
    boolean test(@Nullable T t) throws Exception;
}
