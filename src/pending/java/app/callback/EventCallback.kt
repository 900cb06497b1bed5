/*
 * Lets one object stand in for several unrelated callback interfaces by holding a `source` object
 * and casting it to whatever type the called method needs. Each overridden method works on its
 * own, and `kind` is read only by `invoke`. The two constructor fields are the only shared state.
 * A `source` of the wrong type for the method that gets called fails with a ClassCastException at
 * run time.
 */
package app.callback

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import app.home.CitySearchFragment
import app.news.util.Analytics
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.util.ListenerSet
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.settings.guide.location.LocationPermissionGuideActivity
import location.CityLocator
import metrics.DroppedEvent
import player.PlayerStatus
import player.VideoPlayer
import storage.EventDatabase
import util.ListenerList

class EventCallback(val source: Any, val kind: Int) : ListenerList.ResultCallback<Any?>,
    com.applovin.exoplayer2.e.a_2.d_2, EventDatabase.Query<Any?, Any?>, ListenerSet.Event<Any?>,
    CacheWriter.ProgressListener, androidx.activity.result.ActivityResultCallback<Any?> {
    /**
     * Activity-result handler for CitySearchFragment. If coarse location is not granted and the
     * `g0.b_2.b` check returns false, it opens the guide screen and stops. Otherwise it checks the
     * permission again and either refreshes the city or reports a failure.
     */
    override fun a(o: Any?) {
        with(source as CitySearchFragment) {
            val host = requireActivity()
            val permission = androidx.core.content.ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Denied for good: send the user to the permission guide screen instead.
            if (permission != PackageManager.PERMISSION_GRANTED &&
                !g0.b_2.b(host, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                val launcher = activityLauncher
                val intent = Intent(NewsApplication.INSTANCE(), LocationPermissionGuideActivity::class.java)
                intent.putExtra("from", "CityChoose")
                // A null launcher means no screen opens, but the method still returns, so the rest
                // of the method is skipped.
                launcher?.a(intent)
                return
            }
            NewsApplication.INSTANCE().run {
                // This branch is also reached when `g0.b_2.b` returned true while the permission
                // is still denied. In that case the else branch sends -1 with an empty string.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Analytics.tracker.logEvent("Location_Permission_Opened", "location", "CityChoose")
                    // If the fragment is detached, `activity` is null and no refresh runs, though
                    // the event above has already been logged.
                    this@with.activity?.let {
                        CityLocator.refreshCityForced(it)
                        CityLocator.onPermissionGranted(it)
                    }
                } else {
                    CityLocator.sendLocationEvent(-1, "")
                }
            }
        }
    }

    /**
     * For each remaining cursor row, column 0 is read as the dropped count and column 1 as the
     * string label. An empty cursor makes no calls, and the result is always null.
     */
    override fun apply(o: Any?): Any? {
        val cursor = o as Cursor
        with(source as EventDatabase) {
            while (cursor.moveToNext()) {
                val count = cursor.getInt(0)
                countDropped(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, cursor.getString(1))
            }
            return null
        }
    }

    /**
     * Kind 0 pushes a player status to a player listener. Every other kind passes the event time
     * and listener to `AnalyticsCollector.x`.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val status = source as PlayerStatus
                val listener = arg as VideoPlayer.Listener
                listener.onStatusChanged(status)
            }
            else -> AnalyticsCollector.x(source as AnalyticsListener.EventTime, arg as AnalyticsListener)
        }
    }

    /**
     * Forwards all three progress values unchanged, with `source` as the first argument.
     */
    override fun onProgress(contentLength: Long, bytesCached: Long, newBytesCached: Long) {
        ProgressiveDownloader.a(source as ProgressiveDownloader, contentLength, bytesCached, newBytesCached)
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (source as com.applovin.exoplayer2.e.p_2).a(timeUs)
    }
}
