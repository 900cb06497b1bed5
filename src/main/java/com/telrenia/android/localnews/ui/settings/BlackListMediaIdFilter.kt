/*
 * Matches only media entries of the black list whose mediaId equals the given id; user entries
 * never match.
 */
package com.telrenia.android.localnews.ui.settings

class BlackListMediaIdFilter(private val targetMediaId: Int) : Function1<BlackListActivity.BlackListItem, Boolean> {
    override fun invoke(item: BlackListActivity.BlackListItem): Boolean {
        return item is BlackListActivity.BlackListItem.MediaItem && item.media.mediaId == targetMediaId
    }
}
