package ui.home.news

/**
 * Holds no state, and update does nothing, so calling it has no effect.
 */
class TodayAdapterCoroutine {

    // Intentionally empty.
    fun update() {
    }

}
