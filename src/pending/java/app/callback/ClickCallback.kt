/*
 * Bundles seven unrelated callback interfaces into one class. The behaviour depends on the type
 * that target is cast to and, for activity results only, on kind. Each override casts target, and
 * usually its argument, to the type that callback expects, so an object built for one interface
 * throws ClassCastException if it is used as another. then and registerBreadcrumbHandler forward
 * straight to static helpers on the target's class. The other overrides carry their own logic. The
 * only state is the two constructor values, and no call order is enforced.
 */
package app.callback

import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import app.callbacks.PermissionChecker
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.settings.guide.location.LocationPermissionGuideActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.optimobi.ads.admanager.log.AdLog
import ads.adapter.AdInfoConverter
import ads.adapter.AppOpenLoadCallback
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.ListenerSet
import transport.persistence.EventStore

// Shared callback object; kind selects which target callback it stands for.
@Suppress("UNCHECKED_CAST")
class ClickCallback(
        val target: Any?,
        val kind: Int) :
        ListenerSet.Event<Any?>,
        EventStore.Function<Any?, Any?>,
        BreadcrumbSource,
        Continuation<Any?, Any?>,
        ActivityResultCallback<Any?>,
        OnFailureListener,
        OnPaidEventListener {

    /**
     * Groups cursor rows into the target map. Column 0 is the key, and columns 1 and 2 form a
     * Metadata that is added to that key's set. Example: rows (7,a,b) and (7,c,d) leave key 7 with
     * both Metadata in one set. An empty cursor leaves the map unchanged. The method always
     * returns null.
     */
    override fun apply(p1: Any?): Any? {
        with(target as MutableMap<Long, MutableSet<EventStore.Metadata>>) {
            val cursor = p1 as Cursor
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                var dependencies = this[id]
                // The set is created the first time an id is seen, so later rows with the same id
                // append to that set instead of replacing it.
                if (dependencies == null) {
                    dependencies = HashSet()
                    this[id] = dependencies
                }
                dependencies.add(EventStore.Metadata(cursor.getString(1), cursor.getString(2)))
            }
            return null
        }
    }

    override fun then(p1: Task<Any?>): Any? {
        return SessionReportingCoordinator.a(target as SessionReportingCoordinator, p1)
    }

    /**
     * Kind 4 only closes the LocationActivity, whatever the result. Every other kind treats target
     * as TaskActivity and re-checks coarse location permission once the launched screen returns.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            4 -> (target as LocationActivity).finish()
            else -> with((target as TaskActivity)) {
                val permissionState =
                        ContextCompat.checkSelfPermission(
                                this,
                                "android.permission.ACCESS_COARSE_LOCATION"
                        )
                // When permission is still denied and the rationale check returns false, the user
                // is sent to the guide screen instead of being asked again.
                if (permissionState != PackageManager.PERMISSION_GRANTED &&
                        !PermissionChecker.shouldShowRequestPermissionRationale(
                                this,
                                "android.permission.ACCESS_COARSE_LOCATION"
                        )
                ) {
                    val launcher = locationGuideLauncher
                    val intent = Intent(this, LocationPermissionGuideActivity::class.java)
                    // The "from" extra carries "Task" so the guide screen can tell which screen
                    // opened it.
                    intent.putExtra("from", "Task")
                    // If locationGuideLauncher is null, the safe call skips the launch and nothing
                    // happens.
                    launcher?.launch(intent)
                } else {
                    // This branch is reached when permission is granted, or when it is denied but
                    // the rationale check returns true. Only the granted case calls
                    // onLocationPermissionGranted; the denied-with-rationale case does nothing.
                    val granted = ContextCompat.checkSelfPermission(
                            this,
                            "android.permission.ACCESS_COARSE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED
                    if (granted) {
                        onLocationPermissionGranted()
                    }
                }
            }
        }
    }

    /**
     * Replays the target's current isLoading value to one listener per call, through both loading
     * callbacks.
     */
    override fun invoke(p1: Any?) {
        (target as PlaybackInfo).also {
            val player = p1 as Player.Listener
            // onLoadingChanged fires before onIsLoadingChanged for every listener.
            player.onLoadingChanged(it.isLoading)
            player.onIsLoadingChanged(it.isLoading)
        }
    }

    /**
     * The failure runs the target as a no-argument function whatever the exception is.
     */
    override fun onFailure(p1: Exception) {
        val onLoginFail = target as Function0<*>
        p1.localizedMessage
        onLoginFail.invoke()
    }

    /**
     * Logs the paid event, then builds ad info from the constant 5 and the AdValue. The same info
     * goes first to notifyPaid and then to trackPaid.
     */
    override fun onPaidEvent(p0: AdValue) {
        with(target as AppOpenLoadCallback) {
            AdLog.d(loader.tag, "The ad was onPaidEvent.")
            loader.ad.getResponseInfo()

            val toAdInfo =
                    AdInfoConverter.toAdInfo(
                            5,
                            p0
                    )
            loader.notifyPaid(toAdInfo)
            loader.trackPaid(toAdInfo)
        }
    }

    /**
     * Hands the handler, which may be null, to a static helper together with the target proxy.
     */
    override fun registerBreadcrumbHandler(breadcrumbHandler: BreadcrumbHandler?) {
        AnalyticsDeferredProxy.c(target as AnalyticsDeferredProxy, breadcrumbHandler)
    }
}
