/*
 * Shares a news title and url through ShareHelper.shareNews when invoked with the url, and shows
 * the App_Share_install toast if that call returns false.
 */
package app.share

import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import sharing.ShareHelper

class ShareFallbackCallback(private val activity: ShareAppActivity, private val news: News) :
  Lambda<Unit>(1), Function1<String, Unit> {
  override fun invoke(url: String) {
    if (!ShareHelper.shareNews(activity, news.title, url, null)) {
      showToastRes(R.string.App_Share_install)
    }
  }
}
