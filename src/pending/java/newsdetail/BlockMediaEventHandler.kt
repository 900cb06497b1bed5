/*
 * Handles a block-media event by launching, in the fragment's view lifecycle scope, an
 * AiSummaryReportDialogFragment built from the fragment and event, so the work is cancelled when
 * that view is destroyed.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import kotlinx.coroutines.launch

class BlockMediaEventHandler(private val fragment: NewsDetailFragment<ViewBinding>) :
    ((BlockMediaEvent) -> Unit) {
    override fun invoke(event: BlockMediaEvent) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            AiSummaryReportDialogFragment(fragment, event)()
        }
    }
}
