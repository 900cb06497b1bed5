package report

import app.api.NetworkUtils
import app.bus.AppGlobals

/** The connection the app is on, as the image-load report names it. */
object NetworkTypeHelper {
    fun getNetworkTypeName(): String = when (NetworkUtils.getNetworkType(AppGlobals.application)) {
        NetworkUtils.TYPE_WIFI -> "Wifi"
        NetworkUtils.TYPE_MOBILE -> "Mobile"
        NetworkUtils.TYPE_NONE -> "None"
        else -> "Other"
    }
}
