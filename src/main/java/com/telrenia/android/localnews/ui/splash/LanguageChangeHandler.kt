/*
 * Turns a picked language string into an analytics label, then shows and applies the language on
 * the location screen. A shared ref holds the last language across calls.
 */
package com.telrenia.android.localnews.ui.splash

import com.telrenia.android.dailynews.R
import app.news.util.Analytics
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LanguageChangeHandler(
    val lastLanguage: Ref.ObjectRef<String>,
    val activity: NewGuideLocationActivity
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(language: String) {
        // Picking the current language again does nothing, so the event and applyLanguage fire
        // only on a real change.
        if (language != lastLanguage.element) {
            lastLanguage.element = language
            // Both English options map to one label chosen by the stored country: stored "CA"
            // gives "Canada_English", while "MX" or nothing gives "US_English".
            val analyticLan = if (language == activity.getString(R.string.App_English_Canada) || language == activity.getString(R.string.App_English_US)) {
                val country = try {
                    MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
                } catch (e: Exception) {
                    // A read failure falls back to an empty country, which then counts as US.
                    e.toString()
                    ""
                }
                // No stored country counts as US
                val realCountry = if (country.isEmpty()) "US" else country
                if (realCountry == "CA") "Canada_English" else "US_English"
            } else if (language == activity.getString(R.string.App_Spanish_US)) {
                "US_Spanish"
            } else if (language == activity.getString(R.string.App_French_Canada)) {
                "Canada_French"
            } else language
            Analytics.tracker.logEvent("Location_ChangeLanguage_Click", "From", analyticLan)
            activity.binding.language.setText(lastLanguage.element)
            activity.applyLanguage(language, activity)
        }
    }
}
