package app.analytics

/** Hears the install attribution (conversion data) and app-open attribution that arrive after start. */
interface AttributionListener {
    fun onConversionDataSuccess(map: Map<String, Any>?)

    fun onConversionFailure()

    fun onAttributionFailure()

    fun onAppOpenAttribution(map: Map<String, String>?)
}
