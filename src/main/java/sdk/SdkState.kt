package sdk

import app.analytics.AttributionListener

/** State of the attribution SDK started with the app. */
object SdkState {
    /** True once the attribution SDK has started, so events may be reported through it. */
    @Volatile
    @JvmStatic
    var isReady = false

    /** Hears the install's referrer or conversion data when it arrives. */
    @JvmStatic
    var referrerListener: AttributionListener? = null
}
