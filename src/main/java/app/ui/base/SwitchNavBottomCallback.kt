/*
 * Maps the event's tab index to a bottom navigation item and selects it, so other code can switch
 * tabs by posting an event.
 */
package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.dailynews.databinding.MainActivityBinding

class SwitchNavBottomCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<SwitchNavBottomEvent, kotlin.Unit>
{
    override fun invoke(event: SwitchNavBottomEvent) {
        // Indexes 0 to 3 map to news, local, video and me in that order; any other value selects
        // nothing. For example, tab 2 takes the third branch and selects navigation_video.
        when (event.tab) {

            0 -> {
                // The cast throws ClassCastException if the activity's binding is not a
                // MainActivityBinding.
                val binding = activity.binding as MainActivityBinding
                binding.bottomBar.setSelectedItemId(R.id.navigation_news)
            }
            1 -> {
                val binding = activity.binding as MainActivityBinding
                binding.bottomBar.setSelectedItemId(R.id.navigation_local)
            }
            2 -> {
                val binding = activity.binding as MainActivityBinding
                binding.bottomBar.setSelectedItemId(R.id.navigation_video)
            }
            3 -> {
                val binding = activity.binding as MainActivityBinding
                binding.bottomBar.setSelectedItemId(R.id.navigation_me)
            }
        }
    }
}
