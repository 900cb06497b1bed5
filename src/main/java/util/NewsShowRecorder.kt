package util

/** The news shown to the reader, by city, so a city's list can tell which news were seen. */
object NewsShowRecorder {
    private val shown = HashMap<String, MutableSet<Long>>()

    @Synchronized
    fun record(cityId: String, newsId: Long) {
        shown.getOrPut(cityId) { HashSet() }.add(newsId)
    }
}
