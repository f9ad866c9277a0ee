/*
 * Builds the request map in the constructor: uin, news_id and deviceId are always added, and
 * source is added either as given or translated to an Int code.
 */
package com.symetor.asia.network.model.information

class FavoriteCancelReq(
    val uin: String,
    val newsId: String,
    val deviceId: String,
    val source: String,
    val isOriginal: Boolean = false
) : HashMap<String, Any>() {
    init {
        put("uin", uin)
        put("news_id", newsId)
        put("deviceId", deviceId)
        if (isOriginal) {
            put("source", source)
        } else {
            // An unknown source such as "other" looks up null, so no source entry is added;
            // "comment" becomes 4.
            sourceTypeMap[source]?.let {
                put("source", it)
            }
        }
    }

    companion object {
        val sourceTypeMap: Map<String, Int> = mapOf(
            "recommend" to 1,
            "realtime" to 2,
            "optional" to 3,
            "comment" to 4,
            "rumor" to 5
        )
    }
}
