/*
 * Gives a WebView's JavaScript a way to report image loads, image taps, link taps and video play
 * taps in a news article. Each call turns into a sticky event for the shared EventBusViewModel,
 * keyed by the event's class name. If no view model is available, the safe-call drops the event.
 */
package app.newsdetail

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.HtmlImageClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlImageLoadEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkEnum
import java.util.ArrayList
import java.util.Locale
import org.json.JSONArray

/**
 * A newsId of -1 blocks the click, link and play events, but not image-load events.
 */
class NewsWebBridge(val context: Context, val newsId: Long) {

    /**
     * Methods marked this way are called by the WebView on a background thread, not the main
     * thread.
     */
    @JavascriptInterface
    fun loadedImage(currentImageLink: String, index: Int) {
        try {
            val brand = Build.BRAND.lowercase(Locale.US)
            // On devices whose brand matches either of these two names, in lower case, image-load
            // events are not posted.
            if (brand.equals("fujitsu", true) || brand.equals("fcnt", true)) {
            } else {
                ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, HtmlImageLoadEvent::class.java.name, HtmlImageLoadEvent(newsId, index))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun onImageClick(currentImageLink: String, index: Int, allImageLinksJson: String) {
        try {
            // The links arrive as a JSON array string, for example ["a.jpg","b.jpg"] with index 1.
            // Malformed JSON throws, gets printed, and posts nothing.
            val jsonArray = JSONArray(allImageLinksJson)
            val allImageLinks = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                allImageLinks.add(jsonArray.getString(i))
            }
            if (newsId != -1L) {
                ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, HtmlImageClickEvent::class.java.name, HtmlImageClickEvent(newsId, index, allImageLinks))
            }
            allImageLinks.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun onLinkClick(url: String) {
        // Empty or null URLs are ignored, just like a missing news id.
        if (!TextUtils.isEmpty(url) && newsId != -1L) {
            ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, HtmlLinkClickEvent::class.java.name, HtmlLinkClickEvent(url, newsId, HtmlLinkEnum.HtmlLink))
        }
    }

    @JavascriptInterface
    fun onPlayClick(youtubeLink: String, index: Int) {
        // Sent as the same link-click event type, with the Youtube kind so receivers can tell it
        // apart from plain links.
        if (!TextUtils.isEmpty(youtubeLink) && newsId != -1L) {
            ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, HtmlLinkClickEvent::class.java.name, HtmlLinkClickEvent(youtubeLink, newsId, HtmlLinkEnum.Youtube))
        }
    }
}
