/*
 * Forwards the admin, city and code strings unchanged, in that order, to the activity's
 * onFeedbackSubmit.
 */
package com.telrenia.android.localnews.ui.settings

class CitySearchResultLambda(private val activity: CitySearchActivity) : Function3<String, String, String, Unit> {
    override fun invoke(admin: String, city: String, code: String) {
        activity.onFeedbackSubmit(admin, city, code)
    }
}
