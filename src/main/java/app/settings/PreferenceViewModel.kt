/*
 * Manages the categories a user can follow and which of them are followed. loadCategories fills
 * the category list from local storage, or from the network when storage is empty.
 * savePreferenceCategories writes a chosen id list into the stored auth model and then calls
 * syncCategory. syncCategory sends that list to the server on its own IO scope; on success it
 * stores the returned user, posts events and starts a push task. Results reach the UI through
 * saveResult and syncResult, set with postValue so background threads can write them.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.CancelPredicate
import app.api.FlowOptions
import app.bus.post
import app.bus.postSticky
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import api.UserApiHolder
import api.UserSession
import com.telrenia.android.localnews.core.eventbus.PreferenceEvent
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.network.req.PreferenceReq
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.PreferenceRes
import com.tencent.mmkv.MMKV
import text.holder.MmkvNewsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class PreferenceViewModel : ViewModel() {

    val repository = MmkvNewsRepository()

    val categories = MutableLiveData<List<NewsCategory>>()
    /**
     * Backing copy of the last loaded list, written only by the IO coroutine in loadCategories.
     */
    private val cacheCategories: MutableList<NewsCategory> = ArrayList()

    val saveResult = MutableLiveData<Boolean>()

    val syncResult = MutableLiveData<Boolean>()

    /** The categories one may follow: the stored list, else the server's. */
    fun loadCategories() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            var list = repository.getNewsMediaCategoryList(fromNet = false)
            // Uses the network only when the stored list is empty.
            if (list.isEmpty()) list = repository.getNewsMediaCategoryList(fromNet = true)
            cacheCategories.clear()
            cacheCategories.addAll(list)
            // Posts a fresh copy so observers never hold the cache that a later load clears.
            categories.postValue(ArrayList(cacheCategories))
        }
    }

    fun isCategoryFollowed(category: NewsCategory?): Boolean {
        if (null == category) {
            return false
        }
        // Also returns false when no id list is stored at all.
        return UserSession.getPreferenceCategoryIds()?.contains(category.id) ?: false
    }

    fun savePreferenceCategories(ids: List<Int>) {
        // A user with no stored category list gets a new one. Without an auth model nothing is
        // saved: saveResult posts false and the sync reports false.
        val authModel = UserSession.getAuthModel()
        authModel?.apply {
            (user.preferenceCategories ?: ArrayList<Int>().also { user.preferenceCategories = it }).let {
                // Clears before adding so the stored list ends up equal to ids instead of growing
                // with each save.
                it.clear()
                it.addAll(ids)
                UserSession.saveAuthModel(this)
                UserSession.clearUser()
                UserSession.getVisibleConfig()
            }
        }
        // True only means the local save happened; the server's answer arrives later through
        // syncResult.
        saveResult.postValue(authModel != null)
        syncCategory(syncResult)
    }

    companion object {

        fun syncCategory(syncResult: MutableLiveData<Boolean>? = null) {
            // Uses a standalone scope rather than viewModelScope, so the request keeps running
            // after the ViewModel is cleared; a null syncResult just skips the posts.
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                var authModel = UserSession.getAuthModel()
                val followedCategories = authModel?.user?.preferenceCategories
                // When no categories are stored, nothing is sent and syncResult posts false.
                if (followedCategories == null) {
                    syncResult?.postValue(false)
                } else {
                    val api = UserApiHolder
                    api.sendFlow(
                        api.flowResp {
                            updatePreferenceRx(PreferenceReq(followedCategories))
                        },
                        FlowOptions(true, object : CancelPredicate {
                            override fun isCancellation(e: Throwable): Boolean {
                                return e is CancellationException
                            }
                        }),
                        {
                            try {
                                // Records the failed sync under this MMKV key; any exception from
                                // MMKV is swallowed, so syncResult still receives false.
                                MMKV.defaultMMKV().encode("key_save_preference_success", false)
                            } catch (e: Exception) {
                                e.toString()
                            }
                            syncResult?.postValue(false)
                        }
                    ) { preferenceRes: PreferenceRes ->
                        UserSession.syncUserLocation(preferenceRes.user)
                        try {
                            MMKV.defaultMMKV().encode("key_save_preference_success", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                        // Reads the auth model again because it may have changed while the request
                        // ran; the stored user is kept when the response carries none.
                        authModel = UserSession.getAuthModel()
                        authModel?.apply {
                            preferenceRes.user?.let { user = it }
                            UserSession.saveAuthModel(this)
                            UserSession.notifyUserChanged()
                        }
                        PreferenceEvent(true).post()
                        syncResult?.postValue(true)
                        // When the push task finishes, a sticky RefreshUserEvent is posted, so
                        // later subscribers also receive it.
                        PushNotifyTask.instance.enqueue(object : PushNotifyTask.Callback {
                            override fun onFinished() {
                                RefreshUserEvent().postSticky()
                            }
                        })
                    }
                }
            }
        }
    }

}
