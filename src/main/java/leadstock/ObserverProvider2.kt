package leadstock

/**
 * The leading stock of a hot ranking row. firstValue is the Chinese short name, secondValue the
 * English one.
 */
class ObserverProvider2(
    val secuCode: String,
    val lastPrice: String,
    val exchangeCode: String,
    val secuName: String,
    val secuEngName: String,
    val sv: String
) {
    val firstValue: String
        get() = secuName
    val secondValue: String
        get() = secuEngName
}
