/*
 * Builds realtime news list query parameters through chained setters, each calling setParam with a
 * fixed key and returning the same request.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * 实时资讯 列表数据  request
 */
class RealtimeNewsReq : BaseQueryRequest() {
    companion object {
        private const val START_ID = "startId"  //表示换页的时候，从哪一条info开始翻页（可不传）
        private const val NUM = "num"           // 表示本次换页获取多少条info
        private const val LANG = "lang"         // 终端界面语言
        private const val IS_ENGLISH = "isEnglish" // 1表示全部英文改版，0表示不是全部英文改版
        const val QUERY_ALL_ENGLISH = "1"
        const val QUERY_NOT_ALL_ENGLISH = "0"
    }

    /**
     * A null startId adds no parameter, so a first page can be requested without a cursor.
     */
    fun setStartId(startId: String?): RealtimeNewsReq {
        if (startId != null) {
            setParam(START_ID, startId)
        }
        return this
    }

    fun setNum(num: String): RealtimeNewsReq {
        setParam(NUM, num)
        return this
    }

    fun setLang(lang: String): RealtimeNewsReq {
        setParam(LANG, lang)
        return this
    }

    /**
     * @see QUERY_ALL_ENGLISH
     * @see QUERY_NOT_ALL_ENGLISH
     */
    fun setEnglish(isEnglish: Boolean): RealtimeNewsReq {
        // Writes the literal 1 or 0, the same values as QUERY_ALL_ENGLISH and
        // QUERY_NOT_ALL_ENGLISH, e.g. true sets isEnglish to 1.
        setParam(IS_ENGLISH, if (isEnglish) "1" else "0")
        return this
    }
}
