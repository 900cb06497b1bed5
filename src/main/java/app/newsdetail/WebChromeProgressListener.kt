/*
 * Tracks page load progress for the HTML news holder. It drives the detail activity's progress
 * bar, and once progress reaches 70 while the shared load flag is set, it sets the web view to
 * wrap-content height, reports DETAIL_SHOW_WEB_LOADED and schedules ad-visibility checks. The flag
 * is a Ref shared with whoever created the listener, so this handling runs once each time that
 * flag is set.
 */
package app.newsdetail

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlin.jvm.internal.Ref
import app.web.WebChromeListener

class WebChromeProgressListener(
    private val host: NewsHtmlViewHolder,
    private val loadState: Ref.BooleanRef
) : WebChromeListener {
    override fun onProgress(progress: Int) {
        if (host.context is NewsDetailActivity) {
            val binding = (host.context as NewsDetailActivity).binding
            binding.loadBar.progress = progress
            if (progress == 100) {
                binding.loadBar.visibility = View.GONE
            }
        }

        // Example: 65 only moves the bar; 70 or more can trigger the loaded handling.
        if (progress < 70) {
            return
        }

        if (!loadState.element) {
            return
        }
        host.binding.webView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        host.wrapHeight = false
        host.onClickLister.invoke(host.binding.webView, "", ListClickEvent.DETAIL_SHOW_WEB_LOADED)

        // Cleared before the checks are scheduled, so later calls such as 85 and then 100 skip
        // this block.
        loadState.element = false
        OneShotPreDrawListener.add(
            host.binding.webView, WebPreDrawRunnable(
                host.binding.webView, host
            )
        )
        // A second check runs 1.5 seconds later on the host's handler, besides the one on the next
        // pre-draw.
        host.handler.postDelayed(host.visibilityChecker, 1500L)

    }

    override fun isReady() {

    }


    /**
     * Runs checkAdVisibility once, on the first pre-draw after the height change.
     */
    private class WebPreDrawRunnable(
        private val view: View,
        private val host: NewsHtmlViewHolder
    ) : Runnable {
        override fun run() {
            host.checkAdVisibility()
        }
    }

}
