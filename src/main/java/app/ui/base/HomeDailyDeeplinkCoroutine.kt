/*
 * After 500 ms, tags the home fragment's top news source as a deeplink and selects top news;
 * nothing happens without a home fragment.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.delay
import app.home.selectTopNews
import com.telrenia.android.dailynews.databinding.HomeDailyBinding

suspend fun homeDailyDeeplinkCoroutine(activity: MainActivity)
{
    delay(500L)
    activity.homeDailyFragment?.let { home ->

        home.topNewsSource = "Deeplink"

        // A binding of another type makes the safe cast null, so nothing is posted.
        val binding = home.binding as? HomeDailyBinding

        binding?.root?.post { home.selectTopNews(binding) }
    }
}
