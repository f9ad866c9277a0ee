package app.rx.functions;

import io.reactivex.functions.Function5;

/**
 * An untyped RxJava Function5 whose implementations name the method {@code combine}; its inputs
 * and result may be null.
 */
public interface FiveArgMapper extends Function5<Object, Object, Object, Object, Object, Object> {

    Object combine(Object t1, Object t2, Object t3, Object t4, Object t5) throws Exception;

    @Override
    default Object apply(Object t1, Object t2, Object t3, Object t4, Object t5) throws Exception {
        return combine(t1, t2, t3, t4, t5);
    }
}
