package app.shortvideo

/** Where the short-video row of a feed stands; a feed whose first page reloads sets it back to 0. */
object ShortVideoTracker {
    var position = 0
        private set

    fun update(position: Int) {
        this.position = position
    }
}
