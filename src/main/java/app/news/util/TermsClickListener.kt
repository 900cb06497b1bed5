/*
 * A click handler, usable as a (View) -> Unit function, that opens the privacy terms screen with
 * PrivacyType.TERMS and then logs an analytics event named according to whether it came from the
 * about page.
 */
package app.news.util

import android.content.Context
import android.view.View
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import policy.PrivacyType

class TermsClickListener(
    private val context: Context,
    private val fromAboutPage: Boolean,
) : (View) -> Unit {
    override fun invoke(v: View) {
        PrivacyTermsActivity.start(context, PrivacyType.TERMS)
        if (fromAboutPage) {
            Analytics.tracker.track("Me_About_Service_Click")
        } else {
            Analytics.tracker.track("NewUserGuide_NewsPreference_Service_Click")
        }
    }
}
