/*
 * Suspend wrapper that asks the activity to update its sign-in card.
 */
package com.telrenia.android.localnews.ui.task

private suspend fun TaskActivityInitRefresh(activity: TaskActivity) {
    activity.updateSignInCard()
}
