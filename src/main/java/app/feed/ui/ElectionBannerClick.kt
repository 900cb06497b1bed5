/*
 * Click handler for the election banner item that opens the election screen from the hosting
 * activity.
 */
package app.feed.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.election.ElectionActivity
import kotlin.jvm.internal.Lambda

internal class ElectionBannerClick(private val holder: LocalNewsViewHolder, val item: NewsModel.ForyouElectionBannerItem) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(view: View) {
        // The click is ignored unless the card's context is a FragmentActivity, and item.from must
        // be an ElectionActivity From value or the cast throws.
        if (holder.binding.cardVote.getContext() is FragmentActivity) {
            ElectionActivity.start(holder.binding.root.getContext() as FragmentActivity, item.from as ElectionActivity.Companion.From, 1)
        }
    }
}
