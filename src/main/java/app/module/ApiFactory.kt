package app.module

import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Provides the client of one request type, built on the shared base client. Kind 0 gives request
 * type 7; kind 1 gives the base client with no stack.
 */
class ApiFactory(
    private val module: CookieModule,
    private val clientProvider: Provider<*>,
    private val kind: Int
) : Factory<OkHttpClient> {

    override fun get(): OkHttpClient {
        return module.provideClient(clientProvider.get() as OkHttpClient, REQUEST_TYPES[kind])
    }

    companion object {
        private val REQUEST_TYPES = intArrayOf(7, -1)
    }
}
