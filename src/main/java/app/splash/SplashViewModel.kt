/*
 * Splash-screen state held as LiveData; combinedLive merges user-info loading, power and location
 * availability so one observer can react to all three.
 */
package app.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telrenia.android.localnews.model.ext.TripleMediatorLiveData
import com.telrenia.android.localnews.weather.data.WeatherInfo

class SplashViewModel : ViewModel() {
    val userInfoLoaded = MutableLiveData<Boolean>()
    val weatherInfo = MutableLiveData<WeatherInfo>()
    val power = MutableLiveData<Int>()
    val locationEnabled = MutableLiveData<Boolean>()
    val combinedLive: TripleMediatorLiveData<Boolean, Int, Boolean> = TripleMediatorLiveData(userInfoLoaded, power, locationEnabled)

    companion object {
        // JvmField exposes this value to Java callers as a static field.
        @JvmField
        val defaultCode = 0x00
    }
}
