/*
 * Click handler that opens PrivacyTermsActivity with AI_PRIVACY using the holder's context. The
 * clicked view itself is ignored.
 */
package app.newsdetail

import android.view.View
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import policy.PrivacyType

class PrivacyTermsClickAction(
    private val holder: BottomBarViewHolder
) : (View) -> Unit {
    override fun invoke(view: View) {
        PrivacyTermsActivity.start(holder.context, PrivacyType.AI_PRIVACY)
    }
}
