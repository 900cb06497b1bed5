/*
 * Combines activity-result, tab-labelling, player-event and refresh callbacks; onActivityResult,
 * invoke and onRefresh branch on kind. The longest path is the one-tap sign-in result. It reads
 * the credential from the result intent, saves a JSON profile snapshot in default MMKV under
 * "third_auth_key", and then calls onLoginSuccess. A missing value or an ApiException leads to
 * onLoginFail instead. Other branches dismiss a dialog, start locating, push track or analytics
 * events to listeners, or refresh a fragment.
 */
package app.callback

import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.category.CategoryFragment
import app.dialog.CameraPermissionDialog
import app.home.LocalFragment
import json.GsonUtil
import app.location.LocationHelper
import app.news.util.Analytics
import app.news.util.LoginViewModel
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.common.api.ApiException
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.tencent.mmkv.MMKV
import com.google.android.exoplayer2.Player
import media.common.util.ListenerSet as MediaListenerSet
import ui.home.news.TodayFragment

// Shared callback object; kind selects which target callback it stands for.
class TaggedCallback(
        val target: Any?,
        val kind: Int) :
        MediaListenerSet.Event<Any?>,
        ListenerSet.Event<Any?>,
        ActivityResultCallback<Any?>,
        TabLayoutMediator.TabConfigurationStrategy,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kind 2 dismisses the camera dialog whatever the result. Kind 5 handles LocationActivity.
     * Every other kind treats target as LoginViewModel and the result as a sign-in ActivityResult.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            2 -> (target as CameraPermissionDialog).dismiss()
            5 -> with(target as LocationActivity) {
                // 0 is PackageManager.PERMISSION_GRANTED. Only when permission is granted is the
                // event logged and locating started; updateLocation runs in both cases.
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    Analytics.logParamEvent("Location_Permission_Opened", "location", "CityChoose")
                    LocationHelper.startLocating(this)
                }
                LocationHelper.updateLocation(this)
            }
            else -> with(target as LoginViewModel) {
                val activityResult = result as ActivityResult
                try {
                    // getSignInCredentialFromIntent throws ApiException when the intent carries no
                    // usable credential, which lands in the outer catch.
                    val signInCredential =
                            oneTapClient.getSignInCredentialFromIntent(activityResult.data)
                    val googleIdToken = signInCredential.z
                    // A null token fails and returns before anything is logged or stored.
                    if (googleIdToken == null) {
                        onLoginFail?.invoke()
                        return
                    }
                    Analytics.logEvent("Me_Login_AutoGoogle_Login_Success")
                    val nickName = signInCredential.u
                    val avatar = signInCredential.x?.toString()
                    // TextUtils.isEmpty treats null as empty, so a missing n also fails. By this
                    // point the success event has already been logged.
                    if (TextUtils.isEmpty(signInCredential.n)) {
                        onLoginFail?.invoke()
                        return
                    }
                    // The constant 3 given here is also the first argument to onLoginSuccess.
                    val thirdAuthModel =
                            ThirdAuthModel(
                                    nickName,
                                    avatar.toString(),
                                    3
                            )
                    // Both nested catches swallow storage errors, so a failed write to MMKV never
                    // stops onLoginSuccess from running.
                    try {
                        MMKV.defaultMMKV()
                        val validString =
                                GsonUtil.getGson().toJson(thirdAuthModel)
                        try {
                            MMKV.defaultMMKV()
                                    .encode("third_auth_key", validString)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    } catch (e: Exception) {
                        e.toString()
                    }
                    onLoginSuccess?.invoke(
                            3,
                            signInCredential.n,
                            googleIdToken
                    )
                } catch (e: ApiException) {
                    // Only ApiException is caught here; any other exception type escapes
                    // onActivityResult.
                    e.printStackTrace()
                    e.message
                    onLoginFail?.invoke()
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
        // For any tab i above 0, LocalFragment.cacheCity must hold at least i entries, each a
        // FollowCityListItem; otherwise the index or the cast throws.
        val fragment = target as LocalFragment
        // Tab 0 is the current city. Later tabs read cacheCity one position back, e.g.
        // i=3 reads cacheCity[2].
        tab.setText(if (i == 0) LocationHelper.currentCityName() else (LocalFragment.cacheCity[i - 1] as FollowCityListItem).getShowName())
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            // Kind 0 sends each listener the tracks from the target's track selector result. Every
            // other kind forwards to a static helper.
            0 -> (p1 as Player.Listener).onTracksChanged((target as PlaybackInfo).trackSelectorResult.tracks)
            else -> AnalyticsCollector.W(target as AnalyticsListener.EventTime, p1 as AnalyticsListener)
        }
    }

    /**
     * Kind 4 clears and refreshes the Today page and logs both a show event and a refresh click.
     * Every other kind refreshes categories without logging.
     */
    override fun onRefresh() {
        when (kind) {
            4 -> with(target as TodayFragment) {
                clearAndRefresh()
                Analytics.logEvent("Home_Today_Show")
                Analytics.logParamEvent("Sum_Refresh_Click", "From", getString(R.string.App_Date_Today))
            }
            else -> with(target as CategoryFragment) {
                refreshCategories()
            }
        }
    }
}
