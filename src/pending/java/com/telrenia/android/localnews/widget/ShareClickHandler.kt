package com.telrenia.android.localnews.widget

import android.view.View

class ShareClickHandler(val view: LikeShareView) : (View) -> Unit {
    override fun invoke(it: View) {
        // Does nothing until news is bound and a context is available.
        val news = view.news ?: return
        val context = view.context ?: return
        LikeShareView.share(context, news, "NewsList")
    }
}
