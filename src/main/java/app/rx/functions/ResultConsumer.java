package app.rx.functions;

import io.reactivex.functions.Consumer;

/**
 * A Consumer of any value: the untyped callback the app's switch-lambda classes implement.
 * Declared in Java so that Kotlin implementations may take {@code Any?} or {@code Any}, and so that
 * it fits a Consumer of any (nullable) element type.
 */
public interface ResultConsumer extends Consumer<Object> {
    @Override
    void accept(Object t) throws Exception;
}
