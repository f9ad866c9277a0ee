/*
 * Pairs a maximum count with a function that returns a URL string.
 */
package trade.model

class UrlConfig(
    val maxCount: Int,
    val urlGetter: () -> String
)
