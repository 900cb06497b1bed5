/*
 * Hides the search screen's hot-key view once the default search key has been followed, and shows
 * a toast saying so.
 */
package com.telrenia.android.localnews.ui.news.search

import android.view.View
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowTagEvent
import com.telrenia.android.dailynews.databinding.ActivitySearchBinding
import app.news.util.showToast

class HotKeyHideUpdate(val activity: SearchActivity, val event: FollowTagEvent) {

    fun run() {
        // The view must still be visible, the event's list must contain the default key, and the
        // event must be a follow; the visibility check stops a repeated event from toasting again
        // while the view stays hidden.
        if ((activity.binding as ActivitySearchBinding).flyHotKey.visibility == View.VISIBLE && event.strList.contains(activity.defaultSearchKey) && event.isFollow){
            (activity.binding as ActivitySearchBinding).flyHotKey.visibility = View.GONE
            showToast((activity.binding as ActivitySearchBinding).root.context.getString(R.string.App_Me_Followed_Media))
        }
    }
}
