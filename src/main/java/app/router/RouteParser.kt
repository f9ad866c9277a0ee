package app.router

import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import java.util.concurrent.ThreadPoolExecutor

/**
 * ARouter's route tables. init loads them as LogisticsCenter.init does when the arouter-register
 * plugin has listed the tables (so no dex scan is needed); parse fills a Postcard with the
 * destination of its path and throws NoRouteFoundException for an unknown path.
 */
object RouteParser {

    /** The generated tables (com.alibaba.android.arouter.routes), as the register plugin lists them. */
    private val ROUTE_TABLES = listOf(
        "ARouter\$\$Root\$\$arouterapi",
        "ARouter\$\$Providers\$\$arouterapi",
        "ARouter\$\$Root\$\$app",
        "ARouter\$\$Root\$\$libraryaccount",
        "ARouter\$\$Root\$\$librarymiddleware",
        "ARouter\$\$Root\$\$modulehome",
        "ARouter\$\$Root\$\$moduleinformation",
        "ARouter\$\$Root\$\$modulemarket",
        "ARouter\$\$Root\$\$modulemine",
        "ARouter\$\$Root\$\$moduletrade",
        "ARouter\$\$Root\$\$modulewatchlist",
        "ARouter\$\$Providers\$\$libraryaccount",
        "ARouter\$\$Providers\$\$librarymiddleware",
        "ARouter\$\$Providers\$\$moduletrade",
        "ARouter\$\$Providers\$\$modulewatchlist",
        "ARouter\$\$Interceptors\$\$librarymiddleware"
    )

    @JvmStatic
    fun init(context: Context, executor: ThreadPoolExecutor) {
        val center = LogisticsCenter::class.java
        center.getDeclaredField("mContext").apply { isAccessible = true }.set(null, context)
        center.getDeclaredField("executor").apply { isAccessible = true }.set(null, executor)
        // register() loads one table into the Warehouse; a name without a class is logged and skipped.
        val register = center.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        for (table in ROUTE_TABLES) {
            val className = "com.alibaba.android.arouter.routes.$table"
            if (runCatching { Class.forName(className) }.isSuccess) {
                register.invoke(null, className)
            }
        }
    }

    @JvmStatic
    fun parse(postcard: Postcard?) = LogisticsCenter.completion(postcard)
}
