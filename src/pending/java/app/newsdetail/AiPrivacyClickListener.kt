/*
 * Opens PrivacyTermsActivity through its launcher from the holder's activity with the AI_PRIVACY
 * terms; the clicked view is not used.
 */
package app.newsdetail

import android.view.View
import policy.PrivacyType
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import kotlin.jvm.internal.Lambda

class AiPrivacyClickListener(
    private val holder: NewsLastComplianceParagraphViewHolder
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(it: View) {
        PrivacyTermsActivity.launcher.start(holder.activity, PrivacyType.AI_PRIVACY)
    }
}
