package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.NewsModel

/**
 * One load of a feed: its rows and the page key for the next load. noNetWork marks a load that
 * failed for want of a network, notifyNoNetwork asks the screen to say so, noMore marks the end.
 */
class NewsLiveData(var news: List<NewsModel>, var loadKey: Int) {
    var noNetWork: Boolean = false
    var notifyNoNetwork: Boolean = false
    var noMore: Boolean = false

    override fun toString(): String =
        "NewsLiveData(size=${news.size}, loadKey=$loadKey, noNetWork=$noNetWork, noMore=$noMore)"
}
