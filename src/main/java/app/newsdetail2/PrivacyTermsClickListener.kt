/*
 * Click handler that opens the privacy terms screen for the AI privacy type, using the context
 * given at construction and ignoring the clicked view.
 */
package app.newsdetail2

import android.content.Context
import android.view.View
import policy.PrivacyType
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity

class PrivacyTermsClickListener(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        PrivacyTermsActivity.start(
            context,
            PrivacyType.AI_PRIVACY
        )
    }
}
