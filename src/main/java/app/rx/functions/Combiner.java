package app.rx.functions;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.BiFunction;

/** An RxJava BiFunction whose inputs may be null, so Kotlin implementations may take nullable types. */
public interface Combiner<T1, T2, R> extends BiFunction<T1, T2, R> {
    @Override
    R apply(@Nullable T1 t1, @Nullable T2 t2) throws Exception;
}
