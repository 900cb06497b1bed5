/*
 * Reacts to not-interested events by launching a filtering pass on the fragment's view lifecycle
 * scope. The work is therefore cancelled when the fragment's view is destroyed.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class NoInterestedEventHandler(val fragment: NewsDetailFragment<ViewBinding>) :
    Lambda<Unit>(1),
    Function1<NoInterestedEvent, Unit> {
    override fun invoke(event: NoInterestedEvent) {
        fragment.viewLifecycleOwner.lifecycleScope.launch { NoInterestedFilter(fragment, event).filter() }
    }
}
