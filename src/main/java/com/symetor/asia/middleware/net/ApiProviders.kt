/*
 * Builds the app's remote API services once, when ApiProviders is first accessed, and keeps them
 * as singletons. The init block reads nine certificates from the app assets into an in-memory
 * keystore and derives a trust manager from it. If that fails, it falls back to the platform's
 * default trust store. The resulting socket factory and trust manager go into a DelegatingHolder,
 * which only the two ccba services receive; every other service is built with null. The functions
 * at the end are further accessors that return the same instances.
 */
package com.symetor.asia.middleware.net

import app.net.api.AppLogApi
import app.net.api.CcbaApi
import app.net.api.CmsApi
import app.net.api.DailyInfoApi
import app.net.api.FavoriteApi
import app.net.api.LoginApi
import app.net.api.MarketApi
import api.MarketDataCacheApi
import api.MarketProviderApi
import app.net.api.PushApi
import app.net.api.QuoteApi
import app.net.api.TradeApi
import app.net.api.UrlDownloadApi
import app.net.api.UserDeviceApi
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.symetor.asia.trade.orderstatus.DelegatingHolder

import app.helper.SslTrustAll
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object ApiProviders {

    val userProvider: UserDeviceApi
    val ssoProvider: LoginApi
    /**
     * It is lateinit, yet init assigns it unconditionally, so it is set before any caller can read
     * it. Being a var, it can also be reassigned from outside.
     */
    lateinit var marketProvider: MarketProviderApi
    lateinit var marketCacheProvider: MarketApi
    lateinit var cmsProvider: CmsApi
    val cmsCacheProvider: DailyInfoApi

    val marketPushProvider: PushApi
    val fileProvider: UrlDownloadApi

    lateinit var ccbaAccountProvider: CcbaApi

    lateinit var ccbaTradeProvider: TradeApi
    val tradeProvider: QuoteApi

    lateinit var informationProvider: FavoriteApi

    val appLogProvider: AppLogApi

    val marketDataCacheProvider: MarketDataCacheApi

    init {
        // AssetManager.open throws IOException for a missing file, and this runs outside the try
        // below. One absent certificate therefore makes the whole object fail to initialize. All
        // nine streams are opened before any of them is parsed.
        val certificates = BaseApp.instance.applicationContext.resources.assets.let {
            arrayOf(
                    it.open("ccbader.cer"),
                    it.open("ccbalive.cer"),
                    it.open("ccbauat2.cer"),
                    it.open("ccbauat3.cer"),
                    it.open("ccbauat4.cer"),
                    it.open("ccbauatroot.crt"),
                    it.open("ccbalive2.cer"),
                    it.open("ccbalive3.cer"),
                    it.open("ccbaliveroot.crt")
            )
        }

        // trust managers built from the bundled certificates
        val trustManagers: Array<TrustManager>? = try {
            val cf = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null) initialises an empty keystore; setCertificateEntry throws
            // KeyStoreException on a keystore that was never loaded.
            keyStore.load(null)
            certificates.forEachIndexed { index, inputStream: InputStream? ->
                keyStore.setCertificateEntry(index.toString(), cf.generateCertificate(inputStream))
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        Logs.error("prepareTrustManager IOException")
                    }
                }
            }
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            // The factory's managers use the loaded certificates as trust anchors. Any exception
            // in this block yields null instead, which selects the fallback branch below.
            trustManagerFactory.trustManagers
        } catch (e: NoSuchAlgorithmException) {
            Logs.logError("prepareTrustManager NoSuchAlgorithmException :" + e.message)
            null
        } catch (e: CertificateException) {
            Logs.logError("prepareTrustManager CertificateException :" + e.message)
            null
        } catch (e: KeyStoreException) {
            Logs.logError("prepareTrustManager KeyStoreException :" + e.message)
            null
        } catch (e: Exception) {
            Logs.logError("prepareTrustManager Exception :" + e.message)
            null
        }

        // Used only on the bundled-certificate path; the fallback builds its own context.
        val sslContext: SSLContext = SSLContext.getInstance("TLS")

        // Takes the first X509TrustManager the factory returned; if there is none, null is passed
        // to TrustAllManager.
        val delegatingHolder: DelegatingHolder = trustManagers?.let { trustManagers ->
            var trustManager: X509TrustManager? = null
            for (manager in trustManagers) {
                if (manager is X509TrustManager) {
                    trustManager = manager
                    break
                }
            }
            val manager = SslTrustAll.TrustAllManager(trustManager)
            // The context uses only the TrustAllManager wrapper, with a fresh SecureRandom.
            // DelegatingHolder keeps that same wrapper together with the socket factory it
            // produced.
            sslContext.init(null, arrayOf(manager), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            DelegatingHolder(sslSocketFactory, manager)
        } ?: kotlin.run {
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())

            // A null keystore makes the factory use the platform's default trusted CAs.
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            // Throws IllegalStateException, and so fails object initialization, unless the default
            // factory yields exactly one X509TrustManager.
            check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) {
                "Unexpected default trust managers:${trustManagers.contentToString()}"
            }
            val trustManager = trustManagers[0] as X509TrustManager

            val defaultSslContext = SSLContext.getInstance("TLS")
            defaultSslContext.init(null, arrayOf(trustManager), null)
            val sslSocketFactory = defaultSslContext.socketFactory
            DelegatingHolder(sslSocketFactory, trustManager)
        }

        // This first access builds the shared AppHttpService client. Every service below comes
        // from that one holder, each with a base URL from ServerUrlConfig.
        val client = AppHttpService.INSTANCE
        val urlConfig = ServerUrlConfig.urlInfo
        // user
        userProvider = client.buildServiceForUrl(urlConfig.ucUrl, null).create(UserDeviceApi::class.java)
        ssoProvider = client.buildServiceForUrl(urlConfig.ssoUrl, null).create(LoginApi::class.java)

        // market
        marketProvider = client.buildServiceForUrl(urlConfig.marketUrl, null).create(MarketProviderApi::class.java)

        // cms
        cmsCacheProvider = client.buildServiceForUrl(urlConfig.cmsUrl, null).create(DailyInfoApi::class.java)
        // cmsUrl serves both DailyInfoApi and CmsApi, each from its own buildServiceForUrl call.
        cmsProvider = client.buildServiceForUrl(urlConfig.cmsUrl, null).create(CmsApi::class.java)

        // m push
        marketPushProvider = client.buildServiceForUrl(urlConfig.marketPushUrl, null).create(PushApi::class.java)

        // file
        fileProvider = client.buildServiceForUrl("http://example.com/", null).create(UrlDownloadApi::class.java)

        // ccba
        ccbaAccountProvider = client.buildServiceForUrl(urlConfig.ccbaUrl, delegatingHolder).create(CcbaApi::class.java)
        ccbaTradeProvider = client.buildServiceForUrl(urlConfig.ccbaUrl, delegatingHolder).create(TradeApi::class.java)
        // marketUrl backs five interfaces: MarketProviderApi, QuoteApi, FavoriteApi, MarketApi and
        // MarketDataCacheApi.
        tradeProvider = client.buildServiceForUrl(urlConfig.marketUrl, null).create(QuoteApi::class.java)
        informationProvider = client.buildServiceForUrl(urlConfig.marketUrl, null).create(FavoriteApi::class.java)

        // app Log
        appLogProvider = client.buildServiceForUrl(urlConfig.appLogUrl, null).create(AppLogApi::class.java)
        // marketCache
        marketCacheProvider = client.buildServiceForUrl(urlConfig.marketUrl, null).create(MarketApi::class.java)
        marketDataCacheProvider = client.buildServiceForUrl(urlConfig.marketUrl, null).create(MarketDataCacheApi::class.java)
    }

    // The accessors below are the other names callers reach the services by. A get-prefixed one
    // has its own JVM name, so it does not clash with the property getter.

    @JvmName("marketCacheService")
    fun getMarketCacheProvider(): MarketApi = marketCacheProvider

    /**
     * Returns MarketDataCacheApi, not the MarketApi held by the property named
     * marketCacheProvider.
     */
    fun marketCacheProvider(): MarketDataCacheApi = marketDataCacheProvider

    /**
     * marketService, service and api all return the same MarketApi instance as marketCacheService.
     */
    fun marketService(): MarketApi = marketCacheProvider

    fun service(): MarketApi = marketCacheProvider

    fun api(): MarketApi = marketCacheProvider

    @JvmName("marketProviderService")
    fun getMarketProvider(): MarketProviderApi = marketProvider

    /**
     * These alias functions all return the single MarketProviderApi created in init.
     */
    fun marketProvider(): MarketProviderApi = marketProvider

    fun appApi(): MarketProviderApi = marketProvider

    fun getApiService(): MarketProviderApi = marketProvider

    fun marketApi(): MarketProviderApi = marketProvider

    /**
     * JvmStatic also exposes this as a static method on ApiProviders for Java callers.
     */
    @JvmStatic
    fun getService(): MarketProviderApi = marketProvider

    @JvmName("ccbaAccountService")
    fun getCcbaAccountProvider(): CcbaApi = ccbaAccountProvider

    fun ccbaApi(): CcbaApi = ccbaAccountProvider

    /**
     * Returns the ccba account service, not userProvider.
     */
    fun getUserApi(): CcbaApi = ccbaAccountProvider

    @JvmName("ccbaTradeService")
    fun getCcbaTradeProvider(): TradeApi = ccbaTradeProvider

    fun tradeApi(): TradeApi = ccbaTradeProvider

    fun getTradeService(): TradeApi = ccbaTradeProvider

    @JvmName("cmsService")
    fun getCmsProvider(): CmsApi = cmsProvider

    fun getHomeService(): CmsApi = cmsProvider

    /**
     * Returns CmsApi, not the FavoriteApi held in informationProvider.
     */
    fun informationService(): CmsApi = cmsProvider

    @JvmName("informationProviderService")
    fun getInformationProvider(): FavoriteApi = informationProvider


}
