/*
 * Restarts loading through scheduleRefresh when a retry is requested.
 */
package app.follow

/** Invokes [FollowFragment.scheduleRefresh]. */
internal class FollowRetryAction(
    private val fragment: FollowFragment
) : Function0<Unit> {
    override operator fun invoke() {
        fragment.scheduleRefresh()
    }
}
