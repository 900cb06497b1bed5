package com.telrenia.android.localnews.ui.share

import com.telrenia.android.localnews.model.News

object ResultUtil {

    /** What the share screen shares: its news. */
    class ShareState(val news: News)
}
