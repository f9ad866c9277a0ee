/*
 * Contract the search popup relies on: it exposes search results and search status as
 * MutableLiveData, and pairs each observe method with a remove method so that a caller can detach
 * an observer instance before adding it again.
 */
package stock.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean

interface StockSearchSource {
    val stockData: MutableLiveData<List<StockBaseBean>?>
    val stockSearchStatus: MutableLiveData<Status>

    /**
     * The popup's retry button calls this with a null stock and isAdd set to true.
     */
    fun onSelectStock(stock: StockBaseBean?, isAdd: Boolean)

    fun clearSearchResult()

    fun observeSearchData(observer: Observer<List<StockBaseBean>?>)

    fun removeObserver(observer: Observer<List<StockBaseBean>?>)

    fun observeSearchStatus(observer: Observer<Status>)

    fun removeSearchStatusObserver(observer: Observer<Status>)
}
