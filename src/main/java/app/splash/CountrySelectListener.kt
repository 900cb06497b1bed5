/*
 * Click callback for a country list: when the clicked item is a CountryBean, it becomes the
 * activity's selected country, and a region-edit event is logged only when the choice changes.
 */
package app.splash

import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.model.CountryBean
import com.telrenia.android.localnews.ui.splash.NewGuideCountryActivity

class CountrySelectListener(private val activity: NewGuideCountryActivity) : (View, Any) -> Unit {
    override fun invoke(view: View, any: Any) {
        if (any is CountryBean) {
            with(activity) {
                // Picking the already selected country logs nothing, though the assignment below
                // still runs.
                if (selectedCountry != any.iso) {
                    if (fromGuide) {
                        Analytics.trackEvent("Sum_Edit_Region", "From", "NewGuide")
                    } else {
                        Analytics.trackEvent("Sum_Edit_Region", "From", "Location")
                    }
                }
                selectedCountry = any.iso
            }
        }
    }
}
