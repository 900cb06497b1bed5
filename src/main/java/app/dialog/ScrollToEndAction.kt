/*
 * A suspend function object that scrolls the rate dialog's scroll view to its bottom; the scope
 * argument is ignored.
 */
package app.dialog

import android.view.View
import kotlinx.coroutines.CoroutineScope
import com.telrenia.android.dailynews.databinding.RateDialogBinding

class ScrollToEndAction(private val binding: RateDialogBinding) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
    }
}
