/*
 * Fetches the device's Google Play advertising id and limit-ad-tracking flag by binding to the
 * Play services identifier service and calling it over raw Binder transactions. read binds through
 * a BinderConnection, whose one-slot queue hands the IBinder from the connection callback to the
 * caller waiting on it. read then runs the two transactions and unbinds in a finally block once
 * the bind call has succeeded. The constructor defaults make AdvertisingInfo() the empty result
 * returned on every failure path.
 */
package com.symetor.asia.middleware.model

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcel
import cn.belnorex.logger.Logs
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A successful read always sets the flag, while a failed one leaves it null, so a null flag marks
 * a failed read.
 */
class AdvertisingInfo(
    val advertisingId: String? = "",
    val providerPackageName: String? = "",
    val isLimitAdTrackingEnabled:Boolean? = null
) {

    companion object {
        private const val PROVIDER_PACKAGE = "com.google.android.gms"
        private const val SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START"
        private const val SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"

        /**
         * Reads the Google Play advertising info by binding to the Play services advertising-id
         * service. It blocks (up to 10 seconds for the binding), so it must run off the main
         * thread. Any failure gives AdvertisingInfo() with "" fields.
         */
        @JvmStatic
        fun read(context: Context): AdvertisingInfo {
            // The connection must exist before bindService, because the system delivers the binder
            // to it asynchronously.
            val connection = BinderConnection()
            // setPackage limits the implicit intent to Play services, so no other app can answer
            // this action.
            val intent = Intent(SERVICE_ACTION).setPackage(PROVIDER_PACKAGE)
            return try {
                // A false result means nothing is bound, so there is nothing to unbind and the
                // empty result is returned at once.
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return AdvertisingInfo()
                }
                try {
                    // poll blocks this thread until onServiceConnected offers the binder; a
                    // timeout gives null and the empty result, still passing through the finally
                    // that unbinds.
                    val binder = connection.binders.poll(10, TimeUnit.SECONDS) ?: return AdvertisingInfo()
                    // The id is read before the flag, and both transactions use the same binder
                    // while it is still bound.
                    AdvertisingInfo(readId(binder), PROVIDER_PACKAGE, readLimitAdTracking(binder))
                } finally {
                    context.unbindService(connection)
                }
            } catch (e: Exception) {
                // Catches bind, transaction and unbind errors alike, such as a SecurityException
                // or RemoteException, logs them and falls back to the empty result.
                Logs.error("read advertising info failed, error = $e")
                AdvertisingInfo()
            }
        }

        // Transaction 1 of the advertising-id service returns the id.
        private fun readId(binder: IBinder): String? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                // The service checks this token before it reads anything else from the parcel.
                data.writeInterfaceToken(SERVICE_DESCRIPTOR)
                binder.transact(1, data, reply, 0)
                // readException rethrows any exception the service wrote into the reply, so an
                // error surfaces here instead of as a wrong string.
                reply.readException()
                return reply.readString()
            } finally {
                // Both parcels return to the pool even when transact or a read throws.
                reply.recycle()
                data.recycle()
            }
        }

        // Transaction 2 returns the limit-ad-tracking flag (its argument asks for the real value).
        private fun readLimitAdTracking(binder: IBinder): Boolean {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR)
                data.writeInt(1)
                binder.transact(2, data, reply, 0)
                reply.readException()
                // A nonzero reply means ad-tracking limiting is on; 0 gives false.
                return reply.readInt() != 0
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }

    private class BinderConnection : ServiceConnection {
        /**
         * Capacity 1: a second offer made before the first binder is taken is dropped without
         * blocking the callback.
         */
        val binders = LinkedBlockingQueue<IBinder>(1)

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A null binder is skipped, so read waits out its timeout.
            service?.let { binders.offer(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
}
