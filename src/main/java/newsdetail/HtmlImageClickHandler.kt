/*
 * Opens the image viewer when an image inside the HTML article is tapped, but only if the event
 * belongs to the news the fragment is showing.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.HtmlImageClickEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity

/**
 * HTML图片点击事件处理
 */
class HtmlImageClickHandler(private val fragment: NewsDetailFragment<androidx.viewbinding.ViewBinding>) : (
    HtmlImageClickEvent
) -> Unit {
    override fun invoke(event: HtmlImageClickEvent) {
        val news = fragment.news
        if (news == null || event.newsId != news.newsId) {
            return
        }

        // The event's image URLs replace the news image list, so the viewer is given the HTML
        // images along with the event's index.
        news.imageContents = ArrayList(event.imageUrls)
        fragment.getActivity()?.let {
            ImageViewerActivity.helper.launch(it, event.index, news, false)
        }
    }
}
