/*
 * Builds the query for recommended news: device, uin, num and idx each go through setParam, and
 * every setter returns this so calls can be chained.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.BaseQueryRequest

class RecommendedInfoReq : BaseQueryRequest() {
    companion object {
        private const val DEVICE = "device"
        private const val UIN = "uin"
        private const val NUM = "num"       // 拉取的条数
        private const val IDX = "idx"       // 拉取的文章游标
    }

    fun setDevice(device: String): RecommendedInfoReq {
        setParam(DEVICE, device)
        return this
    }

    fun setUin(uin: String): RecommendedInfoReq {
        setParam(UIN, uin)
        return this
    }

    fun setNum(num: String): RecommendedInfoReq {
        setParam(NUM, num)
        return this
    }

    /**
     * idx is the article cursor while num is the count; both are passed as strings unchanged.
     */
    fun setIdx(idx: String): RecommendedInfoReq {
        setParam(IDX, idx)
        return this
    }
}
