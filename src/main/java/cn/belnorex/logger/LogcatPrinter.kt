package cn.belnorex.logger

/**
 * The output format handed to a [LogcatSink]. The sink lays out each entry itself (border,
 * thread, stack, message), so the format carries no settings of its own.
 */
open class LogcatPrinter
