package app.rx.functions;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

/**
 * A Function from any value to any value: the untyped mapper the app's switch-lambda classes
 * implement. The value may be null (Kotlin implementations take {@code Any?}).
 */
public interface ResultMapper extends Function<Object, Object> {
    @Override
    Object apply(@Nullable Object t) throws Exception;
}
