/*
 * Mutable tally of a total plus rising and falling counts, each starting at zero.
 */
package stock

class CountStats(
    var total: Int = 0,
    var rising: Int = 0,
    var falling: Int = 0
)
