/*
 * Carries the true or false outcome that updateCityCoroutine posts.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CountrySelectViewModel : ViewModel() {

    val updateResult: MutableLiveData<Boolean> = MutableLiveData()
}
