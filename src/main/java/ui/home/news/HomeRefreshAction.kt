/*
 * Pull-to-refresh callback that calls the home fragment's refresh with 0.
 */
package ui.home.news

import kotlin.jvm.functions.Function0

class HomeRefreshAction(private val home: LocalFragment) : () -> Unit {
    override fun invoke() {
        home.refresh(0)
    }
}
