/*
 * Application subclass that prepares process-wide services at startup and keeps shared state in
 * its companion. attachBaseContext records the system locale, then onCreate sets up
 * shared-preference handling, MMKV storage, update tracking, ads and global references, registers
 * activity lifecycle callbacks, and hands the rest of startup to coroutines on an IO scope. The
 * companion holds the instance and the language-wrapped context, which onCreate assigns, plus
 * flags, timings and config values read lazily from MMKV. initBackgroundTasks either restarts the
 * process or starts account sync, reschedules periodic workers, sets up Remote Config once and
 * adds a shortcut on the main thread.
 */
package com.telrenia.android.localnews

import json.GsonProvider
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.os.Process
import android.util.Log
import app.background.AddShortcutAction
import app.background.ResetUpdateAction
import app.background.UpdateHandler
import app.background.WarningLogger
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity as NewsNotificationSettingsActivity2
import app.push2.NormalPushActivity
import app.session.RemoteConfigs
import app.session.TokenListener
import app.account.AccountSyncHelper
import app.account.AuthParams
import app.bus.AppGlobals
import ads.AdUtil
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import language.LanguageHelper
import ui.home.video.TaskCompleteListener
import update.UpdateRegistrar
import update.UpdateTracker
import com.knightboot.spwaitkiller.SpWaitKiller
import org.lsposed.hiddenapibypass.HiddenApiBypass
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.multidex.MultiDex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.telrenia.android.localnews.core.push.task.BackgroundWorker
import com.telrenia.android.localnews.core.push.task.PushWorker
import com.telrenia.android.localnews.fcm.FcmPushActivity
import com.telrenia.android.localnews.model.ImageLoadBean
import com.telrenia.android.localnews.network.event.PermissionStatusEvent
import com.telrenia.android.localnews.network.rsp.AppConfig
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.NotifySplashActivity
import com.telrenia.android.localnews.ui.push.CrimeReportPushActivity
import com.telrenia.android.localnews.ui.push.ForceNewsPushActivity
import com.telrenia.android.localnews.ui.push.HistoryTodayNewsPushActivity
import com.telrenia.android.localnews.ui.push.ListenNewsPushActivity
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity
import com.telrenia.android.localnews.ui.push.WeatherPushActivity
import com.nszb.NSZB
import com.tencent.mmkv.MMKV
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

open class NewsApplication : Application() {
    companion object {
        /**
         * Lateinit and assigned in onCreate, so getApplication throws
         * UninitializedPropertyAccessException if called before that.
         */
        lateinit var INSTANCE: NewsApplication
        /**
         * Holds the language-wrapped context, or the application itself when the wrapper returns
         * null; if wrapContext throws, it stays unassigned and requireBaseContext throws.
         */
        lateinit var BaseContext: Context
        @JvmField var permissionChecked = false
        @JvmField var remoteConfigReady = false
        @JvmField var workersStarted = false
        @JvmField var lastActiveTime = -1L
        @JvmField var lastInactiveTime = -1L
        @JvmField var startTime = 0L
        @JvmField val imageLoadBeans = ArrayList<ImageLoadBean>()
        @JvmField val timestamps = HashMap<String, Long>()

        /**
         * -1 marks a value not yet loaded; getPushExpireMillis and getPushEffectiveDays fill their
         * field on first call and keep it for the rest of the process, so later changes to the
         * stored config are not seen.
         */
        @JvmField var cachedNewsCategoryId = -1
        @JvmField var cachedThemeMode = -1
        @JvmField var cachedFontSize = -1
        @JvmField var cachedPushExpire = -1
        @JvmField var cachedPushEffectiveDays = -1
        @JvmField var cachedRefreshInterval = -1
        @JvmField var cachedAdSwitch = -1

        /**
         * Set from the resources in onCreate and updated by onConfigurationChanged.
         */
        @JvmField var isPortrait: Boolean = true

        /** How list images load (0 in full, 1 small, 2 by hand); the app has no setting that changes it. */
        fun getImageMode(): Int = 0

        /** The open news screen: its ids (-1 for none), the time shown and the reading start. */
        @JvmField var currentNewsId = -1L
        @JvmField var currentNewsAutoId = -1L
        @JvmField var newsStayTime = 0L
        @JvmField var readStart = 0L
        @JvmField var readingNewsType = 0
        @JvmField var lastShowEventTime = 0L
        /** Times of the last switch to the foreground and to the background; -1 when reset. */
        @JvmField var foregroundTime = -1L
        @JvmField var backgroundTime = -1L
        /** Set by the splash when the push-enabled report waits for the attribution SDK. */
        @JvmField var pendingPushEnabledReport = false

        /**
         * Gives 1 when DAY_NIGHT_MODE is stored true, else 0, including when the MMKV read fails.
         */
        fun getNightMode(): Int = if (isDayNightMode()) 1 else 0

        /**
         * If UpdateTracker asks for a restart, the process kills itself and none of the later
         * steps run.
         */
        suspend fun initBackgroundTasks(app: NewsApplication) {
            if (UpdateTracker.shouldRestart()) {
                Process.killProcess(Process.myPid())
            } else {
                val authParams = AuthParams(app)
                try {
                    // A failing sync is only printed, so worker scheduling and config setup still
                    // go ahead.
                    AccountSyncHelper.startSync(authParams)
                } catch (th: Exception) {
                    th.printStackTrace()
                }
                // Replace the periodic workers scheduled under each tag
                WorkManager.getInstance(app).cancelAllWorkByTag("BackgroundWorker")
                // Cancelling by tag before enqueueing keeps repeated calls from stacking duplicate
                // periodic jobs, since each enqueue creates new work; 15 minutes is the
                // WorkManager minimum period.
                val req = PeriodicWorkRequest.Builder(BackgroundWorker::class.java, 29L, TimeUnit.MINUTES)
                    .addTag("BackgroundWorker")
                    .build()
                WorkManager.getInstance(app).enqueue(req)

                WorkManager.getInstance(app).cancelAllWorkByTag("PushWorker")
                val req2 = PeriodicWorkRequest.Builder(PushWorker::class.java, 15L, TimeUnit.MINUTES)
                    .addTag("PushWorker")
                    .build()
                WorkManager.getInstance(app).enqueue(req2)
                try {
                    if (!RemoteConfigs.configReady) {

                        // The flag is set before any Firebase call, so a later call skips this
                        // block even if setup below throws or the fetch fails.
                        RemoteConfigs.configReady = true
                        val remoteConfig = FirebaseRemoteConfig.getInstance()
                        val defaultConfig = FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(43200)
                            .build()
                        remoteConfig.setConfigSettingsAsync(defaultConfig)

                        // These defaults answer lookups until fetched values are activated;
                        // NewsDetails_AD_CDTime is an Int while the rest are strings.
                        val defaultsMap = mapOf(
                            "NewsDetails_AD_CDTime" to 60,
                            "LoadPictureDataSwitch" to "0",
                            "AD_ScreenLoad_Time" to "5000",
                            "Sys33_NewUserGuidABTest" to "1",
                            "MetaUnuse" to "1",
                            "MetaLoadStartTime" to "8",
                            "MetaLoadEndTime" to "20",
                            "IsFullscreen" to "1",
                            "InAdCD_Time" to "3"
                        )
                        remoteConfig.setDefaultsAsync(defaultsMap)
                        remoteConfig.fetchAndActivate().addOnCompleteListener(TaskCompleteListener)

                        // Passing true forces a fresh installation auth token rather than a cached
                        // one.
                        FirebaseInstallations.getInstance().getToken(true)
                            .addOnCompleteListener(TokenListener)

                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }

                // Only the shortcut step switches to the main thread; the rest runs on the
                // caller's dispatcher.
                withContext(Dispatchers.Main) {
                    AddShortcutAction(app)()
                }
                PermissionStatusEvent.checkPermissonStatus()
            }
        }

        fun getApplication(): Application {
            return INSTANCE
        }

        /**
         * Returns 0 when the key is missing or MMKV throws.
         */
        fun getBrowserMode(): Int {
            var state = 0
            try {
                state = MMKV.defaultMMKV().decodeInt("browser_mode_key", 0)
            } catch (e: Exception) {
                e.toString()
            }
            return state
        }

        /**
         * A failed write is swallowed, so callers get no sign that the mode was not saved.
         */
        fun setBrowserMode(state: Int) {
            try {
                MMKV.defaultMMKV().encode("browser_mode_key", state)
            } catch (e: Exception) {
                e.toString()
            }
        }

        fun isDayNightMode(): Boolean {
            var state = false
            try {
                state = MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false)
            } catch (e: Exception) {
                e.toString()
            }
            return state
        }

        /**
         * decodeInt gives 0 for a missing key, so analytics is logged only when a user type of 3
         * is stored.
         */
        fun handleUserType() {
            try {
                MMKV.defaultMMKV().decodeInt("key_from_e_user_type")
            } catch (e: Exception) {
                e.toString()
            }
            var userType = 0
            try {
                userType = MMKV.defaultMMKV().decodeInt("key_from_e_user_type")
            } catch (e: Exception) {
                e.toString()
            }
            if (userType == 3) {
                Analytics.logUserType(userType)
            }
        }

        fun getStartTime(): Long {
            return startTime
        }

        /**
         * Reads the stored app config JSON and takes pushExpire in seconds, falling back to 10800
         * when nothing parses; 10800 becomes 10,800,000 ms, and the Long multiplier keeps large
         * values from overflowing Int.
         */
        fun getPushExpireMillis(): Long {
            if (cachedPushExpire == -1) {
                val json = try {
                    MMKV.defaultMMKV().decodeString("key_app_config") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                val platformConfig: AppConfig? = try {
                    GsonProvider.get().fromJson(json, AppConfig::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                cachedPushExpire = platformConfig?.pushExpire ?: 10800
            }
            return cachedPushExpire * 1000L
        }

        /**
         * Same lazy load as getPushExpireMillis, with 1 day as the fallback.
         */
        fun getPushEffectiveDays(): Int {
            if (cachedPushEffectiveDays == -1) {
                val json = try {
                    MMKV.defaultMMKV().decodeString("key_app_config") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                val config: AppConfig? = try {
                    GsonProvider.get().fromJson(json, AppConfig::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                cachedPushEffectiveDays = config?.pushDataEffectiveDays ?: 1
            }
            return cachedPushEffectiveDays
        }

        /**
         * Sends the pause broadcast only while the service reports playback, so idle calls do
         * nothing.
         */
        fun stopAudio() {
            if (AudioService.isPlaying) {
                AudioService.sendPauseBroadcast()
            }
        }

        fun getLastActiveTime(): Long {
            return lastActiveTime
        }

        fun getLastInactiveTime(): Long {
            return lastInactiveTime
        }

        fun requireBaseContext(): Context {
            return BaseContext
        }
    }

    /**
     * Runs before onCreate, so the first system locale is set as the default before BaseContext is
     * wrapped there; errors are printed and startup continues.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        try {
            val locale = LocaleList.getDefault().get(0)
            Objects.toString(locale)
            Objects.toString(locale)
            LanguageHelper.setDefaultLocale(locale)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape and undefined both give false.
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Order matters: MMKV must be initialized before any defaultMMKV call, INSTANCE before
     * getApplication, and the lifecycle callbacks are registered before AppInitCoroutine is
     * launched.
     */
    override fun onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HiddenApiBypass.addHiddenApiExemptions("")
        }

        // Set up before super.onCreate; the working flag stops realWork from running twice, and
        // failures are logged instead of crashing startup.
        val spWaitKiller = SpWaitKiller(SpWaitKiller.Builder(this))
        try {
            if (!spWaitKiller.working) {
                spWaitKiller.realWork()
                spWaitKiller.working = true
            }
        } catch (e: Exception) {
            Log.e("SpWaitKillerException", "catch Exception \n" + Log.getStackTraceString(e))
        }
        super.onCreate()
        // Every MMKV helper in the companion depends on this call having run first.
        MMKV.initialize(this)
        try {
            // Resets live_count_num to 0 on each process start.
            MMKV.defaultMMKV().encode("live_count_num", 0L)
        } catch (e: Exception) {
            e.toString()
        }
        INSTANCE = this
        try {
            // Both steps share one try, so a throw here also skips MultiDex.install.
            BaseContext = LanguageHelper.wrapContext(this) ?: this
            MultiDex.install(this)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        // The action string and handler are set before register is called.
        UpdateTracker.action = "com.telrenia.android.dailynews.upgrade.action"
        UpdateTracker.handler = UpdateHandler
        UpdateRegistrar.register(this)
        NSZB.A(getApplication())
        val scope = NewsCoroutines.ioScope
        // Launched without waiting, so onCreate continues while ResetUpdateAction runs on the IO
        // scope.
        scope.launch { ResetUpdateAction()() }
        AdUtil.initAd(this)
        val warningLogger = WarningLogger()
        AppGlobals.application = this
        AppGlobals.config = warningLogger
        AppGlobals.isDebug = true
        val lifecycleCallbacks = AppLifecycleCallbacks()
        // Clearing before addAll leaves the shared list holding exactly these activity names.
        val excluded = arrayListOf(
            ForceNewsPushActivity::class.java.name,
            NotifySplashActivity::class.java.name,
            NormalPushActivity::class.java.name,
            MorningNightPaperActivity::class.java.name,
            FcmPushActivity::class.java.name,
            NewsNotificationSettingsActivity2::class.java.name,
            ListenNewsPushActivity::class.java.name,
            HistoryTodayNewsPushActivity::class.java.name,
            WeatherPushActivity::class.java.name,
            CrimeReportPushActivity::class.java.name
        )
        AppLifecycleCallbacks.excludedActivityNames.clear()
        AppLifecycleCallbacks.excludedActivityNames.addAll(excluded)
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // Runs asynchronously on the IO scope, after every step above has finished.
        scope.launch { AppInitCoroutine(this@NewsApplication).run() }
        isPortrait = this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * These three overrides only call the superclass.
     */
    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
