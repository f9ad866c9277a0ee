/*
 * Collects four query parameters through BaseQueryRequest.setParam. Each setter stores one value
 * under a fixed key and returns this, so calls can be chained in any order.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.BaseQueryRequest

class AddNewsReq : BaseQueryRequest() {
    companion object {
        private const val DEVICE = "device"
        private const val NEWS_ID = "news_id"
        private const val SOURCE = "source"
        private const val UIN = "uin"
    }

    fun setDevice(device: String): AddNewsReq {
        setParam(DEVICE, device)
        return this
    }

    /**
     * The stored key is snake_case "news_id", while the other keys match their setter names.
     */
    fun setNewsId(newsId: String): AddNewsReq {
        setParam(NEWS_ID, newsId)
        return this
    }

    fun setSource(source: String): AddNewsReq {
        setParam(SOURCE, source)
        return this
    }

    fun setUin(uin: String): AddNewsReq {
        setParam(UIN, uin)
        return this
    }
}
