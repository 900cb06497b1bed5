package web

/** Hears a news web view's page: a message from its script, loading, and the page finished. */
interface WebEventListener {
    fun onMessage(msg: String)

    fun onPageFinished()

    fun onLoadingStateChanged(isLoading: Boolean)
}
