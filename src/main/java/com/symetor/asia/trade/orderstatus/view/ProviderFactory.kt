/*
 * Serves two roles over three untyped slots. get builds a TransportCore when kind is 1 and a
 * TaskScheduler for any other kind, taking the dependencies from the providers in the slots.
 * runLocked saves an event record to the dispatcher's store and then schedules work for its
 * target. Each get call builds new objects, and a slot of the wrong type throws ClassCastException
 * at its cast.
 */
package com.symetor.asia.trade.orderstatus.view

import android.content.Context
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import misc.IndexedSupplier
import persistence.EventStorage
import provision.InstanceProvider
import scheduling.Dispatcher
import scheduling.DispatcherProvider
import scheduling.EventDispatcher
import sync.SyncGuard
import transport.EventRecord
import transport.EventTarget
import transport.TransportCore
import upload.Sender
import upload.SenderProvider
import upload.TaskScheduler
import upload.WorkStarter
import upload.WorkStarterProvider
import util.PinyinUtils

class ProviderFactory(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) :
    dagger.internal.b<Any>, SyncGuard.CriticalBlock {
    override fun get(): Any {
        return when (kind) {
            // New PinyinUtils and IndexedSupplier instances are made on each call, and the three
            // providers are asked again each time.
            1 -> TransportCore(
                PinyinUtils(),
                IndexedSupplier(9),
                (first as DispatcherProvider).get() as Dispatcher,
                (second as SenderProvider).get() as Sender,
                (third as WorkStarterProvider).get() as WorkStarter
            )
            else -> {
                val context = (first as InstanceProvider<*>).get() as Context
                val storage = (second as InstanceProvider<*>).get() as EventStorage
                val config = (third as IndexedSupplier).get() as SchedulerConfig
                TaskScheduler(context, storage, config)
            }
        }
    }

    /**
     * The record is saved before the schedule call. The block has no result, so it returns null.
     */
    override fun runLocked(): Any? {
        fun attach(
            dispatcher: EventDispatcher,
            target: EventTarget,
            record: EventRecord
        ) {
            dispatcher.run {
                store.save(target, record)
                jobScheduler.schedule(target, 1)
            }
        }
        attach(
            dispatcher = first as EventDispatcher,
            target = second as EventTarget,
            record = third as EventRecord
        )
        return null
    }
}
