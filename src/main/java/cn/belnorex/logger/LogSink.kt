/*
 * Output target contract: filter by level and tag, then write one record.
 */
package cn.belnorex.logger

interface LogSink {
   fun isLoggable(level: Int, tag: String): Boolean
    fun write(level: Int, tag: String, traceElements: Array<StackTraceElement>? , message: String?, throwable: Throwable?)
}
