/*
 * Holds the app's HTTP settings. On construction it builds the shared HTTP provider graph: it
 * installs the logger, publishes a DelegatingAdapter over AppUtils in AppComponents, and wires a
 * CookieModule that points back at this holder into cached providers. Those providers cover the
 * cookie jar, the client, and the API, endpoint and service objects. buildService then creates a
 * per-host ServiceComponent on that graph, so the constructor must run before any Retrofit is
 * built.
 */
package net.jalvovia

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import app.barcode.DelegatingAdapter
import app.di.HttpComponent
import app.di.ServiceComponent
import app.helper.AppUtils
import app.listener.ObserverProvider
import app.module.ApiFactory
import app.module.CookieModule
import app.module.EndpointFactory
import app.module.RequestFactory
import app.module.ServiceFactory
import app.registry.AppComponents
import cn.belnorex.logger.Logger
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.middleware.jockey.provider.ChannelCallbackProvider
import com.symetor.asia.middleware.net.AppHttpService
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import dagger.internal.DoubleCheck
import java.io.File
import okhttp3.Interceptor
import retrofit2.Retrofit

class ApiServiceHolder(
    context: Context,
    @JvmField val interceptors: ArrayList<Interceptor>,
    @JvmField val serviceConfig: AppHttpService.CommonParams,
    val httpConfig: AppHttpService.ServiceHolder,
    val cacheDir: File,
    logger: Logger,
    @JvmField val debugMode: Boolean,
    val useCookies: Boolean,
    val useCache: Boolean
) {
    init {
        val appContext = context.applicationContext
        HttpLogConfig.logger = logger
        appContext.applicationContext
        val dispatcher = DelegatingAdapter()
        dispatcher.delegate = AppUtils
        AppComponents.adapter = dispatcher
        val module = CookieModule()
        module.service = this
        module.context = appContext
        // Provider graph of the shared HTTP component
        val component = HttpComponent()
        val adapterProvider = HttpComponent.AdapterProvider(dispatcher)
        // DoubleCheck.provider caches its factory's result, so each provider in the graph creates
        // its object at most once and later get calls return that same instance.
        component.cookieJarProvider = DoubleCheck.provider(ChannelCallbackProvider(module, adapterProvider))
        val stockProvider = DoubleCheck.provider(StockDelegate(module, 17))
        // The client provider is wired over the cookie-jar and stock providers, and every API,
        // endpoint and service provider below shares this one client provider.
        val clientProvider = DoubleCheck.provider(ObserverProvider(module, component.cookieJarProvider, stockProvider))
        component.clientProvider = clientProvider
        component.apiProvider = DoubleCheck.provider(ApiFactory(module, clientProvider, 0))
        component.secondaryEndpointProvider = DoubleCheck.provider(EndpointFactory(module, component.clientProvider, 1))
        component.endpointProvider = DoubleCheck.provider(EndpointFactory(module, component.clientProvider, 0))
        DoubleCheck.provider(ServiceFactory(module, component.clientProvider, 3))
        DoubleCheck.provider(ServiceFactory(module, component.clientProvider, 1))
        component.alternateServiceProvider = DoubleCheck.provider(ServiceFactory(module, component.clientProvider, 2))
        component.primaryServiceProvider = DoubleCheck.provider(ServiceFactory(module, component.clientProvider, 0))
        DoubleCheck.provider(EndpointFactory(module, component.clientProvider, 2))
        DoubleCheck.provider(ApiFactory(module, component.clientProvider, 1))
        // buildService reads the component from here and throws NullPointerException if none was
        // published.
        AppComponents.httpComponent = component
    }

    fun buildService(
        host: String,
        converterFactory: DelegatingAdapter?,
        callAdapterFactory: DelegatingHolder?
    ): Retrofit {
        val builder = ServiceComponent.Builder()
        // Each call builds a new ServiceComponent on top of the one shared HTTP component.
        builder.requestFactory = RequestFactory(this, host, 0, converterFactory, callAdapterFactory)
        builder.httpComponent = AppComponents.httpComponent!!
        return builder.build().retrofitProvider.get() as Retrofit
    }

    fun buildServiceForUrl(baseUrl: String, callAdapter: DelegatingHolder?): Retrofit {
        // Same as buildService without a converter factory.
        return buildService(baseUrl, null, callAdapter)
    }

    /**
     * The WebView CookieManager that the graph's cookie jar reads and writes (through the
     * dispatcher published in AppComponents).
     */
    val cookieManager: CookieManager
        get() = AppComponents.adapter!!.getCookieManager()

    /**
     * The URL as the request log shows it, with percent-escapes decoded ("%2F" reads "/").
     */
    fun getUnwrapUrl(url: String): String = Uri.decode(url)
}
