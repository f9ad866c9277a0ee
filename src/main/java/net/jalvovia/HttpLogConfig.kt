/*
 * Holds the shared HTTP logger, tagged HttpService and writing to Logcat, which ApiServiceHolder's
 * constructor replaces.
 */
package net.jalvovia

import cn.belnorex.logger.LogcatPrinter
import cn.belnorex.logger.LogcatSink
import cn.belnorex.logger.Logger

object HttpLogConfig {
    @JvmField
    var logger: Logger = Logger().apply {
        defaultTag = "HttpService"
        stackTraceDepth = 1
        addSinks(LogcatSink(0, true, true, LogcatPrinter()))
    }
}
