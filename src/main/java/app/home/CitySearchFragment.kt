package app.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.settings.LocationViewModel

/**
 * The city search that MainActivity's local tab can show in place of the local fragment; a city
 * the search lacks is reported the way CitySearchActivity reports it.
 */
class CitySearchFragment : Fragment() {
    private val viewModel: LocationViewModel by viewModels()

    fun onFeedbackSubmit(admin: String, city: String, code: String) {
        viewModel.submitReport(admin, city, code)
    }
}
