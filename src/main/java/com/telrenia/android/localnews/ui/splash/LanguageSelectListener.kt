/*
 * Reacts to a language picked in the popup. It shows the language, logs edit events, then chooses
 * a country from the country-to-language map. Without a signed-in user, the default pick from the
 * map is used. With a user, the language's country list is shown and the user's last country is
 * preselected when present.
 */
package com.telrenia.android.localnews.ui.splash

import api.UserSession
import app.news.util.Analytics
import location.LocationHelper
import ui.pop.LanguagePopupWindow

class LanguageSelectListener(
    val activity: NewGuideCountryActivity
) : LanguagePopupWindow.OnLanguageSelectedListener {
    override fun onLanguageSelected(language: String) {
        activity.binding.currentLanguage.setText(language)
        // The trimmed displayed text is used for the code lookup, so stray spaces in the picked
        // string do not break matching.
        val trimmedLanguage = activity.binding.currentLanguage.text.toString().trim()
        Analytics.tracker.logEvent("Sum_Edit_Language", "From", if (activity.fromGuide) "NewGuide" else "Location")
        Analytics.tracker.logEvent("Sum_Edit_Region", "From", if (activity.fromGuide) "NewGuide" else "Location")
        val countryLangMap = LocationHelper.buildCountryLanguageMap(activity)
        if (UserSession.getUser() == null) {
            activity.selectCountryFromMap(countryLangMap)
        } else {
            val user = UserSession.getUser()
            if (user != null) {
                // "US" stays selected only until a map key matches or selectCountryFromMap picks
                // again.
                activity.selectedCountry = "US"
                val languageCode = LocationHelper.getLanguageCode(activity, trimmedLanguage)
                var isSelected = false
                // Map keys are unique, so at most one entry matches the language code.
                for (entry in countryLangMap.entries) {
                    val key = entry.key
                    val countryList = entry.value
                    if (key == languageCode) {
                        // Prefer the user's last country when it is available for this language
                        val same = countryList.filter { it.iso == user.lastCountry }
                        // With countries [CA, US] and lastCountry US, US is chosen. With
                        // lastCountry MX, the first entry, CA, is chosen.
                        val iso = if (same.isEmpty()) countryList[0].iso else same[0].iso
                        activity.selectedCountry = iso
                        activity.countryAdapter?.updateData(countryList, iso)
                        isSelected = true
                    }
                }
                // No matching language code falls back to the same default pick used for guests.
                if (!isSelected) {
                    activity.selectCountryFromMap(countryLangMap)
                }
            }
        }
    }
}
