package app.log

/** Receives the warnings of the app's infrastructure (event bus). */
interface Logger {
    fun warn(msg: String)

    fun warn(msg: String, th: Throwable)
}
