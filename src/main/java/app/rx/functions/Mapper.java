package app.rx.functions;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

/** An RxJava Function whose input may be null, so Kotlin implementations may take a nullable type. */
public interface Mapper<T, R> extends Function<T, R> {
    @Override
    R apply(@Nullable T t) throws Exception;
}
