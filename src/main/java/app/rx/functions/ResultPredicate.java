package app.rx.functions;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Predicate;

/** A Predicate on any value, which may be null: the untyped filter of the switch-lambda classes. */
public interface ResultPredicate extends Predicate<Object> {
    @Override
    boolean test(@Nullable Object t) throws Exception;
}
