package newsdetail

import android.view.ViewGroup
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

/** After the page reported its size, the web view takes the height of its content. */
class WebHeightUpdateJob(private val binding: NewsContentWebBinding) {
    operator fun invoke() {
        val webView = binding.webView
        webView.layoutParams = webView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
}
