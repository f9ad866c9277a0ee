/*
 * Builds list query parameters. Count, list type, reverse flag and sort field are each stored as a
 * String through setParam, and each setter returns this so the calls can be chained.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class SoltaDorReq : BaseQueryRequest() {
    companion object {
        private const val COUNT = "count"

        private const val LIST_TYPE = "list"

        private const val REVERSE = "reverse"

        private const val SORT_FIELD = "sort_field"
    }

    fun setCount(count: String): SoltaDorReq {
        setParam(COUNT, count)
        return this
    }

    // 获取AH列表类型
    fun setListType(listType: String): SoltaDorReq {
        setParam(LIST_TYPE, listType)
        return this
    }

    // 获取AH列表是否反向
    fun setReverse(reverse: String): SoltaDorReq {
        // Reverse is sent as whatever String the caller passes; nothing here converts a Boolean.
        setParam(REVERSE, reverse)
        return this
    }
    // 获取AH列表排序字段
    fun setSortField(sortField: String): SoltaDorReq {
        setParam(SORT_FIELD, sortField)
        return this
    }
}
