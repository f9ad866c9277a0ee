/*
 * LogSink that turns a record into one logcat message and prints it with Log.println. It gathers
 * an optional thread line, the captured call frames, and the message joined with any throwable's
 * printed stack trace. It then either frames these parts with an opening line, dividers and a
 * closing line, prefixing each line, or joins them with line separators. The logger level maps to
 * a logcat priority, and only levels at or above minLevel pass isLoggable.
 */
package cn.belnorex.logger

import android.util.Log

import java.io.PrintWriter
import java.io.StringWriter

class LogcatSink(
    private val minLevel: Int,
    private val bordered: Boolean,
    private val showThread: Boolean,
    private val formatter: LogcatPrinter
) : LogSink {

    override fun isLoggable(level:Int, tag: String): Boolean {
        return level >= minLevel
    }

    override fun write(level: Int, tag: String, traceElements: Array<StackTraceElement>?, message: String?, t:Throwable?) {
        var threadString: String? = null
        if (showThread) {
            threadString = "Thread: " + Thread.currentThread().name
        }
        var stackTrace: String? = null
        if (!traceElements.isNullOrEmpty()) {
            val sb = StringBuilder()
            val tabs = StringBuilder()
            // Frames are printed from the last array element to the first, each indented two more
            // spaces: with three elements the lines sit at indents 0, 2 and 4, and element 0 comes
            // last.
            for (i in traceElements.indices.reversed()) {
                if (sb.isNotEmpty()) {
                    sb.append(LogConstants.lineSeparator)
                    sb.append(tabs)
                }
                sb.append(traceElements[i].toString())
                tabs.append("  ")
            }
            stackTrace = sb.toString()
        }
        // With both a message and a throwable, the body is the message, a colon, then the stack
        // trace text; with only one of them, it is that one alone.
        val combinedMessage = StringBuilder()
            .append(message ?: "")
            .append(if (message != null && t != null) ": " else "") // Error with message.
        var throwableString = ""
        if (t != null) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            t.printStackTrace(pw)
            pw.flush()
            throwableString = sw.toString()
            // 去掉末尾的换行
            if (throwableString.endsWith("\n")) {
                throwableString = throwableString.substring(0, throwableString.length - 1)
            } else if (throwableString.endsWith("\r\n")) {
                throwableString = throwableString.substring(0, throwableString.length - 2)
            }
        }
        val body = combinedMessage.append(throwableString).toString()
        val msg: String
        if (bordered) {
            val parts = arrayOf(threadString, stackTrace, body)
            val sb = StringBuilder("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
            sb.append(LogConstants.lineSeparator)
            var count = 0
            // Null parts are skipped, and a divider goes in only before parts after the first one
            // written, so a record with just a body has no divider.
            for (part in parts) {
                if (part != null) {
                    if (count > 0) {
                        sb.append("\u251c\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504")
                        sb.append(LogConstants.lineSeparator)
                    }
                    // Every line of a part, split on \n or \r\n, gets the prefix, so multi-line
                    // traces stay inside the frame.
                    for (line in LogConstants.NEWLINE_REGEX.split(part, 0)) {
                        sb.append("\u2502 ")
                        sb.append(line)
                        sb.append(LogConstants.lineSeparator)
                    }
                    count++
                }
            }
            msg = sb.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                .toString()
        } else {
            val parts = arrayOf(threadString, stackTrace, body)
            val sb = StringBuilder()
            for (part in parts) {
                if (part != null) {
                    if (sb.isNotEmpty()) {
                        sb.append(LogConstants.lineSeparator)
                    }
                    sb.append(part)
                }
            }
            msg = sb.toString()
        }
        // Levels 1 to 3 map to DEBUG, INFO and WARN, any other positive level becomes ERROR, and
        // zero or below becomes VERBOSE.
        val priority = if (level > 0) {
            when (level) {
                Logger.DEBUG -> Log.DEBUG
                Logger.INFO -> Log.INFO
                Logger.WARN -> Log.WARN
                else -> Log.ERROR
            }
        } else Log.VERBOSE
        // 多行消息前加一个空行, 使各行在 logcat 中对齐
        Log.println(priority, tag, if (msg.contains("\n")) " \n" + msg else msg)
    }
}
