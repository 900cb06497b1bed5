/*
 * When run, launches rateStarCoroutine for the given star position in the rate dialog's lifecycle
 * scope.
 */
package app.dialog

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PageLoadRunnable(val owner: RateDialog, val position:Int) :
    Runnable {

    override fun run() {
        owner.lifecycleScope.launch {
            rateStarCoroutine(owner, position)
        }
    }
}
