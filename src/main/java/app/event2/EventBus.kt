/*
 * Forwards ResultCode values through one serialized subject to whoever is subscribed, with a
 * shared instance exposed by the companion. publish drops a value when there are no observers, and
 * nothing is kept for later subscribers.
 */
package app.event2

import errors.ResultCode
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

class EventBus {

    companion object {
        @JvmField
        val instance: EventBus = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }

    val subject: Subject<ResultCode>

    init {
        // toSerialized lets publish be called from several threads without overlapping onNext
        // calls.
        subject = PublishSubject.create<ResultCode>().toSerialized()
        ConcurrentHashMap<Class<*>, List<Any>>()
    }

    fun publish(result: ResultCode) {
        if (subject.hasObservers()) {
            subject.onNext(result)
        }
    }
}
