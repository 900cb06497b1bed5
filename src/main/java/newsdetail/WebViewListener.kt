/*
 * Reacts to web page events, but only page completion does anything: it clears the host's loading
 * flag and rebuilds its paragraphs.
 */
package newsdetail

import com.telrenia.android.dailynews.databinding.NewsContentWebBinding
import web.WebEventListener

class WebViewListener(private val binding: NewsContentWebBinding, private val host: NewsContentWebFragment) : WebEventListener {
    override fun onMessage(msg: String) {
    }

    override fun onPageFinished() {
        host.isLoading = false;
        host.rebuildParagraphs(true);
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
    }
}
