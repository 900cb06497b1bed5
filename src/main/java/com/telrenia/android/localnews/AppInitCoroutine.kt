/*
 * Runs the app's one-time startup work as a suspend function: it reads saved flags from MMKV,
 * starts the analytics tracker with a repeating flush, initializes Firebase, and turns off
 * Facebook's automatic event logging. Next it rebuilds the launcher shortcuts once per install,
 * and registers a network callback and three broadcast receivers on the application. Each MMKV
 * read falls back to false when it throws, so a storage failure repeats first-run work rather than
 * skipping it. Background tasks start only after a 3-second suspension at the end, so the caller's
 * coroutine must live that long.
 */
package com.telrenia.android.localnews

import app.news.util.Analytics
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.background.NetworkChangeCallback
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import executor.AppExecutors
import kotlinx.coroutines.delay
import language.LanguageHelper
import location.LocationHelper
import app.receiver.HomeWatcherReceiver
import app.receiver.ScreenStateReceiver
import app.push.resident.ResidentRefreshReceiver
import task.TaskRunner
import app.news.util.AppLogger
import util.AppState
import app.news.util.ReportRegisterListener
import java.util.concurrent.TimeUnit

class AppInitCoroutine(
    private val application: NewsApplication,
) {

    suspend fun run() {
        LocationHelper.applyWeatherUnitType()
        TaskRunner.run(NewsApplication.INSTANCE, null)
        val app = NewsApplication.INSTANCE
        // If decodeBool throws, for example because MMKV is not ready, the value is treated as
        // false, the same as a first launch.
        AppState.firstInteractBooted = try {
            MMKV.defaultMMKV().decodeBool("first_interact_booted", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!AppState.firstInteractBooted) {
            // Analytics.initialized is only ever set to true here, and only while the
            // first-interaction flag is still false.
            Analytics.initialized = true
        }
        val tracker = Analytics.tracker
        tracker.listener = ReportRegisterListener(app)
        tracker.initialize(app, LanguageHelper.getUserLanguage())
        val future = tracker.flushFuture
        // A new periodic flush is scheduled only when none exists or the previous one has
        // finished, so calling run twice does not stack flushes; with 60000 ms as both delay and
        // period, the first flush comes one minute after run and then every minute.
        if (future == null || future.isDone) {
            tracker.flushFuture = AppExecutors.instance.scheduler.scheduleAtFixedRate(
                { tracker.flush() },
                60000L,
                60000L,
                TimeUnit.MILLISECONDS
            )
        }
        // Clearing before addAll keeps a repeated run from leaving duplicate names in the
        // tracker's ignore list.
        tracker.ignoredActivities.clear()
        tracker.ignoredActivities.addAll(AppLifecycleCallbacks.excludedActivityNames)

        val firebaseContext = NewsApplication.INSTANCE
        // The AppLogger flag keeps initializeApp from being called a second time if run is invoked
        // again.
        if (!AppLogger.firebaseInitialized) {
            FirebaseApp.initializeApp(firebaseContext)
            AppLogger.firebaseInitialized = true
        }

        FacebookSdk.setAutoLogAppEventsEnabled(false)

        val context: Context = application
        val shortcutCreated = try {
            MMKV.defaultMMKV().decodeBool("mmkv_create_short_cut_update", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        // The rebuild runs while the MMKV flag is false, and that includes when reading the flag
        // fails.
        if (!shortcutCreated) {
            // All six ids are removed, but only shorts, local and foryou are pushed again, so
            // weather, top and offline shortcuts are dropped from the launcher.
            val removeList = arrayListOf<String>()
            removeList.add("weather")
            removeList.add("top")
            removeList.add("offline")
            removeList.add("shorts")
            removeList.add("local")
            removeList.add("foryou")
            ShortcutManagerCompat.removeDynamicShortcuts(NewsApplication.INSTANCE, removeList)

            // All three shortcuts open the same SplashActivity, and only the intent action differs
            // between them.
            val shortsShortcut = ShortcutInfoCompat.Builder(context, "shorts")
                .setShortLabel(context.getString(R.string.App_Home_Video))
                .setLongLabel(context.getString(R.string.App_Home_Video))
                .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_shorts))
                .setIntent(Intent().apply {
                    action = "com.telrenia.android.dailynews.intent.shorts"
                    setClassName(
                        "com.telrenia.android.dailynews",
                        "com.telrenia.android.localnews.ui.splash.SplashActivity"
                    )
                })
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, shortsShortcut)

            val localShortcut = ShortcutInfoCompat.Builder(context, "local")
                .setShortLabel(context.getString(R.string.App_Name))
                .setLongLabel(context.getString(R.string.App_Name))
                .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_localnews))
                .setIntent(Intent().apply {
                    action = "com.telrenia.android.dailynews.intent.local"
                    setClassName(
                        "com.telrenia.android.dailynews",
                        "com.telrenia.android.localnews.ui.splash.SplashActivity"
                    )
                })
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, localShortcut)

            val foryouShortcut = ShortcutInfoCompat.Builder(context, "foryou")
                .setShortLabel(context.getString(R.string.App_Home_Foryou))
                .setLongLabel(context.getString(R.string.App_Home_Foryou))
                .setIcon(
                    IconCompat.createWithResource(context, R.drawable.shortcut_foryou)
                )
                .setIntent(Intent().apply {
                    action = "com.telrenia.android.dailynews.intent.foryou"
                    setClassName(
                        "com.telrenia.android.dailynews",
                        "com.telrenia.android.localnews.ui.splash.SplashActivity"
                    )
                })
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, foryouShortcut)

            // The flag is written only after all three pushes finish, so if a push throws, the
            // next run retries the whole rebuild; a failed write is swallowed and has the same
            // effect.
            try {
                MMKV.defaultMMKV().encode("mmkv_create_short_cut_update", true)
            } catch (e: Exception) {
                e.toString()
            }

        }

        with(application) {
            // The callback is registered with a NetworkRequest built with no added options, so it
            // hears changes for the default request rather than one specific transport.
            val networkCallback = NetworkChangeCallback()
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback
            )
            // On API 26 and above the overload with a flags argument is used; older devices get
            // the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                    ResidentRefreshReceiver(),
                    IntentFilter("com.telrenia.android.dailynews.resident.refresh"),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                registerReceiver(
                    ResidentRefreshReceiver(),
                    IntentFilter("com.telrenia.android.dailynews.resident.refresh")
                )
            }

            // Screen on, screen off and user-present broadcasts reach only receivers registered at
            // runtime, which is why this receiver is registered here.
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                    ScreenStateReceiver(),
                    filter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                registerReceiver(
                    ScreenStateReceiver(),
                    filter
                )
            }
            // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for
            // example by the home key.
            val iFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                    HomeWatcherReceiver(),
                    iFilter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                registerReceiver(
                    HomeWatcherReceiver(),
                    iFilter
                )
            }
        }
        // delay can be cancelled, so if the calling coroutine is cancelled within these 3 seconds,
        // initBackgroundTasks never runs.
        delay(3 * 1000)
        NewsApplication.initBackgroundTasks(application)
    }

}
