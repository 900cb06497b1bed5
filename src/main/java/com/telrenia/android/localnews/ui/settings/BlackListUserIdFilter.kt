/*
 * Matches only user entries of the black list whose userId equals the given id; media entries
 * never match.
 */
package com.telrenia.android.localnews.ui.settings

class BlackListUserIdFilter(private val targetUserId: Long) : Function1<BlackListActivity.BlackListItem, Boolean> {
    override fun invoke(item: BlackListActivity.BlackListItem): Boolean {
        return item is BlackListActivity.BlackListItem.UserItem && item.user.userId == targetUserId
    }
}
