/*
 * Reloads the list from page 0 through the fragment's loadData on every call.
 */
package ui.home.local

internal class ShowFirstPageHandler(private val fragment: NorLocalFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.loadData(0)
    }
}
