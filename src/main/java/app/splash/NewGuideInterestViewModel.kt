/*
 * Holds the language result posted by UpdateAppLanguageTask, which is empty on failure.
 */
package app.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NewGuideInterestViewModel : ViewModel() {
    val languageResult = MutableLiveData<String>()
}
