package com.symetor.asia.middleware.core

/**
 * 设置条目
 */
enum class SettingType {

    /**
     * 语言
     */
    LANGUAGE,
    /**
     * 主题
     */
    THEME,
    /**
     * 涨跌
     */
    UP_DOWN_COLOR
}
