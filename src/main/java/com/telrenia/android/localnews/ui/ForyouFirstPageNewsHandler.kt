/*
 * Handles a ForyouFirstPageNewsEvent only by reading activity.binding and passing the activity to
 * Objects.requireNonNull.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.ForyouFirstPageNewsEvent
import java.util.Objects

class ForyouFirstPageNewsHandler(private val activity: MainActivity) :
    (ForyouFirstPageNewsEvent) -> Unit {

    override fun invoke(event: ForyouFirstPageNewsEvent) {
        activity.binding
        Objects.requireNonNull(activity)
    }
}
