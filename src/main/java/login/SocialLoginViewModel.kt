package login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.news.util.NewsCoroutines
import app.news.util.thirdLogin
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.req.LoginReq
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The login screen's sign-in with a third-party account (type 1 Google account, 2 Facebook,
 * 3 Google One Tap): the backend signs the account in through /api/user/thirdLogin and
 * loginResult tells the screen whether it did (Facebook's comes through ThirdAuthStoreCoroutine,
 * which keeps its profile first). A language change restarts the app instead.
 */
class SocialLoginViewModel : ViewModel() {
    val loginResult = MutableLiveData<Boolean>()

    fun login(type: Int, account: String, extra: String) {
        thirdPartyLogin(type, account, extra)
    }

    fun thirdPartyLogin(type: Int, account: String, token: String) {
        // A Google account (type 1: its email and photo) is kept as the me tab's Google sign-in (ThirdAuthModel
        // type 3, which the me tab and Sign out know) before the request, as One Tap keeps its own: thirdLogin
        // posts the me tab's RefreshUserEvent before its success path. The backend's refusal drops it.
        if (type == 1) MMKV.defaultMMKV().encode("third_auth_key", GsonProvider.getGson().toJson(ThirdAuthModel(account, token, 3)))
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            thirdLogin(LoginReq(type, token, account), {
                if (type == 1) MMKV.defaultMMKV().removeValueForKey("third_auth_key")
                loginResult.postValue(false)
            }) { loginResult.postValue(true) }
        }
    }
}
