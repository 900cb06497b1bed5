/*
 * Forwards callbacks from several sources to one stored target, cast to the type each callback
 * needs. Kind chooses between two permission results in onActivityResult and between two listener
 * calls in invoke; the other callbacks ignore it. Map clicks re-centre the safety map, earned
 * rewards reach the rewarded ad loader, and a track group becomes a list of track candidates.
 */
package app.callbacks2

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.optimobi.ads.admanager.log.AdLog
import adapters.RewardedAdLoader
import app.dialog.NoticePermissionDialog
import app.news.util.FullScreenPermissionChecker
import app.news.util.Analytics
import androidx.core.content.ContextCompat
import app.news.util.hideKeyboard
import guards.CollectionChecks
import listeners.ActivityCallbacks.ResultCallback
import location.CityLocator
import permissions.ActivityPermissions
import com.google.android.exoplayer2.source.TrackGroup
import push.NoticeHelper
import records.RecordKey
import records.RecordStore
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import seeking.TimestampSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.util.Arrays

class ForwardingCallback(private val target: Any?, private val kind: Int) :
    ResultCallback, DefaultTrackSelector.TrackInfo.Factory, BinarySearchSeeker.TimestampConverter,
    com.applovin.exoplayer2.l.p_2.a_2, ActivityResultCallback<Any?>, GoogleMap.OnMapClickListener,
    OnUserEarnedRewardListener {

    override fun onActivityResult(p1: Any?) {
        when (kind) {
            4 -> {
                val u = target as MainActivity
                // A checkSelfPermission result of 0 means granted. t is true when coarse location
                // is denied and no rationale should be shown, and then nothing follows. Otherwise
                // the city lookup runs only if the permission is granted, so a denial that still
                // allows a rationale also ends without action.
                val t =
                    ContextCompat.checkSelfPermission(u, "android.permission.ACCESS_COARSE_LOCATION") != 0 &&
                            !ActivityPermissions.shouldShowRationale(u, "android.permission.ACCESS_COARSE_LOCATION")
                if (!t) {
                    val hasCoarse =
                        ContextCompat.checkSelfPermission(u, "android.permission.ACCESS_COARSE_LOCATION") == 0
                    if (hasCoarse) {
                        Analytics.logEvent("Location_Permission_Opened", "location", "local")
                        CityLocator.locate(u)
                    }
                }
            }
            else -> {
                val u = target as NoticePermissionDialog
                val application = NewsApplication.INSTANCE
                val isValid = FullScreenPermissionChecker.isGranted(application)
                if (isValid) {
                    val application = NewsApplication.INSTANCE
                    Analytics.refreshUserProperties()
                    FCMService.refreshToken()
                    NoticeHelper.updateNotification(application)
                    RecordStore.putTime(RecordKey.NOTICE_PERMISSION, 0L)
                    Analytics.logEvent(
                        "AllowNotice_Permission_Opened",
                        "location",
                        u.getLocation()
                    )
                }

                // Whether or not the permission was granted, the dialog closes when no action is
                // pending; otherwise it is marked resolved and runs that action.
                val callback = u.pendingAction
                if (callback == null) {
                    u.close()
                } else {
                    u.resolved = true
                    callback.invoke()
                }
            }
        }
    }


    /**
     * Builds one track candidate per track in the group and uses supports[i] for track i, so
     * supports must hold at least trackGroup.length entries.
     */
    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup,
        supports: IntArray
    ): List<Any?> {
        val u = target as DefaultTrackSelector.ChooserParameters
        CollectionChecks.checkNonNegative(4, "initialCapacity")
        // The array starts with room for 4 and grows only when the next element would not fit.
        // With 6 tracks it grows when i reaches 4, and only the first size slots are passed on to
        // build the result.
        var o = arrayOfNulls<Any>(4)
        var i = 0
        var size = 0
        while (i < trackGroup.length) {
            val candidate =
                DefaultTrackSelector.TrackCandidate(rendererIndex, trackGroup, i, u, supports[i])
            val newSize = size + 1
            if (o.size < newSize) {
                o = Arrays.copyOf(o, com.google.common.collect.v_2.b_2.b(o.size, newSize))
            }
            o[size] = candidate
            i++
            size = newSize
        }
        return com.google.common.collect.x_2.n(o, size)
    }

    override fun onMapClick(latLng: LatLng) {
        val u = target as SafetyMapActivity
        u.switchMapModeView()
        u.cancelView()
        u.hideKeyboard()
        val googleMap = u.googleMap
        // Before the map is ready, the screen state is still reset but the camera does not move.
        if (googleMap != null) {
            val cameraUpdate = CameraUpdateFactory.newLatLng(latLng)
            googleMap.moveCamera(cameraUpdate)
        }
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> (p1 as AnalyticsEventListener).onSeekStarted()
            else -> com.applovin.exoplayer2.a.a_2.m(
                target as com.applovin.exoplayer2.a.b_2.a_2,
                p1 as com.applovin.exoplayer2.a.b_2
            )
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val u = target as RewardedAdLoader
        // Only the reward amount is passed on to the loader.
        AdLog.d("third", "[A4G] [激励] 获奖，adId：" + u.adId)
        u.onRewarded(rewardItem.amount)
    }

    override fun timeUsToTargetTime(j: Long): Long {
        val u = target as TimestampSource
        return u.toTargetTime(j)
    }

}
