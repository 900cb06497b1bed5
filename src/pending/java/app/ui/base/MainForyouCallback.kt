/*
 * On a for-you event, posts an IndexedRunnable with index 5 to the bottom bar, so it runs later
 * from the main thread's message queue.
 */
package app.ui.base

import com.telrenia.android.localnews.core.eventbus.MainForyouEvent
import com.telrenia.android.localnews.ui.MainActivity
import dispatch.IndexedRunnable
import com.telrenia.android.dailynews.databinding.MainActivityBinding

class MainForyouCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<MainForyouEvent, kotlin.Unit>
{
    override fun invoke(event: MainForyouEvent) {
        val binding = activity.binding as MainActivityBinding
        binding.bottomBar.post(IndexedRunnable(activity, 5))
    }
}
