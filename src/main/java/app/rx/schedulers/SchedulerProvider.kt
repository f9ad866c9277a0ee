package app.rx.schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The schedulers the app subscribes on. Callers name them by what they do: the io pool serves
 * network, cache and disk work ("dispatcher", "background"), the computation pool timers and
 * cpu work.
 */
object SchedulerProvider {
    @JvmField val io: Scheduler = Schedulers.io()
    @JvmField val IO: Scheduler = io
    @JvmField val ioScheduler: Scheduler = io
    @JvmField val dispatcher: Scheduler = io
    @JvmField val Dispatcher: Scheduler = io
    @JvmField val DISPATCHER: Scheduler = io
    @JvmField val background: Scheduler = io
    @JvmField val subscribeScheduler: Scheduler = io
    @JvmField val cpu: Scheduler = Schedulers.computation()
    @JvmField val timerScheduler: Scheduler = cpu

    @JvmField val instance: SchedulerProvider = this
    @JvmField val shared: SchedulerProvider = this

    private val serialExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }

    /** A worker of the io pool; runnables scheduled on one worker run one after another. */
    fun background(): Scheduler.Worker = io.createWorker()

    /** One background thread that runs the tasks in the order they were handed in. */
    fun serial(): Executor = serialExecutor
}
