/*
 * Handles list clicks on the topics screen: only a DETAIL_FOLLOW_TAG click whose payload is a
 * String starts SearchActivity with 3 and that string; everything else is ignored.
 */
package com.telrenia.android.localnews.ui.settings

import android.view.View
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import app.newslist.ListClickEvent

class TopicsClickLambda(private val activity: TopicsManagerActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(v: View, any: Any, newsClickEnum: ListClickEvent) {
        when (newsClickEnum) {

            ListClickEvent.DETAIL_FOLLOW_TAG -> {
                if (any is String) {
                    SearchActivity.start(activity, 3, any)
                }
            }
            else -> {}
        }
    }
}
