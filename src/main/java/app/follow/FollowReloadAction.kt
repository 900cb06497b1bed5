package app.follow

/** Asks the view model to load with the current load key. */
internal class FollowReloadAction(
    private val fragment: FollowFragment
) : Function0<Unit> {
    override operator fun invoke() {
        // This reloads with the load key that the last result stored in page.
        fragment.viewModelLazy.loadFollowNews(fragment.page)
    }
}
