/*
 * Click handler that opens the listen-news screen from any view, passing "ListeningPage" and
 * false.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.View
import androidx.fragment.app.FragmentActivity

class ListenNewsPageOpenAction(private val fragmentActivity: FragmentActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        ListenNewsActivity.start(fragmentActivity, "ListeningPage", false)
    }
}
