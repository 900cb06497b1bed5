/*
 * Reports a tap to the holder's listener with the position and category captured at construction,
 * ignoring the view.
 */
package app.feed.ui

import android.view.View
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

class CategoryClickAction(val owner: CategoryHolder, val position: Int, val category: NewsTopCategory) : (View) -> Unit {
    override fun invoke(v: View) {
        owner.onClickListener.invoke(position, category)
    }
}
