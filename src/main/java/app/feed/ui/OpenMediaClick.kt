/*
 * Click handler that opens the media home screen for the banner's news item, using the activity
 * behind the holder's root view.
 */
package app.feed.ui

import android.view.View
import app.newsdetail2.ActivityUtils
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import kotlin.jvm.internal.Lambda

internal class OpenMediaClick(private val holder: ImageBannerHolder, val news: News) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        val context = holder.binding.root.context
        val activity = ActivityUtils.getActivity(context) ?: return
        // Nothing opens when no activity is found or the media id is 0.
        if (news.mediaId != 0) {
            MediaHomeActivity.launch(activity, news.mediaId, true)
        }
    }
}
