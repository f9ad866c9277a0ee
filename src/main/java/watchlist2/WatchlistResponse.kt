package watchlist2

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 自选股列表
 */
class WatchlistResponse(
        @SerializedName("version")
        val version: Long?,
        @SerializedName("data")
        val watchlist: List<WatchlistStock>?
) : JsonSerializable
