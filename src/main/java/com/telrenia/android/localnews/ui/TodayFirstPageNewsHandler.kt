/*
 * Handles a TodayFirstPageNewsEvent only by reading activity.binding and passing the activity to
 * Objects.requireNonNull.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.TodayFirstPageNewsEvent
import java.util.Objects

class TodayFirstPageNewsHandler(private val activity: MainActivity) :
    (TodayFirstPageNewsEvent) -> Unit {

    override fun invoke(event: TodayFirstPageNewsEvent) {
        activity.binding
        Objects.requireNonNull(activity)
    }
}
