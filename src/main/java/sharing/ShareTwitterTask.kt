package sharing

import android.net.Uri
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity

/** Shares the news's picture, title and link to Twitter; without Twitter it shows the install message. */
class ShareTwitterTask(
    private val activity: ShareAppActivity,
    private val news: News,
    private val imageUri: Uri
) : (String) -> Unit {

    override fun invoke(shareUrl: String) {
        if (!ShareHelper.shareNews(activity, news.title, shareUrl, imageUri, ShareItem.ITEM_TWITTER)) {
            showToastRes(R.string.App_Share_install)
        }
    }
}
