package webview

/**
 * Hears a news page's load in its web view: the load starting, a log line of the page, and the
 * load's wait ending (timeout tells whether it ended by running out of time rather than by the
 * page finishing).
 */
interface WebEventListener {
    fun onStart()

    fun onLog(msg: String)

    fun onTimeout(timeout: Boolean)
}
