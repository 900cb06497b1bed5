/*
 * MeViewModel backs the account and settings screen. It exposes LiveData and Flows for the notice
 * badge, third-party sign-in state and cache size, and reads and writes MMKV keys for unread
 * counts, the remind sequence and stored auth models. cacheRefresh is a counter shared by refresh,
 * cacheSizeFlow and newsCacheFlow: bumping it makes newsCacheFlow recount the cache. mClient and
 * mRemindSeq are held between calls. Background work runs on Dispatchers.IO with
 * NewsCoroutines.exceptionHandler, and most of it is launched in viewModelScope.
 */
package app.home

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.NewsCoroutines
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NoticeBadgeEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import androidx.lifecycle.asFlow
import api.UserApiHolder
import api.UserSession
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.model.AuthModel
import kotlinx.coroutines.launch
import json.GsonProvider

class MeViewModel : ViewModel() {

    val noticeBadgeLive = MutableLiveData<Int>()
    val googleAuthLive = MutableLiveData<Boolean>()
    val facebookAuthLive = MutableLiveData<Boolean>()
    val thirdAuthLive = MutableLiveData<Boolean>()

    /**
     * Opened once when the ViewModel is built; cleanNewsNoticeBadge and showNoticeBadge fetch the
     * instance again instead of using this field.
     */
    val newsDb = NewsDb.getInstance(NewsApplication.INSTANCE)

    /**
     * cleanNewsNoticeBadge copies this into "check_notice_remind_seq" only when it is larger, so
     * that path never lowers the stored sequence.
     */
    var mRemindSeq: Long = 0
    /**
     * Built on the first Google sign-out and reused after that, so the options are applied only
     * once.
     */
    var mClient: GoogleSignInClient? = null

    /**
     * The flag only picks which LiveData goes to logout, which then runs on the IO dispatcher.
     */
    fun refreshAuthState(isFacebook: Boolean) {
        val liveData = if (isFacebook) facebookAuthLive else googleAuthLive
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            logout(this@MeViewModel, liveData)
        }
    }

    /**
     * Walks the tree recursively: a file gives its length and a directory gives the sum of its
     * children, e.g. files of 100 and 200 bytes plus a subfolder holding 50 bytes give 350. A null
     * dir gives 0, and a null listFiles result adds nothing. Any exception ends this level early
     * and returns what was summed so far.
     */
    fun getDirSize(dir: File?): Long {
        if (dir == null) {
            return 0
        }
        var size = 0L
        try {
            if (!dir.isDirectory) {
                return dir.length()
            }
            val files = dir.listFiles()
            files?.let {
                for (file in it) {
                    size += getDirSize(file)
                }
            }
        } catch (e: Exception) {
        }
        return size
    }

    fun cleanNewsNoticeBadge() {
        // A new scope rather than viewModelScope, so this work is not cancelled when the ViewModel
        // is cleared.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            NewsDb.getInstance(NewsApplication.INSTANCE).getRegionDao().deleteExpired()
            try {
                MMKV.defaultMMKV().encode("unread_notice_count", 0L)
            } catch (e: Exception) {
                e.toString()
            }
            val remindMax = try {
                MMKV.defaultMMKV().decodeLong("check_notice_remind_seq")
            } catch (e: Exception) {
                e.toString()
                0L
            }
            // Example: stored 5 with mRemindSeq 8 writes 8; stored 10 is left alone.
            if (remindMax < mRemindSeq) {
                try {
                    MMKV.defaultMMKV().encode("check_notice_remind_seq", mRemindSeq)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }

    /**
     * collectLatest never ends on a database flow, so each call adds another collector that lives
     * until viewModelScope is cancelled.
     */
    fun getRead() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            newsDb.newsDao().observeUnreadCount().collectLatest {
                noticeBadgeLive.postValue(it)
            }
        }
    }

    /**
     * The branch is chosen by the stored model's type, not by isFacebook, which only shapes the
     * success and failure handlers. If the key is missing, the JSON is bad or the type is unknown,
     * nothing is signed out and nothing is posted.
     */
    fun signOutThirdAuth(activity: FragmentActivity, isFacebook: Boolean) {
        val thirdAuth = try {
            try {
                MMKV.defaultMMKV().decodeString("third_auth_key") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }.let { authStr ->
                GsonProvider.gson().fromJson(authStr, ThirdAuthModel::class.java)
            }
        } catch (e: Exception) {
            e.toString()
            null
        }
        val successHandler: () -> Unit = {
            if (isFacebook) {
                viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    DelAccountTask(this@MeViewModel).run()
                }
            } else {
                refreshAuthState(false)
            }
        }
        // Only the Google branch below wires this up, because the Facebook branch always calls
        // successHandler.
        val failureHandler: () -> Unit = {
            if (isFacebook) facebookAuthLive.postValue(false) else googleAuthLive.postValue(false)
        }
        thirdAuth?.let {
            when (it.type) {
                2 -> {
                    val loginManager = LoginManager.getInstance()
                    // logOut clears the access token, authentication token and profile, and turns
                    // express login off.
                    loginManager.logOut()
                    successHandler()
                }
                3 -> {
                    val googleSignInOptions: GoogleSignInOptions =
                        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(activity.getString(R.string.default_web_client_id))
                            .requestEmail().build()
                    // signOut is asynchronous, and the listeners below run when the task settles.
                    mClient = mClient ?: GoogleSignIn.getClient(activity, googleSignInOptions)
                    mClient?.signOut()
                        ?.addOnCompleteListener(CompleteCallbackListener(successHandler) as com.google.android.gms.tasks.OnCompleteListener<Void>)
                        ?.addOnCanceledListener { failureHandler() }
                        ?.addOnFailureListener { failureHandler() }
                }
            }
        }
    }

    /**
     * Adds the "resident_push" row count to the stored unread count and caps the sum at 99, e.g.
     * 70 + 40 shows 99 and 3 + 2 shows 5. It is posted as a sticky event only if the holder has an
     * EventBusViewModel.
     */
    suspend fun showNoticeBadge() {
        val currentCount = NewsDb.getInstance(NewsApplication.INSTANCE).getRegionDao()
            .countByKey("resident_push") ?: 0
        val oldCount = try {
            MMKV.defaultMMKV().decodeLong("unread_notice_count")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        val dotCount = min(currentCount + oldCount.toInt(), 99)
        if (dotCount >= 0) {
            (ViewModelHolder.getViewModel() as EventBusViewModel?)
                ?.postSticky(false, NoticeBadgeEvent::class.java.name, NoticeBadgeEvent(dotCount))
        }
    }

    /** Bumped to recount the cache on the settings screen. */
    private val cacheRefresh = MutableStateFlow(0)

    fun refresh() {
        // StateFlow emits only when the value changes, so the increment is what re-triggers
        // newsCacheFlow.
        cacheRefresh.value++
    }

    /**
     * Emits the counter itself, current value first, rather than a byte count.
     */
    fun cacheSizeFlow(): Flow<Int> = cacheRefresh

    /**
     * Collectors receive null before googleAuthLive has delivered anything.
     */
    fun googleAuthFlow(): Flow<Boolean?> = googleAuthLive.asFlow().onStart { emit(null) }

    /** The cache the settings screen shows: the stored news plus the cache folders. */
    fun newsCacheFlow(): Flow<String> = cacheRefresh.map {
        // Keeps the last value flowNews emits, or 0 if it emits none. Stored news is added to the
        // internal cache folder, and the external cache is passed separately.
        var newsSize = 0L
        flow<Long> { flowNews(this@MeViewModel) }.collect { newsSize = it }
        val context = NewsApplication.INSTANCE
        CacheSizeFormatter(newsSize + getDirSize(context.cacheDir), getDirSize(context.externalCacheDir)).format()
    }

    /** Clears the caches; thirdAuthLive reports the end. */
    fun cleanCache(): Job = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        CleanCacheTask(this@MeViewModel).run()
    }

    /** The notice badge: with remote, the unread count is fetched from the backend first. */
    suspend fun refreshNoticeBadge(remote: Boolean = true) {
        // With remote, noticeRemindJob takes this ViewModel; otherwise the badge is rebuilt from
        // local data only.
        if (remote) noticeRemindJob(this) else showNoticeBadge()
    }

    /** Reloads the user's power (VIP) from the backend into the stored session. */
    suspend fun userCenterPower() {
        // Any missing layer of the response returns here, leaving the session untouched.
        val power = UserApiHolder.request { fetchUserPower() }.data?.data?.userPower ?: return
        // A missing or unparseable stored model also returns, so the fetched power is dropped.
        val auth = try {
            GsonProvider.getGson().fromJson(MMKV.defaultMMKV().decodeString("key_auth_model") ?: "", AuthModel::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        auth.userPower = power
        // Written back under the same key it was read from.
        PushPrefStore.put("key_auth_model", auth)
        // Runs on RefreshPowerEvent: reloading without posting it again ends the loop.
        UserSession.notifyUserChanged()
    }
}
