/*
 * Fans a log call out to the registered sinks. Message formatting and frame capture run at most
 * once per call, and only if some sink accepts the record. Thread-local tag and depth overrides
 * are read and cleared at the start of each call, falling back to defaultTag and stackTraceDepth.
 * addSinks replaces a volatile array snapshot, which log iterates without the sinks list lock, and
 * every level helper delegates to log.
 */
package cn.belnorex.logger

/**
 * 添加多个sink 组成管道, 每个sink 对应不同的输出位置.
 * stackTraceDepth 不为0的则将输出堆栈信息
 */
class Logger {
    private val sinks = ArrayList<LogSink>()
    @Volatile
    private var sinkArray = arrayOf<LogSink>()
    /** 下一次输出使用的标签, 仅对当前线程的下一次调用有效 */
    val localTag = ThreadLocal<String>()

    /** 下一次输出的堆栈深度, 仅对当前线程的下一次调用有效 */
    val localMethodCount = ThreadLocal<Int>()

    /** 堆栈跟踪深度 */
    var stackTraceDepth: Int = 0

    /** 全局输出标签 */
    var defaultTag: String = "Logs"

    /** 添加输出管道 */
    fun addSinks(vararg pipe: LogSink) {
        synchronized(sinks) {
            sinks.addAll(arrayOf(*pipe))
            sinkArray = sinks.toTypedArray()
        }
    }

    @Synchronized
    fun log(level: Int, e: Throwable?, m: String?, args: Array<out Any?>?) {
        // Reading the override also clears it, so a tag set on this thread applies to one call and
        // later calls return to defaultTag.
        val tag = localTag.get()?.also { localTag.set(null) } ?: defaultTag
        val traceElement = localMethodCount.get()?.also { localMethodCount.set(null) } ?: stackTraceDepth
        var traceElements: Array<StackTraceElement>? = null
        var msg: String? = null
        var formatted = false
        for (sink in sinkArray) {
            if (sink.isLoggable(level, tag)) {
                if (!formatted) {
                    formatted = true
                    var newArgs: Array<Any?>? = null
                    // Copy-on-write: newArgs is made only at the first StringSupplier, copying the
                    // args before it, e.g. [1, supplier, x] becomes [1, supplied value, x]. With
                    // no suppliers the original array is used.
                    if (!args.isNullOrEmpty()) {
                        for (i in args.indices) {
                            var arg = args.get(i)
                            if (arg is StringSupplier<*>) {
                                arg = arg.get()
                                if (newArgs == null) {
                                    newArgs = arrayOfNulls(args.size)
                                    System.arraycopy(args, 0, newArgs, 0, i)
                                }
                            }
                            if (newArgs != null) {
                                newArgs[i] = arg
                            }
                        }
                        if (newArgs == null) {
                            @Suppress("UNCHECKED_CAST")
                            newArgs = args as Array<Any?>
                        }
                    }
                    // String.format runs only with a non-empty argument list, so a message without
                    // args is passed on as is, even if it contains percent signs.
                    msg = if (m != null && newArgs != null) {
                        String.format(m, *newArgs)
                    } else m
                }
                // Depth 0 turns capture off; otherwise the frames are captured once and shared by
                // every accepting sink.
                if (traceElement != 0 && traceElements == null) {
                    traceElements = captureStackTrace(traceElement)
                }
                sink.write(level, tag, traceElements, msg, e)
            }
        }
    }


    /** 调试 */
    fun debug(message: String, vararg args: Any?) {
        log(DEBUG,null,message,args)
    }
    /** 消息 */
    fun info(message: String, vararg args: Any?) {
        log(INFO, null, message, args)
    }
    /** 错误 */
    fun error(message: String, vararg args: Any?) {
        log(ERROR, null, message, args)
    }
    /** 错误 (e 与 errorFmt 为 error 的另外两个名字) */
    fun e(message: String, vararg args: Any?) {
        log(ERROR, null, message, args)
    }
    fun errorFmt(message: String, vararg args: Any?) {
        log(ERROR, null, message, args)
    }
    /** 警告 */
    fun warn(message: String, vararg args: Any?) {
        log(WARN, null, message, args)
    }
    /** 错误及异常 */
    fun errorWithThrowable(message: String, throwable: Throwable, vararg args: Any?) {
        log(ERROR, throwable, message, args)
    }
    companion object {
        const val DEBUG = 1
        const val INFO = 2
        const val WARN = 3
        const val ERROR = 4

        private fun captureStackTrace(depth: Int): Array<StackTraceElement> {
            // The first three frames are dropped, then frames whose class is Logs or its companion
            // are skipped. If nothing is left, the index equals the array size and the result is
            // empty.
            val stackTraceElements = Throwable().stackTrace
            // 跳过前三帧及 Logs 自身的调用帧
            val logsIndex = stackTraceElements.withIndex().drop(3).firstNotNullOfOrNull { (index, stackTraceElement) ->
                index.takeIf { stackTraceElement.className != Logs::class.java.name && stackTraceElement.className != Logs.Companion::class.java.name }
            } ?: stackTraceElements.size

            // A negative depth keeps every remaining frame; otherwise at most depth frames are
            // kept, e.g. depth 5 with 12 remaining gives 5.
            val length = if (depth < 0) stackTraceElements.size - logsIndex else minOf(stackTraceElements.size - logsIndex, depth)
            val callStack = arrayOfNulls<StackTraceElement>(length)
            System.arraycopy(stackTraceElements, logsIndex, callStack, 0, length)
            @Suppress("UNCHECKED_CAST")
            return callStack as Array<StackTraceElement>
        }
    }
}
