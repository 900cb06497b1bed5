package app.web

/** Hears how far a news web view has loaded its page, and when the page is ready. */
interface WebChromeListener {
    fun onProgress(progress: Int)

    fun isReady()
}
