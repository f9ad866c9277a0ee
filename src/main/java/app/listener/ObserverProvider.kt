package app.listener

import android.database.sqlite.SQLiteDatabase
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import httpclient.HttpClients
import app.network.interceptor.InterceptorFactory
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import network.HostVerifier
import network.NetworkModule
import network.RequestConfig
import q7.g_2

/**
 * delegateTypeTag selects the behaviour, and the meaning of provider1 and provider2 depends on
 * which constructor or role set them. Tag 1 routes observer errors to x8.b, and tag 6 builds an
 * HTTP client in get().
 */
class ObserverProvider(
    @JvmField val provider1: Any?,
    @JvmField val provider2: Any?,
    @JvmField val delegateTypeTag: Int,
) : x8.b, x8.t<Any?>, r7.a_2.a_3<Any?>, g_2.a_2<Any?, Any?>, dagger.internal.b<Any?> {

    /**
     * Keeps only the two providers and drops the module. Tag 6 sends get() to the client-building
     * branch.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        module: NetworkModule,
        cookieJarProvider: g9.a_2<*>,
        cacheProvider: g9.a_2<*>,
    ) : this(
        cookieJarProvider,
        cacheProvider,
        6
    )

    /**
     * Keeps only the fourth and fifth strings, under tag 3.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        unused1: String?,
        unused2: String?,
        unused3: String?,
        provider1: String?,
        provider2: String?,
        unused4: String?,
    ) : this(
        provider1,
        provider2,
        3
    )

    override fun T(): Any? {
        val scheduler = provider1 as p7.f_2
        val transportContext = provider2 as l7.c
        return scheduler.c_3.q(transportContext)
    }

    // Loads the events of a transport context and attaches their stored metadata
    override fun apply(o: Any?): Any? {
        val store = provider1 as g_2
        val transportContext = provider2 as l7.c
        val database = o as SQLiteDatabase
        val defaultEncoding: i7.b = g_2.e
        val list = ArrayList<q7.d_2>()
        // Without a context id no events are queried, and the list stays empty.
        val contextId = g_2.E(database, transportContext)
        if (contextId != null) {
            // The last query argument is the row limit, so at most store.d.c() events are loaded.
            g_2.H(
                database.query(
                    "events",
                    arrayOf(
                        "_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                        "code", "inline"
                    ),
                    "context_id = ?",
                    arrayOf(contextId.toString()),
                    null,
                    null,
                    null,
                    store.d.c().toString()
                ),
                com.bumptech.glide.load.engine.f_2(store, 2, list, transportContext)
            )
        }
        val map = HashMap<Long, Set<g_2.b>>()
        // Builds the clause from the loaded event ids. For example, ids 4 and 9 give "event_id IN
        // (4,9)", and no events give "event_id IN ()".
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until list.size) {
            builder.append(list[i].b())
            if (i < list.size - 1) {
                builder.append(',')
            }
        }
        val builder1 = builder.append(')')
        g_2.H(
            database.query(
                "event_metadata", arrayOf("event_id", "name", "value"), builder1.toString(), null,
                null, null, null
            ),
            StockDelegate(map, 15)
        )
        // Events with no metadata stay as they are. The others are replaced in place, which keeps
        // the list order.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            if (!map.containsKey(event.b())) {
                continue
            }
            val eventBuilder = event.a().i()
            // Each stored name/value pair is added to a builder copied from the event. The rebuilt
            // q7.b keeps the event's b() and c().
            for (metadata in map[event.b()] as Set<g_2.b>) {
                eventBuilder.a(metadata.a, metadata.b)
            }
            iterator.set(q7.b(event.b(), event.c(), eventBuilder.b()))
        }
        return list
    }

    override fun get(): Any? {
        when (delegateTypeTag) {
            6 -> {
                val cookieJar = (provider1 as g9.a_2<*>).get() as okhttp3.k_2
                val cache = (provider2 as g9.a_2<*>).get() as okhttp3.c
                val builder = okhttp3.t.a_2()
                val unit = TimeUnit.MILLISECONDS
                // Sets 60000 ms (60 s) on each of x, y and z.
                builder.x = s9.b.b(60000L, unit)
                builder.y = s9.b.b(60000L, unit)
                builder.z = s9.b.b(60000L, unit)
                builder.j = cookieJar
                builder.k = cache
                val verifier = HostVerifier()
                if (verifier != builder.t_2) {
                    builder.B = null
                }
                builder.t_2 = verifier
                return okhttp3.t(builder)
            }
            else -> {
                val config = provider1 as RequestConfig
                val clients = (provider2 as StockDelegate).target as HttpClients
                var client: okhttp3.t
                // An interceptor config takes precedence. The base client is copied with the
                // factory's interceptors appended, and sslConfig is not applied on this path.
                if (config.interceptorConfig != null) {
                    val builder = clients.baseClient().b()
                    builder.c.addAll(
                        InterceptorFactory.create(config.params, config.requestType, config.interceptorConfig)
                    )
                    client = okhttp3.t(builder)
                } else {
                    // Only request types 0, 1, 4 and 5 are supported. Any other type throws
                    // IllegalArgumentException.
                    client = when (config.requestType) {
                        0 -> clients.clientType0()
                        1 -> clients.clientType1()
                        4 -> clients.clientType4()
                        5 -> clients.clientType5()
                        else -> throw IllegalArgumentException("Unsupported request type:" + config.requestType)
                    }
                    if (config.sslConfig != null) {
                        val builder = client.b()
                        val holder: DelegatingHolder = config.sslConfig
                        val sslSocketFactory = holder.first as SSLSocketFactory
                        val trustManager = holder.second as X509TrustManager
                        // B is cleared whenever the socket factory or trust manager differs from
                        // the builder's current one.
                        if (sslSocketFactory != builder.p || trustManager != builder.q) {
                            builder.B = null
                        }
                        builder.p = sslSocketFactory
                        builder.v = y9.h_2.a.b(trustManager)
                        builder.q = trustManager
                        client = okhttp3.t(builder)
                    }
                }
                // Throws with this message if the client is null.
                a5.c.e(client, "Cannot return null from a non-@Nullable @Provides method")
                return client
            }
        }
    }

    /**
     * Always forwards to provider2 as x8.b, whatever the tag.
     */
    override fun onComplete() {
        (provider2 as x8.b).onComplete()
    }

    override fun onError(e: Throwable) {
        when (delegateTypeTag) {
            1 -> (provider2 as x8.b).onError(e)
            else -> (provider2 as x8.i_2<Any?>).onError(e)
        }
    }

    /**
     * Both tags do the same thing. DisposableHelper.replace swaps the stored disposable without
     * disposing the old one, and it disposes p0 if the reference is already disposed.
     */
    override fun onSubscribe(p0: io.reactivex.disposables.b) {
        when (delegateTypeTag) {
            1 -> {
                DisposableHelper.replace(provider1 as AtomicReference<io.reactivex.disposables.b>, p0)
            }
            else -> {
                DisposableHelper.replace(provider1 as AtomicReference<io.reactivex.disposables.b>, p0)
            }
        }
    }

    /**
     * Always forwards to provider2 as x8.i_2, whatever the tag.
     */
    override fun onSuccess(t: Any?) {
        (provider2 as x8.i_2<Any?>).onSuccess(t)
    }
}
