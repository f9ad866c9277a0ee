/*
 * Holds one rank list result: update time, market, a more-pages flag and the items.
 */
package app.soltador

class SoltaDorData2(
    val updateTime: Long,
    val market: String,
    val hasMore: Boolean,
    flag: Boolean,
    val soltaDorList: List<SoltaDorItem2>
) {
}
