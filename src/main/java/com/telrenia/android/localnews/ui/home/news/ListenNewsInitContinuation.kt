/*
 * Suspend function object that, when run in a coroutine, first refreshes the activity's play
 * status and then calls loadData(true).
 */
package com.telrenia.android.localnews.ui.home.news

import kotlinx.coroutines.CoroutineScope

class ListenNewsInitContinuation(private val activity: ListenNewsActivity):
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.updatePlayStatus()
        activity.loadData(true)
    }

}
