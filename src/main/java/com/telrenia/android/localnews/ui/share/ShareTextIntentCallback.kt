package com.telrenia.android.localnews.ui.share

import com.telrenia.android.dailynews.R
import app.news.util.showToastRes

/**
 * Receives the resolved url; the title comes from the shareData passed in at construction.
 */
class ShareTextIntentCallback(
    val activity: ShareAppActivity,
    val shareData: ResultUtil.ShareState
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        // Shares the title and link through the Reddit app; false when it is not installed
        val successful =
            ShareUtil.shareRedit(activity, shareData.news.title, url)
        if (!successful) {
            showToastRes(R.string.App_Share_install)
        }
    }
}
