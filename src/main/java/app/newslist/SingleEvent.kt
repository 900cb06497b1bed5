package app.newslist

/**
 * Wraps a value so that only the first getContentIfNotHandled call receives it.
 */
class SingleEvent<T>(val content: T) {
    var hasBeenHandled = false

    /**
     * Returns the content or null if it has already been consumed
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Marked before returning, so every later call gets null.
            hasBeenHandled = true
            content
        }
    }

    override fun toString(): String {
        return "hasBeenHandled $hasBeenHandled"
    }
}
