/*
 * Click handler that opens the privacy terms screen and logs a click event chosen by entry point:
 * the Me about page when fromMe is true, otherwise the new-user news preference guide.
 */
package app.news.util

import android.content.Context
import android.view.View
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import policy.PrivacyType

class PrivacyClickListener(private val context: Context, private val fromMe: Boolean) :
    (View) -> Unit {
    override fun invoke(view: View) {
        PrivacyTermsActivity.start(
            context,
            PrivacyType.PRIVACY
        )
        if (fromMe) Analytics.tracker.logEvent("Me_About_Privacy_Click") else Analytics.tracker.logEvent(
            "NewUserGuide_NewsPreference_Privacy_Click"
        )
    }
}
