package com.symetor.asia.middleware.core

/**
 * 自选列表状态
 */
enum class WatchlistStatus {
    /**
     * 添加自选
     */
    ADD_WATCHLIST,
    /**
     * 删除自选
     */
    DELETE_WATCHLIST,
    /**
     * 更新版本
     */
    UPDATE_VERSION
}
