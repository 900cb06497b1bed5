package app.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main dispatcher and lets the dialog refresh itself there.
 */
class UpgradedDialogJob(private val owner: UpgradedDialogFragment) {

    suspend fun execute() {
        // refreshUpgrade touches the dialog's views, so it runs on the main thread whatever the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            UpgradedDialogFragment.refreshUpgrade(owner)
        }
    }
}
