/*
 * Progress of a request (loading, failed or succeeded), serialisable to JSON.
 */
package com.symetor.asia.middleware.core

import com.symetor.asia.network.model.JsonSerializable

/**
 * 请求状态
 */
enum class RequestStatus: JsonSerializable {
    LOADING, FAIL, SUCCESS
}
