package cn.belnorex.utils.android

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the active network from ConnectivityManager. Types are ConnectivityManager.TYPE_*; -1
 * when there is no active network.
 */
object NetworkUtils {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    /** True when a network is connected (or connecting). */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = activeNetwork(context)?.isConnectedOrConnecting == true

    /** True when a network is connected. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /** The ConnectivityManager.TYPE_* of the connected network, or -1 with none. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val info = activeNetwork(context)
        return if (info != null && info.isConnected) info.type else -1
    }

    @JvmStatic
    fun networkType(context: Context): Int = getNetworkType(context)

    @JvmStatic
    fun isWifi(context: Context): Boolean = getNetworkType(context) == ConnectivityManager.TYPE_WIFI
}
