package cn.belnorex.logger

/**
 * Logging facade.
 */
class Logs {
    companion object {
        /**
         * Created on first use with no sinks, so nothing is written until sinks are added to it.
         */
        val global: Logger by lazy { Logger() }

        /**
         * The args array goes straight to log, so LazyArgument values are still resolved there.
         */
        fun warn(message: String, vararg args: Any?) {
            global.log(Logger.WARN, null, message, args)
        }

        fun errorWithThrowable(message: String, throwable: Throwable, vararg args: Any?) {
            global.log(Logger.ERROR, throwable, message, args)
        }

        @JvmStatic
        fun error(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun info(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        fun debug(message: String, vararg args: Any?) {
            global.debug(message, *args)
        }
    }
}
