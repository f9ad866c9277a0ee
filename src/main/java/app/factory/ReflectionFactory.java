package app.factory;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a new instance of the given type on every call to create().
 */
public final class ReflectionFactory<T> implements Factory<T> {
    public final Class<? extends T> type;

    /**
     * Constructor.
     *
     * @param type A type T describe an object which be constructed
     */
    public ReflectionFactory(@NonNull Class<? extends T> type) {
        this.type = type;
    }

    @Override
    @NonNull
    public final T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Needs an accessible no-argument constructor; otherwise InstantiationException or
        // IllegalAccessException is thrown.
        return type.newInstance();
    }
}
