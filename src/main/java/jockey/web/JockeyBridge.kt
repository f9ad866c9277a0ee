/*
 * Connects a ScrollWebView to Jockey action handlers and to the page's CustomBizListener.
 * registerHandlers scans an object and its superclasses for @JockeyAction methods and files each
 * one under its action name in handlerRegistry, wrapped in a JockeyMethodHandler. When an action
 * runs, that handler calls the method by reflection. BridgeWebViewClient reports page loading to
 * the listener, fetches the title, and passes non-whitelisted schemes on. listener and
 * handlerRegistry are lateinit and must be set before these paths run.
 */
package jockey.web

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.resource.widget.ScrollWebView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Locale
import jockey.core.JockeyAction
import jockey.core.JockeyHandler
import jockey.core.JockeyResponse
import org.json.JSONObject

/**
 *     Jockey 二次包装类，连接 WebView 与 JockeyHandler
 */
class JockeyBridge() {

    // 页面事件监听器
    lateinit var listener: BaseJockeyActivity.CustomBizListener

    // 存有注册过的动作
    lateinit var handlerRegistry: HandlerRegistry

    // 当前 URL
    lateinit var url: String

    // WebView
    var webView: ScrollWebView? = null

    /**
     * 注册处理方法
     * @param object 程序逻辑
     */
    fun registerHandlers(`object`: Any) {
        // 获取这个反射类
        val clazz: Class<*>? = `object`.javaClass
        // The walk stops at Any, so methods declared there are never scanned; the subclass is
        // visited before its superclasses, so for a shared action name its handlers come first in
        // the composite.
        var classCycle: Class<*>? = clazz
        // 沿继承链查找配置了动作注解的方法
        while (classCycle != Any::class.java) {
            // 找到这个类中所有的方法 遍历
            for (m in classCycle!!.declaredMethods) {
                val action: JockeyAction? = m.getAnnotation(JockeyAction::class.java)
                // 如果不为空说明方法有注解
                if (action != null) {
                    // 设置权限为 true 让反射能操作 private 的方法
                    m.setAccessible(true)
                    // 遍历方法的注解中每个@JockeyAction对应 JockeyMethodHandler 都是在反射本方法
                    for (name in listOf(action.value)) {
                        // 获取名称并配置反射处理
                        val i = name
                        val handlerList = arrayOf<JockeyHandler>(JockeyMethodHandler(m, `object`))
                        // 同一动作名下可注册多个处理器
                        val handlers = handlerRegistry.handlers
                        // The first handler for a name creates an empty CompositeHandler; later
                        // registrations, even from another object, append to it, so one action can
                        // run several methods.
                        if (!handlers.containsKey(i)) {
                            val emptyHandlers = arrayOf<JockeyHandler>()
                            val composite = CompositeHandler()
                            composite.handlers = ArrayList()
                            composite.handlers.addAll(Arrays.asList(*emptyHandlers))
                            handlers[i] = composite
                        }
                        (handlers[i] as CompositeHandler).handlers.addAll(Arrays.asList(*handlerList))
                    }
                }
            }
            // 继续处理父类
            classCycle = classCycle.getSuperclass()
        }
    }

    /**
     * 处理反射调用入口 当通过标签名动作名找到 Jockey 方法后 使用反射来处理动作
     * @param method `@JockeyAction`注解方法 Method 对象
     * @param object 当前反射类的对象
     */
    private class JockeyMethodHandler : JockeyHandler {
        private val method: Method
        private val target: Any

        constructor(method: Method, target: Any) {
            this.method = method
            this.target = target
        }

        /**
         * 处理反射调用入口
         * @param params   H5 传过来的参数
         * @param response 动作回调对象
         */
        override fun handle(params: JSONObject?, response: JockeyResponse?) {
            try {
                // A null params becomes an empty JSONObject, so the annotated method always gets a
                // non-null request; the method must take one JockeyPayloads argument for invoke to
                // succeed.
                val payload = JockeyPayloads()
                payload.request = params ?: JSONObject()
                payload.response = response
                method.invoke(target, payload)
            } catch (e: IllegalAccessException) {
                // Access and target exceptions are printed and not rethrown.
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * WebView 的 WebViewClient
     */
    inner class BridgeWebViewClient : WebViewClient() {
        /**
         * These prefixes are matched against the lower-cased URL, and matching URLs are left to
         * the WebView.
         */
        private val allowedSchemes: List<String> = Arrays.asList(
            "http://", "https://",
            "jockey:",
            "javascript:"
        )

        // 标记当前页面是否加载错误，出错时不更新 title
        private var hasError = false

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.d("JockeyBridge", "onPageStarted url:$url")
            // Reset for each new load so that an error on the previous page does not block the
            // title fetch for this one.
            hasError = false
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            // The title returns through the page's setTitleInterface, and the view stays hidden if
            // onReceivedError ran for this load.
            webView?.let {
                // 页面加载错误时不更新 title
                if (!hasError) {
                    // 调用 js 拿标题
                    it.loadUrl("javascript:window.setTitleInterface.setTitle(document.title)")
                    // 加载完成后显示 WebView
                    view.visibility = View.VISIBLE
                }
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("JockeyBridge", "WebView Received Error. code:$errorCode desc:$description url:$failingUrl")
            hasError = true
            view.visibility = View.INVISIBLE
            // 加载失败的提示
            listener.onPageLoadError()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            var isWhiteSchema = false
            for (scheme in allowedSchemes) {
                if (url.lowercase(Locale.getDefault()).startsWith(scheme)) {
                    isWhiteSchema = true
                    break
                }
            }
            // 白名单外的 scheme 全部拦截 并且分发处理
            if (!isWhiteSchema) {
                listener.onHandleCustomScheme(url)
                // Returning true keeps the WebView from loading the custom-scheme URL itself, and
                // false lets it load normally.
                return true
            }
            return false
        }
    }
}
