package app.di

import app.listener.ObserverProvider
import app.module.RequestFactory
import com.symetor.asia.market.stock.StockDelegate
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Component of one Retrofit service: its client (the request type's client of the shared
 * component, with the optional progress listener and TLS holder of the request factory applied)
 * and the Retrofit built on it. Both are created once, on first use.
 */
class ServiceComponent private constructor(requestFactory: RequestFactory, httpComponent: HttpComponent) {

    val callFactoryProvider: Provider<*> =
        DoubleCheck.provider(ObserverProvider(requestFactory, StockDelegate(httpComponent, 16), 0))

    val retrofitProvider: Provider<*> = DoubleCheck.provider(requestFactory.retrofitFactory(callFactoryProvider))

    class Builder {
        lateinit var requestFactory: RequestFactory
        lateinit var httpComponent: HttpComponent

        fun build(): ServiceComponent = ServiceComponent(requestFactory, httpComponent)
    }
}
