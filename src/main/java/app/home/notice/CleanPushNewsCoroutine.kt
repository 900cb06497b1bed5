package app.home.notice

// Clears the stored push news and reloads the list.
internal class CleanPushNewsCoroutine(private val fragment: PushNewsFragment) {

    fun run() {
        with(fragment) {
            newsDb.getRegionDao().clearAll()
            // Reload comes after clear(), so the list reloads from the cleared store.
            reload()
        }
    }
}
