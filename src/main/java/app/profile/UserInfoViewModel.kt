/*
 * Holds LiveData results for profile edits and runs each update on the IO dispatcher in
 * viewModelScope, so the work stops when the view model is cleared. Each update builds a one-key
 * argument map, calls the user API and reports with postValue, since it runs off the main thread.
 * Nickname and photo results share one Triple shape: success flag, message string resource id (0
 * on success) and the value sent.
 */
package app.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrenia.android.dailynews.R
import api.UserApiHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class UserInfoViewModel : ViewModel() {

    val nicknameResult = MutableLiveData<Triple<Boolean, Int, String>>()
    /**
     * Gets the requested language on success and an empty string when the request fails or returns
     * no data.
     */
    val languageResult = MutableLiveData<String>()
    val photoResult = MutableLiveData<Triple<Boolean, Int, String>>()

    fun updateAppLanguage(language: String) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val args = HashMap<String, String>()
            args["app_lang"] = language
            val ret = UserApiHolder.request { updateUserInfo(args) }
            val response = ret.data
            if (ret.error != null || response == null) {
                languageResult.postValue("")
                return@launch
            }
            // Only a zero code posts the language; any other code leaves languageResult unchanged.
            if (response.code == 0) {
                languageResult.postValue(language)
            }
        }
    }

    fun updateUserInfo(nickName: String) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val args = HashMap<String, String>()
            args["nickname"] = nickName
            val ret = UserApiHolder.request { updateUserInfo(args) }
            val response = ret.data
            if (ret.error != null || response == null) {
                nicknameResult.postValue(
                    Triple(
                        false,
                        R.string.App_Comment_Failed_Network,
                        nickName
                    )
                )
                return@launch
            }

            // Code -5014 is tested before the generic failure check so it gets its own message,
            // App_Nickname_Wrong2, not the network one.
            if (response.code == -5014) {
                nicknameResult.postValue(
                    Triple(
                        false,
                        R.string.App_Nickname_Wrong2,
                        nickName
                    )
                )
                return@launch
            }

            if (response.code != 0 || response.data == null) {
                nicknameResult.postValue(
                    Triple(
                        false,
                        R.string.App_Comment_Failed_Network,
                        nickName
                    )
                )
                return@launch
            }

            nicknameResult.postValue(
                Triple(
                    true,
                    0,
                    nickName
                )
            )
        }
    }
}
