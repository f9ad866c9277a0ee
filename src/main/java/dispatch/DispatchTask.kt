/*
 * A Runnable whose job depends on kind. Kind 0 treats the target as an unmatched Postcard and
 * shows a long toast naming its path and group. Any other kind treats the target as a TaskQueue
 * and drains it: it takes one task at a time under the queue's lock, runs it outside the lock, and
 * logs start and timing when FINE logging is on. The drain stops at the first failure and rethrows
 * it after the loop.
 */
package dispatch

import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import java.util.logging.Level
import tasks.TaskQueue
import util.AppComponents

class DispatchTask(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The cast fails for any target that is not a Postcard, including null.
                val postcard = target as Postcard
                Toast.makeText(
                    AppHolder.app,
                    "There's no route matched!\n Path = [${postcard.path}]\n Group = [${postcard.group}]",
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> {
                val taskQueue = target as TaskQueue
                var lastThrowable: Throwable? = null
                var tookTime: Long = -1

                while (true) {
                    // Only next() runs under the queue's monitor, and the lock is released before
                    // the task runs. A null from next() ends run() normally.
                    val task = synchronized(taskQueue) {
                        taskQueue.next()
                    } ?: return

                    // The log level is read again for each task. tookTime stays -1 when logging is
                    // off and is only read when loggable is true.
                    val loggable = TaskQueue.LOGGER.isLoggable(Level.FINE)
                    tookTime = if (loggable) System.nanoTime() else -1L
                    // A task with no owner throws NullPointerException here, before it runs.
                    val queueName = task.owner!!

                    if (loggable) {
                        AppComponents.logTask(task, queueName, "starting")
                    }

                    try {
                        taskQueue.runTask(task)
                    } catch (th: Throwable) {
                        lastThrowable = th
                        try {
                            // The failure handler receives this runnable, not the task. If the
                            // handler throws too, that second throwable replaces the first and is
                            // the one rethrown.
                            taskQueue.handler.onFailure(this)
                        } catch (e: Throwable) {
                            lastThrowable = e
                        }
                        if (loggable) {
                            val nanoDiff = System.nanoTime() - tookTime
                            val duration = AppComponents.formatDuration(nanoDiff)
                            AppComponents.logTask(
                                task,
                                queueName,
                                "failed a run in $duration"
                            )
                        }
                        // One failure ends the drain; tasks still queued are not run by this call.
                        break
                    }

                    if (loggable) {
                        val nanoDiff = System.nanoTime() - tookTime
                        val duration = AppComponents.formatDuration(nanoDiff)
                        AppComponents.logTask(
                            task,
                            queueName,
                            "finished run in $duration"
                        )
                    }
                }

                // Reached only through the break, so a non-null value means the last task failed.
                // It then propagates out of run().
                if (lastThrowable != null) {
                    throw lastThrowable!!
                }
            }
        }
    }
}
