package cn.belnorex.share.core

import app.barcode.DataMatrixWriter
import cn.belnorex.logger.LogcatSink
import cn.belnorex.logger.Logger2
import cn.belnorex.logger.Logs

object ShareLogger {
  @JvmField
  var logger: Logger2

  /**
   * Runs once, on first access to ShareLogger, and sets every share log to the AppShare tag.
   */
  init {
    Logs.getFacade()
    val logger = Logger2()
    logger.defaultTag = "AppShare"
    logger.stackTraceDepth = 0
    logger.addSinks(LogcatSink(0, isPrintPriorityEnable = true, isPrintLevelEnable = true, DataMatrixWriter()))
    this.logger = logger
  }
}
