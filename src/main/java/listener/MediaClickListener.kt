package listener

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity

/** A tap on the link of a media's page ([type] 2, its home page): the page opens in the app. */
class MediaClickListener(
    private val activity: FragmentActivity,
    private val media: NewsMedia,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type == 2 && media.homeUrl.isNotEmpty()) NewsLinkActivity.launch(activity, media.mediaName, media.homeUrl)
    }
}
