package app.module

import app.barcode.DelegatingAdapter
import com.google.gson.Gson
import com.seldanix.network.core.converter.GsonConverterFactory
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import dagger.internal.Factory
import javax.inject.Provider
import net.jalvovia.ApiServiceHolder
import okhttp3.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Module of one service component: the settings holder, the base URL, the request type that picks
 * the interceptor stack, an optional progress listener and an optional TLS holder (socket factory
 * and trust manager).
 */
class RequestFactory(
    @JvmField val params: ApiServiceHolder,
    @JvmField val host: String,
    @JvmField val requestType: Int,
    @JvmField val interceptorConfig: DelegatingAdapter?,
    @JvmField val sslConfig: DelegatingHolder?
) {

    /**
     * Retrofit on [host] over the component's client, with the app's Gson converter and RxJava 2
     * call adapter, so services return io.reactivex types.
     */
    fun retrofitFactory(callFactoryProvider: Provider<*>): Factory<Retrofit> = Factory {
        Retrofit.Builder()
            .baseUrl(host)
            .callFactory(callFactoryProvider.get() as Call.Factory)
            .addConverterFactory(GsonConverterFactory(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
