/*
 * Holds one Logger for the share code, set up on first access with tag AppShare, stack trace depth
 * zero and a single Logcat sink.
 */
package cn.belnorex.share.core

import cn.belnorex.logger.LogcatSink
import cn.belnorex.logger.LogcatPrinter
import cn.belnorex.logger.Logger
import cn.belnorex.logger.Logs

object ShareLogger {
  @JvmField
  var logger: Logger

  init {
    Logs.getFacade()
    val logger = Logger()
    logger.defaultTag = "AppShare"
    logger.stackTraceDepth = 0
    logger.addSinks(LogcatSink(0, true, true, LogcatPrinter()))
    this.logger = logger
  }
}
