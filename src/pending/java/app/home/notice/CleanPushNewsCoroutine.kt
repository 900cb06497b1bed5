package app.home.notice

// Clears the stored push news and reloads the list.
internal class CleanPushNewsCoroutine(private val fragment: PushNewsFragment) {

    fun run() {
        with(fragment) {
            newsDb.value.regionDao.clear()
            // Reload comes after clear(), so the list reloads from the cleared store.
            restartLoad()
        }
    }
}
