/*
 * Holds one stock's quote snapshot; status, watched and alerted can change in place while other
 * fields are fixed. Copies are made with clone. Equality and hashing rest on the mark, name,
 * exchange and trading status alone, so quotes that differ only in price or flags compare equal.
 */
package stock

class StockQuote(
    val updateTime: Long,
    val stockMark: String,
    val stockName: String,
    val shortName: String,
    val exchange: String,
    val currentPrice: String,
    val previousClose: String,
    val changeRate: String,
    val changeValue: String,
    val marketValue: String,
    val peRatio: Double,
    val turnoverRate: Double,
    val amplitude: Double,
    val sector: String,
    val tradingStatus: String,
    val suspended: Boolean,
    var status: Int,
    val lotSize: Int,
    val halted: Boolean,
    var watched: Boolean,
    var alerted: Boolean,
    val marketCap: NewsMarker,
    val listingInfo: NoticeMarker,
    val rank: Int
) : Cloneable {
    /**
     * Builds a new quote with the same field values; the two marker objects are passed as the same
     * references, not copied.
     */
    public override fun clone(): StockQuote {
        return StockQuote(updateTime, stockMark, stockName, shortName, exchange, currentPrice, previousClose, changeRate, changeValue, marketValue, peRatio, turnoverRate, amplitude, sector, tradingStatus, suspended, status, lotSize, halted, watched, alerted, marketCap, listingInfo, rank)
    }

    /**
     * Price, rates, status and flags are ignored, so two snapshots matching on the four key fields
     * are equal whatever their prices.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is StockQuote) {
            return false
        }
        
        val stockQuote = other
        if (this.stockMark != stockQuote.stockMark) {
            return false
        }
        if (this.stockName != stockQuote.stockName) {
            return false
        }
        if (this.exchange != stockQuote.exchange) {
            return false
        }
        return this.tradingStatus == stockQuote.tradingStatus
    }

    /**
     * Mixes the same four fields as equals with multiplier 31, so equal quotes always produce
     * equal hash codes.
     */
    override fun hashCode(): Int {
        return tradingStatus.hashCode() + ((31 * this.stockMark.hashCode() + this.stockName.hashCode()) * 31 + this.exchange.hashCode()) * 31
    }
}
