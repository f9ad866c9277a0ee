package app.module

import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Provides the client of one request type, built on the shared base client. Kinds 0 to 2 give
 * request types 4, 5 and 6.
 */
class EndpointFactory(
    private val module: CookieModule,
    private val clientProvider: Provider<*>,
    private val kind: Int
) : Factory<OkHttpClient> {

    override fun get(): OkHttpClient {
        return module.provideClient(clientProvider.get() as OkHttpClient, REQUEST_TYPES[kind])
    }

    companion object {
        private val REQUEST_TYPES = intArrayOf(4, 5, 6)
    }
}
