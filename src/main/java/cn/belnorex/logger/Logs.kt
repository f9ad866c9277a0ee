/*
 * Static entry points for one shared Logger. Every field and getter in the companion returns that
 * same instance, and each level method forwards to it. warn and the methods taking a throwable
 * call log directly with their level; the rest go through the logger's info, error or debug
 * helpers. LogPrinter offers a small subset of the same calls, and sinks, tag and depth are
 * configured on the shared logger itself.
 */
package cn.belnorex.logger

/**
 * Logging facade.
 */
class Logs {
    companion object {
        /**
         * The JvmField aliases below read global while the companion initializes, so the lazy
         * instance is created at that point rather than on first use.
         */
        val global: Logger by lazy { Logger() }

        /**
         * The global logger under the other names callers use (Java reads them as static fields).
         */
        @JvmField
        val facade: Logger = global

        @JvmField
        val Facade: Logger = global

        @JvmField
        val LogWriter: Logger = global

        @JvmField
        val logger: Logger = global

        @JvmStatic
        fun getFacade(): Logger = global

        @JvmStatic
        fun getLogger(): Logger = global

        @JvmStatic
        fun logger(): Logger = global

        /** The global logger; its localTag and localMethodCount apply to the next call only. */
        @JvmStatic
        fun printer(): Logger = global

        @JvmStatic
        fun warn(message: String, vararg args: Any?) {
            global.log(Logger.WARN, null, message, args)
        }

        @JvmStatic
        fun errorWithThrowable(message: String, throwable: Throwable, vararg args: Any?) {
            global.log(Logger.ERROR, throwable, message, args)
        }

        @JvmStatic
        fun error(message: String, vararg args: Any?) {
            // The spread operator passes args on as separate varargs, so they reach log as the
            // same values rather than as one nested array.
            global.error(message, *args)
        }

        @JvmStatic
        fun info(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun debug(message: String, vararg args: Any?) {
            global.debug(message, *args)
        }

        /* Short and other names for the levels above. */

        @JvmStatic
        fun e(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun i(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun d(message: String, vararg args: Any?) {
            global.debug(message, *args)
        }

        @JvmStatic
        fun d(throwable: Throwable, message: String, vararg args: Any?) {
            // The only debug variant that carries a throwable; it goes straight to log at DEBUG
            // level.
            global.log(Logger.DEBUG, throwable, message, args)
        }

        /**
         * log, printLog and logIt all forward to info; logError, printError, reportError and
         * appendError all forward to error.
         */
        @JvmStatic
        fun log(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun printLog(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun logIt(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun logError(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun printError(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun reportError(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun appendError(message: String, vararg args: Any?) {
            global.error(message, *args)
        }

        @JvmStatic
        fun exception(message: String, throwable: Throwable, vararg args: Any?) {
            global.log(Logger.ERROR, throwable, message, args)
        }

        @JvmStatic
        fun ew(message: String, throwable: Throwable, vararg args: Any?) {
            global.log(Logger.ERROR, throwable, message, args)
        }
    }

    /**
     * Info and error output through the global logger, and the logger itself for callers that
     * take one.
     */
    object LogPrinter {
        /**
         * Returns the same shared instance as the companion's getLogger.
         */
        @JvmStatic
        fun getLogger(): Logger = global

        @JvmStatic
        fun info(message: String, vararg args: Any?) {
            global.info(message, *args)
        }

        @JvmStatic
        fun error(message: String, vararg args: Any?) {
            global.error(message, *args)
        }
    }
}
