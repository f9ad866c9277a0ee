package app.di

import android.webkit.CookieManager
import app.barcode.DelegatingAdapter
import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Shared HTTP component: the cookie jar, the base client and the clients of the request types
 * that service components use (0, 1, 4 and 5). ApiServiceHolder fills every provider before the
 * component is published.
 */
class HttpComponent {
    lateinit var cookieJarProvider: Provider<*>
    lateinit var clientProvider: Provider<*>
    lateinit var apiProvider: Provider<*>
    lateinit var secondaryEndpointProvider: Provider<*>
    lateinit var endpointProvider: Provider<*>
    lateinit var alternateServiceProvider: Provider<*>
    lateinit var primaryServiceProvider: Provider<*>

    /** Client with cookie jar, cache and timeouts but no interceptor stack. */
    fun baseClient(): OkHttpClient = clientProvider.get() as OkHttpClient

    fun clientType0(): OkHttpClient = primaryServiceProvider.get() as OkHttpClient

    fun clientType1(): OkHttpClient = alternateServiceProvider.get() as OkHttpClient

    fun clientType4(): OkHttpClient = endpointProvider.get() as OkHttpClient

    fun clientType5(): OkHttpClient = secondaryEndpointProvider.get() as OkHttpClient

    /**
     * Provides the process-wide CookieManager through the dispatcher's delegate (AppUtils).
     */
    class AdapterProvider(private val adapter: DelegatingAdapter) : Factory<CookieManager> {
        override fun get(): CookieManager = adapter.getCookieManager()
    }
}
