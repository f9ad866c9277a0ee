package trade.model

class InputErrorState {
    var currentError : InputError? = null
    /**
     * Keeps insertion order and drops a repeated error.
     */
    val errors : LinkedHashSet<InputError> = LinkedHashSet()
}
