/*
 * One tick-size band with bounds in yuan but step in fen; for example, from 0, to 10, spread 1
 * means prices up to 10 yuan move by 0.01 yuan.
 */
package com.symetor.asia.middleware.model

import com.symetor.asia.network.model.JsonSerializable

class PriceSpreadBean(
    // 范围起始价（元）
    val from: Int,
    // 范围结束价（元）
    val to: Int,
    // 最小可变买卖价基准单位（分）
    val spread: Int
) : JsonSerializable {
}
