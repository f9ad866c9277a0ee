/*
 * Acts as a Dagger factory that supplies an OkHttpClient and as an Rx completable or single
 * observer, with delegateTypeTag choosing how each role behaves. The factory role either builds a
 * new client from injected cookie-jar and cache providers (tag 6) or derives one from a request
 * configuration and a shared client holder (any other tag). The observer role stores subscriptions
 * in provider1 and forwards terminal events to provider2. Both fields are untyped, so each path
 * casts them to the type its role needs, and a mismatch fails at the first call.
 */
package app.listener

import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import app.di.HttpComponent as HttpClients
import app.network.interceptor.InterceptorFactory
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import network.HostVerifier
import app.module.CookieModule as NetworkModule
import app.module.RequestFactory as RequestConfig
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient

/**
 * delegateTypeTag selects the behaviour, and the meaning of provider1 and provider2 depends on
 * which constructor or role set them. Tag 1 routes observer errors to a CompletableObserver, and tag 6 builds an
 * HTTP client in get().
 */
class ObserverProvider(
    @JvmField val provider1: Any?,
    @JvmField val provider2: Any?,
    @JvmField val delegateTypeTag: Int,
) : CompletableObserver, SingleObserver<Any>, Factory<Any?> {

    /**
     * The module argument is dropped and both providers are kept unresolved, so get() asks them
     * for a cookie jar and a cache on every call.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        module: NetworkModule,
        cookieJarProvider: Provider<*>,
        cacheProvider: Provider<*>,
    ) : this(
        cookieJarProvider,
        cacheProvider,
        6
    )

    /**
     * Keeps only the fourth and fifth strings and fixes the tag at 3, which get() handles in its
     * non-6 branch.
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

    /**
     * Every tag other than 6 takes the request-configuration branch, which either layers
     * interceptors on the base client or picks a prebuilt client by request type.
     */
    override fun get(): Any? {
        when (delegateTypeTag) {
            6 -> {
                val cookieJar = (provider1 as Provider<*>).get() as CookieJar
                val cache = (provider2 as Provider<*>).get() as Cache
                val builder = OkHttpClient.Builder()
                val unit = TimeUnit.MILLISECONDS
                // Sets 60000 ms (60 s) on each of the connect, read and write timeouts.
                builder.connectTimeout(60000L, unit)
                builder.readTimeout(60000L, unit)
                builder.writeTimeout(60000L, unit)
                builder.cookieJar(cookieJar)
                builder.cache(cache)
                // Replaces OkHttp's default hostname check, so host names on this client are
                // checked only by HostVerifier.
                val verifier = HostVerifier()
                builder.hostnameVerifier(verifier)
                return builder.build()
            }
            else -> {
                val config = provider1 as RequestConfig
                val clients = (provider2 as StockDelegate).target as HttpClients
                var client: OkHttpClient
                // When interceptorConfig is set, sslConfig is never read and no prebuilt client is
                // chosen; the built interceptors are appended after any already present on the
                // base client's copied builder.
                if (config.interceptorConfig != null) {
                    val builder = clients.baseClient().newBuilder()
                    builder.interceptors().addAll(
                        InterceptorFactory.createInterceptors(config.params, config.requestType, config.interceptorConfig)
                    )
                    client = builder.build()
                } else {
                    // Request types 0, 1, 4 and 5 each map to their own client; any other value,
                    // such as 2 or 3, throws IllegalArgumentException before the SSL step runs.
                    client = when (config.requestType) {
                        0 -> clients.clientType0()
                        1 -> clients.clientType1()
                        4 -> clients.clientType4()
                        5 -> clients.clientType5()
                        else -> throw IllegalArgumentException("Unsupported request type:" + config.requestType)
                    }
                    // newBuilder() copies the chosen shared client, so the SSL override applies
                    // only to the returned client and leaves the holder's client as it was.
                    if (config.sslConfig != null) {
                        val builder = client.newBuilder()
                        val holder: DelegatingHolder = config.sslConfig
                        val sslSocketFactory = holder.primary as SSLSocketFactory
                        val trustManager = holder.secondary as X509TrustManager
                        builder.sslSocketFactory(sslSocketFactory, trustManager)
                        client = builder.build()
                    }
                }
                Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method")
                return client
            }
        }
    }

    /**
     * Always forwards to provider2 as a CompletableObserver, whatever the tag.
     */
    override fun onComplete() {
        (provider2 as CompletableObserver).onComplete()
    }

    /**
     * Tag 1 sends errors to provider2 as a CompletableObserver; every other tag, including 3 and
     * 6, casts provider2 to a MaybeObserver.
     */
    override fun onError(e: Throwable) {
        when (delegateTypeTag) {
            1 -> (provider2 as CompletableObserver).onError(e)
            else -> (provider2 as MaybeObserver<Any?>).onError(e)
        }
    }

    /**
     * Both tags do the same thing. DisposableHelper.replace swaps the stored disposable without
     * disposing the old one, and it disposes disposable if the reference is already disposed.
     */
    override fun onSubscribe(disposable: Disposable) {
        when (delegateTypeTag) {
            1 -> {
                DisposableHelper.replace(provider1 as AtomicReference<Disposable>, disposable)
            }
            else -> {
                DisposableHelper.replace(provider1 as AtomicReference<Disposable>, disposable)
            }
        }
    }

    /**
     * Always forwards to provider2 as a MaybeObserver, whatever the tag.
     */
    override fun onSuccess(t: Any) {
        (provider2 as MaybeObserver<Any?>).onSuccess(t)
    }
}
