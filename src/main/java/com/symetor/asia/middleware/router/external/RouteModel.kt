package com.symetor.asia.middleware.router.external

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * 路由模型
 *
 * @param bundle bundle参数
 * @param intents 路由动作集合
 */
class RouteModel constructor(
    val bundle: Bundle,
    val intents: Array<Intent>
) {
    /**
     * Used when the route carries no extra parameters, so the bundle starts empty.
     */
    constructor(intents: Array<Intent>) : this(bundleOf(), intents)
}
