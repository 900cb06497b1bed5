/*
 * Routes a row tap by dispatchType. 0 logs an analytics event and reports a News comment click, 1
 * reports a media-source click, and any other value opens the media's home page in
 * NewsLinkActivity.
 */
package app.feed.ui

import android.content.Intent
import android.view.View
import app.news.util.Analytics
import app.ui.holder.PopularItemViewHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import app.newslist.ListClickEvent

class ClickDispatcher(private val holder: Any, private val item: Any, private val dispatchType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // holder and item are cast unchecked, so they must match dispatchType or the tap throws
        // ClassCastException.
        when (dispatchType) {
            0 -> {
                holder as MostDiscussedNewsHolder
                item as News
                Analytics.logEvent("Sum_News_mostdiscussed_Click")
                holder.onClickLister.invoke(v, item, ListClickEvent.CLICK_NEW_LIST_COMMENT)
            }
            1 -> {
                holder as PopularItemViewHolder
                item as NewsMedia
                holder.onClickListener.invoke(v, item, ListClickEvent.CLICK_MEDIA_SOURCE)
            }
            else -> {
                holder as MediaHomeActivity
                item as NewsMedia
                val url = item.homeUrl
                val intent = Intent(holder, NewsLinkActivity::class.java)
                intent.putExtra("INTENT_KEY_BROWSER_MODE", 5)
                intent.putExtra("INTENT_KEY_BROWSER_URL", "https://" + url)
                holder.startActivity(intent)
            }
        }
    }

}
