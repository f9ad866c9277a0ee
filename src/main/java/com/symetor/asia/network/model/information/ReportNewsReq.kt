/*
 * Builds a news report query with device, uin, source and the news id under key id, each setter
 * returning this for chaining.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.BaseQueryRequest

class ReportNewsReq : BaseQueryRequest() {
    companion object {
        private const val DEVICE = "device"
        private const val UIN = "uin"
        private const val SOURCE = "source"
        private const val NEWS_ID = "id"     // 资讯id

        private const val RECOMMEND = "1"
    }

    fun setDevice(device: String): ReportNewsReq {
        setParam(DEVICE, device)
        return this
    }

    fun setUin(uin: String): ReportNewsReq {
        setParam(UIN, uin)
        return this
    }

    /**
     * Takes no argument: source is always set to the private constant RECOMMEND, whose value is 1.
     */
    fun setSource(): ReportNewsReq {
        setParam(SOURCE, RECOMMEND)
        return this
    }

    fun setNewsId(newsId: String): ReportNewsReq {
        setParam(NEWS_ID, newsId)
        return this
    }
}
