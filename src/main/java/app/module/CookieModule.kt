package app.module

import android.content.Context
import app.network.interceptor.InterceptorFactory
import net.jalvovia.ApiServiceHolder
import okhttp3.OkHttpClient

/**
 * Module of the shared HTTP component: the settings holder and the application context. The client
 * factories turn the one base client into a client per request type through [provideClient].
 */
class CookieModule {
    lateinit var service: ApiServiceHolder
    lateinit var context: Context

    /**
     * The base client copied, with the interceptor stack of requestType appended (no progress
     * listener). A negative type means no stack: a plain copy of the base client.
     */
    fun provideClient(baseClient: OkHttpClient, requestType: Int): OkHttpClient {
        val builder = baseClient.newBuilder()
        if (requestType >= 0) {
            builder.interceptors().addAll(InterceptorFactory.createInterceptors(service, requestType, null))
        }
        return builder.build()
    }
}
