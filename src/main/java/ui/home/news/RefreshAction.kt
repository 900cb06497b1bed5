/*
 * A zero-argument callback that forwards each call to clearAndRefresh on its TodayFragment.
 */
package ui.home.news

class RefreshAction(
    val owner: TodayFragment
) : () -> Unit {
    override fun invoke() {
        owner.clearAndRefresh()
    }
}
