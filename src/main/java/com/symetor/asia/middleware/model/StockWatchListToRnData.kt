package com.symetor.asia.middleware.model

// 传给 rn 的自选列表数据
class StockWatchListToRnData(
    val list: List<StockItemToRn>
)
