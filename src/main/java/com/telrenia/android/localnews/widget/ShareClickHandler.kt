/*
 * Click handler that shares the news shown in a LikeShareView, and does nothing when either the
 * news or the context is missing.
 */
package com.telrenia.android.localnews.widget

import android.view.View
import app.news.util.shareNews

class ShareClickHandler(val view: LikeShareView) : (View) -> Unit {
    override fun invoke(it: View) {
        val news = view.news ?: return
        val context = view.context ?: return
        shareNews(context, news)
    }
}
