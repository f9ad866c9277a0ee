package watchlist2

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 自选股列表中的单只股票
 */
class WatchlistStock(
        @SerializedName("stockMark")
        val stockMark: String?,
        @SerializedName("stockCode")
        val stockCode: String?,
        @SerializedName("marketCode")
        val marketCode: String?,
        @SerializedName("stockType")
        val stockType: String?,
        @SerializedName("simplifiedName")
        val simplifiedName: String?,
        @SerializedName("traditionalName")
        val traditionalName: String?,
        @SerializedName("englishName")
        val englishName: String?,
        @SerializedName("isRemind")
        val isRemind: String?
) : JsonSerializable
