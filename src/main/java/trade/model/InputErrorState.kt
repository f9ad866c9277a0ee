package trade.model

internal class InputErrorState {
    var currentError : InputError? = null
    /**
     * Keeps insertion order and drops a repeated Instance.
     */
    val errors : LinkedHashSet<InputError> = LinkedHashSet()
}
