/*
 * Contract each router implements: turn a Context and string parameters into a RouteModel, or
 * null.
 */
package route.api

import android.content.Context

import com.symetor.asia.middleware.router.external.RouteModel

// RouteHandler（路由处理器）
//         │
//         └── resolve(context, params) → RouteModel?（解析逻辑）
interface RouteHandler {

    fun resolve(context: Context, paramMap: Map<String, String>): RouteModel?

}
