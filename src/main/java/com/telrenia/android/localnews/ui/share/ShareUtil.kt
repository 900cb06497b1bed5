package com.telrenia.android.localnews.ui.share

import android.content.Context
import sharing.ShareHelper
import sharing.ShareItem

object ShareUtil {

    /** Shares the title and link through the Reddit app; false when it is not installed. */
    fun shareRedit(context: Context, title: String?, url: String): Boolean =
        ShareHelper.shareNews(context, title, url, null, ShareItem.ITEM_REDDIT)
}
