package initializer

import android.content.Context
import cn.belnorex.share.core.exception.InitializationException
import com.facebook.FacebookSdk

// 实现 SdkInitializer 接口，具体用于初始化 Facebook SDK。
object FacebookInitializer : SdkInitializer {

    // 初始化 Facebook SDK 的方法。从参数中获取 ConsumerKey，使用它来设置 Facebook 应用程序 ID。
    override fun initialize(context: Context, params: HashMap<String, Any>) {
        // A missing key gives null, which fails the String check, so the SDK is never initialized
        // without an application ID.
        params["ConsumerKey"].let {
            // 检查 ConsumerKey 是否为 String 类型，如果不是，抛出异常。
            if (it is String) {
                FacebookSdk.setApplicationId(it)
            } else {
                throw InitializationException()
            }
        }
        // 调用 Facebook SDK 的初始化方法。
        FacebookSdk.sdkInitialize(context)
    }
}
