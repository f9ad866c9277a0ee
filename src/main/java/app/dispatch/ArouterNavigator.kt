package app.dispatch

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's entry to ARouter. getInstance() is ARouter itself; build(path) gives the Postcard to
 * fill and navigate with. hasInit and logger are ARouter's own fields, set once by BaseApp when
 * it starts the router.
 */
object ArouterNavigator {

    @JvmStatic
    var hasInit: Boolean
        get() = ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.getBoolean(null)
        set(value) = ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, value)

    @JvmStatic
    var logger: ILogger
        get() = ARouter.logger
        set(value) {
            ARouter.logger = value
        }

    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun instance(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun build(path: String?): Postcard = ARouter.getInstance().build(path)
}
