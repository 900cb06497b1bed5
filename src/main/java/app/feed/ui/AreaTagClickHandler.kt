/*
 * Handles a click on an area tag: it forwards the click to the holder's listener, logs a
 * Location-type tag click, then flips the tag's follow flag and shows the new state.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.news.util.showToast
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import kotlin.jvm.internal.Lambda

internal class AreaTagClickHandler(
    private val owner: TagViewHolder,
    private val tag: AreaKeyWord
) : Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(v: View) {
        owner.onClickListener(v, tag, ListClickEvent.DETAIL_CLICK_TAG_OTHERS)
        Analytics.logEventWithParams(
            "NewsTag_Click",
            "Type", "Location", "From", owner.event
        )
        // The flip comes after the forward, so the listener is called while follow still holds its
        // old value; the toast appears only when the tag becomes followed.
        tag.follow = !tag.follow
        if (tag.follow) {
            showToast(
                owner.binding.root.context.getString(
                    R.string.App_Followed,
                    tag.getShowName()
                )
            )
        }
        owner.updateFollowState(tag.follow)
    }
}
