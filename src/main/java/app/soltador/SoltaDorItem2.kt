/*
 * One entry in the rank list: text fields plus two nullable PriceQuote values.
 */
package app.soltador

import com.google.common.collect.PriceQuote

class SoltaDorItem2(
    val code: String,
    val name: String,
    val displayName: String,
    val subtitle: String,
    val tag: String,
    val quoteList: PriceQuote?,
    val detailList: PriceQuote?,
) {

}
