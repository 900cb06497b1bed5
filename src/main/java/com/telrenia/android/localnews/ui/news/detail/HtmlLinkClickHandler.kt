/*
 * Handles a link tapped inside a news detail's HTML content, delivered through the event bus. Each
 * detail fragment observes the same event, so it acts only when the event's newsId matches this
 * fragment's shown news. Plain links open in NewsLinkActivity on a copy of the news whose linkUrl
 * is the tapped URL, kept in fragment.linkNews. YouTube links go to NewsLinkActivity.openYoutube,
 * and browser links become an ACTION_VIEW intent.
 */
package com.telrenia.android.localnews.ui.news.detail

import android.content.Intent
import android.net.Uri
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkEnum

class HtmlLinkClickHandler(
        private val fragment: NewsDetailFragment<ViewBinding>
): Function1<HtmlLinkClickEvent, Unit> {

    override fun invoke(event: HtmlLinkClickEvent) {
        // Before a news is loaded the event is dropped.
        val news = fragment.news ?: return
        if (event.newsId == news.newsId) {
            when (event.linkType) {
                HtmlLinkEnum.HtmlLink -> {
                    // The copy leaves the shown news untouched; linkNews is set even when no
                    // activity is attached.
                    fragment.linkNews = fragment.cloneNews(news).apply { linkUrl = event.url }
                    fragment.activity?.apply {
                        // The link opens with the copy's linkUrl, which equals event.url.
                        fragment.linkNews?.let { NewsLinkActivity.openLink(this, it.linkUrl) }
                    }
                }
                HtmlLinkEnum.Youtube -> {
                    // Unlike plain links, YouTube links open only while the fragment is still
                    // added.
                    if (fragment.isAdded) {
                        fragment.activity?.apply {
                            NewsLinkActivity.openYoutube(this, event.url)
                        }
                    }
                }
                HtmlLinkEnum.Browser -> {
                    // For a browser link the news is read again and its id checked again inside
                    // the activity block; return@apply leaves only that block.
                    fragment.activity?.apply {
                        val news = fragment.news ?: return@apply
                        if (event.newsId == news.newsId) {
                            when (event.linkType) {
                                HtmlLinkEnum.HtmlLink -> {
                                    fragment.linkNews =
                                            fragment.cloneNews(news).apply { linkUrl = event.url }
                                    if (fragment.isAdded) {
                                        fragment.linkNews?.let { NewsLinkActivity.openLink(this, it.linkUrl) }
                                    }
                                }
                                HtmlLinkEnum.Youtube -> {
                                    if (fragment.isAdded) {
                                        NewsLinkActivity.openYoutube(this, event.url)
                                    }
                                }
                                HtmlLinkEnum.Browser -> {
                                    if (fragment.isAdded) {
                                        try {
                                            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own
                                            // task. When no app handles the URI, startActivity
                                            // throws ActivityNotFoundException, which the catch
                                            // prints and swallows.
                                            Intent(Intent.ACTION_VIEW, Uri.parse(event.url)).apply {
                                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                startActivity(this)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
