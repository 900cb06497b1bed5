package buslog

/** Where the event buses log; nothing is logged until a logger is set. */
object BusLogConfig {
    fun interface Logger {
        fun log(message: String)
    }

    var logger: Logger? = null
}
