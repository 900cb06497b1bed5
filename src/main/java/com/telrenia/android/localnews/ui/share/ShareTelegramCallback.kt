/*
 * Starts a ShareTelegramTask, labelled ImageTelegram, with the given image Uri and the current
 * share news. It returns early when no news is set.
 */
package com.telrenia.android.localnews.ui.share

import android.net.Uri
import sharing.ShareTelegramTask

class ShareTelegramCallback(val activity: ShareAppActivity) :
    Function1<Uri, Unit> {
    override fun invoke(uri: Uri) {
        val news = activity.viewModel.shareState.value?.news ?: return
        ShareAppActivity.launchShareTask(
            activity, "ImageTelegram",
            ShareTelegramTask(activity, news, uri)
        )
    }
}
