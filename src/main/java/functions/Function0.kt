package functions

/**
 * Zero-argument function type; out R lets results be narrower types.
 */
interface Function0<out R> : Function<R> {
    /** Invokes the function. */
    operator fun invoke(): R
}
