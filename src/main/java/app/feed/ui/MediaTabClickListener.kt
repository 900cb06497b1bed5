/*
 * Click listener that passes the clicked view, its MediaDetailModel tab and the position captured
 * at creation to a shared callback.
 */
package app.feed.ui

import android.view.View
import com.telrenia.android.localnews.model.MediaDetailModel

class MediaTabClickListener(
    private val onClickListener: (View, Any, Int) -> Unit,
    private val tab: MediaDetailModel,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        onClickListener.invoke(view, tab, position)
    }
}
