package app.factory;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates objects on demand. The declared exceptions let implementations construct reflectively.
 */
public interface Factory<T> {
    /**
     * Constructs an instance of an object.
     *
     * @return A T instance.
     */
    @NonNull
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;
}
