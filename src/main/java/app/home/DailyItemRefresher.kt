package app.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.HomeDailyBinding

/**
 * Refreshes a single item in the Daily adapter on the main thread after a short delay.
 */
internal class DailyItemRefresher(
    private val binding: HomeDailyBinding,
    private val position: Int,
) {

    suspend fun refresh() {
        // delay 200ms
        delay(200)
        // The adapter refresh runs on Main; a failure there is only printed and never reaches the
        // caller.
        withContext(Dispatchers.Main) {
            runCatching {
                binding.viewPager.adapter?.notifyItemChanged(position)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
