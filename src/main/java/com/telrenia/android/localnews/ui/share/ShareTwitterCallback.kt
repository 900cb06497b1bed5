/*
 * Starts a ShareTwitterTask, labelled ImageTwitter, with the given image Uri and the current share
 * news. Nothing is launched when the share state holds no news.
 */
package com.telrenia.android.localnews.ui.share

import android.net.Uri
import sharing.ShareTwitterTask

class ShareTwitterCallback(val activity: ShareAppActivity) :
    Function1<Uri, Unit> {
    override fun invoke(uri: Uri) {
        val news = activity.viewModel.shareState.value?.news ?: return
        ShareAppActivity.launchShareTask(
            activity, "ImageTwitter",
            ShareTwitterTask(activity, news, uri)
        )
    }
}
