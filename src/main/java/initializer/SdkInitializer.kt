package initializer

import android.content.Context

// 定义一个接口，用于初始化第三方 SDK。所有具体的初始化类都必须实现这个接口。
interface SdkInitializer {
    // 初始化 SDK 的方法。传递应用的上下文和配置参数。
    fun initialize(context: Context, params: HashMap<String, Any>)
}
