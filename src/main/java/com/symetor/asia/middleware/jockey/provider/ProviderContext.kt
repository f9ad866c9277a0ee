package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.middleware.jockey.JockeyHost

/**
 * 基础方法提供器
 *
 * 持有宿主实例，以便于后续子提供器使用。
 */
class ProviderContext(val hostContract: JockeyHost)
