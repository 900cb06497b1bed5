/*
 * A list click callback taking a view, an item and a ListClickEvent that does nothing with any of
 * them.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.view.View
import app.newslist.ListClickEvent

object ViewClickHandler :
    Function3<View, Any, ListClickEvent, Unit> {
    override fun invoke(
        view: View,
        item: Any,
        event: ListClickEvent
    ) {
    }
}
