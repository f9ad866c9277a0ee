package app.model

/**
 * The watchlist provider (route /watchlist/provider/WatchlistService, implemented by
 * com.symetor.asia.watchlist.WatchlistService): the persisted watch list of at most 20 stocks,
 * the recently viewed stocks and the news/notice marks kept in the local database.
 */
interface WatchlistStore {

    /** Adds the stocks not yet listed (in front when isFirstExec); false when not all fit. */
    fun addStocks(isFirstExec: Boolean, vararg stockMarks: StockItem): Boolean

    /** Adds the stocks in front of the list (the import and bulk add). */
    fun removeStocks(vararg stockMarks: StockItem): Boolean

    /** Records a recently viewed stock. */
    fun addStock(marketCode: String, stockCode: String, stockType: String, chineseName: String?, traditionalName: String?, englishName: String?)

    fun containsStock(stockMark: String): Boolean

    /** Removes the stocks with these marks; true when every mark was found. */
    fun removeStockCodes(vararg stockMarks: String?): Boolean

    fun getSelectedStocks(): List<StockItem>

    /** The free places left (20 at most). */
    fun getStockCount(): Int

    fun clearStocks()

    /** Stores the latest news id and date of a listed stock. */
    fun updateStock(stockMark: String, newsId: String, newsDate: String)

    /** Stores the latest notice id and date of a listed stock. */
    fun saveStock(stockMark: String, noticeId: String, noticeDate: String)
}
