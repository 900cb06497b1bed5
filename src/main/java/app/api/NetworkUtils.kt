/*
 * Classifies the active network by transport, and all three availability checks reduce to whether
 * that class is not none.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's connection state. getNetworkType: 0 none, 1 mobile, 2 Wi-Fi, 3 another transport.
 */
object NetworkUtils {
    const val TYPE_NONE = 0
    const val TYPE_MOBILE = 1
    const val TYPE_WIFI = 2
    const val TYPE_OTHER = 3

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != TYPE_NONE

    @JvmStatic
    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun getNetworkType(context: Context): Int {
        // A missing connectivity service counts as no network, just like a missing active network
        // or missing capabilities.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return TYPE_NONE
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return TYPE_NONE
        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports 2,
        // while an Ethernet-only one falls through to 3.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_MOBILE
            else -> TYPE_OTHER
        }
    }
}
