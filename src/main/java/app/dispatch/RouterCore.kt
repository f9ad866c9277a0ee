/*
 * Reads and writes the static fields of ARouter's _ARouter class through reflection. Each property
 * looks its field up again on every access, and every access passes null as the receiver because
 * the fields are static.
 */
package app.dispatch

import android.content.Context
import android.os.Handler
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.facade.template.ILogger
import java.lang.reflect.Field
import java.util.concurrent.ThreadPoolExecutor

/**
 * The state of ARouter's core (its package-private _ARouter class): the application starts the
 * router by filling it in (BaseApp), the same steps ARouter.init takes.
 */
object RouterCore {
    /**
     * The class is loaded when this object is first used, so a missing class fails at that point.
     */
    private val core: Class<*> = Class.forName("com.alibaba.android.arouter.launcher._ARouter")

    /**
     * setAccessible lets private and package-private fields be read and written.
     */
    private fun field(name: String): Field = core.getDeclaredField(name).apply { isAccessible = true }

    @JvmStatic
    var logger: ILogger
        get() = field("logger").get(null) as ILogger
        set(value) = field("logger").set(null, value)

    @JvmStatic
    var context: Context?
        get() = field("mContext").get(null) as Context?
        set(value) = field("mContext").set(null, value)

    /**
     * Read-only: the router's own thread pool is returned as it is.
     */
    @JvmStatic
    val executor: ThreadPoolExecutor
        get() = field("executor").get(null) as ThreadPoolExecutor

    @JvmStatic
    var initialized: Boolean
        get() = field("hasInit").getBoolean(null)
        set(value) = field("hasInit").setBoolean(null, value)

    @JvmStatic
    var mainHandler: Handler?
        get() = field("mHandler").get(null) as Handler?
        set(value) = field("mHandler").set(null, value)

    @JvmStatic
    var interceptorService: InterceptorService?
        get() = field("interceptorService").get(null) as InterceptorService?
        set(value) = field("interceptorService").set(null, value)
}
