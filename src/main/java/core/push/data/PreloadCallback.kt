package core.push.data

/** Told when the local push news are loaded (or the load was not due). */
interface PreloadCallback {
    fun onComplete()
}
