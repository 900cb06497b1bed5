/*
 * Reacts to any play-status event, ignoring its contents, by having the dialog refresh its play
 * buttons.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent

internal class PlayStatusHandler(
    private val fragment: ListenNewsDialog
) : (ListenNewsPlayStatusEvent) -> Unit {

    override fun invoke(it: ListenNewsPlayStatusEvent) {
        fragment.updatePlayButtons()
    }
}
