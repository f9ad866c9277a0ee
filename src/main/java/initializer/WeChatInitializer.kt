/*
 * Sets up the WeChat SDK with state kept in the companion object and shared by every instance.
 * Type 0 reads an "AppId" string from the params, keeps the first context it sees, and builds and
 * registers a new IWXAPI only when the id changes. Any other type just records the context it is
 * given.
 */
package initializer

import android.annotation.SuppressLint
import android.content.Context
import cn.belnorex.share.core.exception.InitializationException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

// WeChatInitializer 用于初始化微信 SDK；type 为 1 时只保存传入的 Context。
@SuppressLint("StaticFieldLeak")  // 注解用于忽略 StaticFieldLeak 警告。
class WeChatInitializer(private val type: Int) : SdkInitializer {

    /**
     * Both prebuilt instances share these fields: wechatInitializer runs the type 0 branch and
     * defaultInitializer the other branch.
     */
    companion object {
        var appContext: Context? = null
        var appId: String = ""
        var wxApi: IWXAPI? = null
        var registeredContext: Context? = null
        val wechatInitializer = WeChatInitializer(0)
        val defaultInitializer = WeChatInitializer(1)
    }

    override fun initialize(context: Context, params: HashMap<String, Any>) {
        when (type) {
            0 -> {
                val appIdParam = params["AppId"]
                if (appIdParam is String) {
                    // Only the first context is kept; later calls never replace it.
                    if (appContext == null) {
                        appContext = context
                    }
                    // Passing the same id again reuses the existing wxApi instead of creating and
                    // registering another one.
                    if (appId != appIdParam) {
                        appId = appIdParam
                        val api = WXAPIFactory.createWXAPI(context, appId)
                        api.registerApp(appId)
                        wxApi = api
                    }
                } else {
                    // A missing or non-String "AppId" fails here, before any shared state changes.
                    throw InitializationException()
                }
            }
            else -> {
                // Every type other than 0 lands here and overwrites the previously recorded
                // context.
                registeredContext = context
            }
        }

    }
}
