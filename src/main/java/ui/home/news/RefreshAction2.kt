/*
 * Function object that, when invoked, asks the ForyouFragment to refresh its feed.
 */
package ui.home.news

class RefreshAction2(
    private val owner: ForyouFragment,
) : () -> Unit {
    override fun invoke() {
        owner.refreshFeed()
    }
}
