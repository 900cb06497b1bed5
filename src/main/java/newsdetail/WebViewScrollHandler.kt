/*
 * On true, sets restoreScroll, scrolls the web view back to savedScrollY and resets the outer
 * scroll view to the top; false does nothing.
 */
package newsdetail

import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

class WebViewScrollHandler(private val binding: NewsContentWebBinding) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        if (state) {
            binding.webView.apply {
                restoreScroll = true
                scrollTo(0, savedScrollY)
            }
            binding.scrollView.scrollTo(0, 0)
        }
    }
}
