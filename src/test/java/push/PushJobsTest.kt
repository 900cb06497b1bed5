package push

import android.accounts.AccountManager
import android.app.Application
import android.app.Notification
import android.app.INotificationManager
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.appwidget.AppWidgetManager
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telrenia.android.dailynews.R
import app.push.resident.ResidentRefreshReceiver
import app.push.weather.WeatherAlertPushJob
import app.receiver.HomeWatcherReceiver
import app.receiver.ScreenStateReceiver
import androidx.core.content.pm.ShortcutManagerCompat
import com.telrenia.android.localnews.auth.AccountAuthenticatorService
import com.telrenia.android.localnews.auth.AccountSyncService
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.core.push.task.PushWorker
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.NotifySplashActivity
import com.telrenia.android.localnews.ui.me.notice.NoticeActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.telrenia.android.localnews.AppInitCoroutine
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.telrenia.android.localnews.ui.election.ElectionFragment
import launcher.AppLauncher
import sdk.SdkState
import task.TaskRunner
import ui.pop.DeepLinkNewsPop
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.push.HistoryTodayNewsLockActivity
import com.telrenia.android.localnews.ui.push.CrimeReportPushActivity
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import text.holder.MmkvNewsRepository
import notification.LockScreenHelper
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** The push jobs through the app as it runs them: server push, the push worker, the widgets. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun backendTitles(): Set<String> =
        javaClass.getResourceAsStream("/backend-data.json")!!.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonObject.let { it.getAsJsonArray("news") + it.getAsJsonArray("videos") + it.getAsJsonArray("historyNews") }
                .map { it.asJsonObject.get("title").asString }.toSet()
        }

    private fun title(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence("android.title")?.toString()

    /** A push config due all day at the given screen state, on its first day too. */
    private fun dueAllDay(type: String, status: Int) = PushConfig().apply {
        pushType = type; screenStatus = status; startTime = 0; endTime = 86400
        firstDayShow = 1; receptionDisplay = 1; langscapeDisplay = 1; showExpire = 0
    }

    private fun keep(vararg configs: PushConfig) =
        runBlocking { NewsDb.getInstance(app).pushConfigDao().insertAll(configs.toList()) }

    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.setupService(FCMService::class.java)
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** A news push of the given screen state: 0 shows at once, 3 waits for the screen, 5 for home. */
    private fun receiveNews(newsId: Int, screenStatus: Int, vararg more: Pair<String, String>) = receive(
        "notice_type" to "3", "news_id" to "$newsId", "title" to "News $newsId", "content" to "Pushed news.",
        "push_id" to "p-$newsId", "push_group" to "0", "timestamp" to System.currentTimeMillis().toString(),
        "push_conf" to """{"screenStatus":$screenStatus,"startTime":0,"endTime":86400,"firstDayShow":1,"receptionDisplay":1,"langscapeDisplay":1}""",
        *more,
    )

    /** Waits until the start has registered a receiver of the given kind with its actions. */
    private fun registered(kind: Class<*>) = Screens.waitFor({
        shadowOf(app).registeredReceivers.any { kind.isInstance(it.broadcastReceiver) && it.intentFilter.countActions() > 0 }
    }, 10000)

    /** Leaves the app, as the home key does: the screens a test opened stop (finish() alone keeps them started). */
    private fun leaveApp() {
        AppLifecycleCallbacks.activityStack.toList().forEach { ReflectionHelpers.getField<ActivityController<*>>(shadowOf(it), "controller").pause().stop() }
        NewsApplication.currentNewsId = -1L // no detail is left to reopen at the next start
    }

    @Before
    fun notificationsOn() {
        Screens.startBackend()
        notifications.setNotificationsEnabled(true)
    }

    @Test
    fun dataMessagePostsTheNewsNoticeWhoseTapOpensTheNews() {
        val data = mapOf(
            "notice_type" to "3", "news_id" to "900001", "title" to "Bridge reopens on Main Street",
            "content" to "The bridge reopens after repairs.", "push_id" to "p-900001", "push_group" to "0",
            "timestamp" to System.currentTimeMillis().toString(),
            "push_conf" to """{"screenStatus":0,"startTime":0,"endTime":86400,"firstDayShow":1,"receptionDisplay":1,"langscapeDisplay":1}""",
        )
        val service = Robolectric.setupService(FCMService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

        assertTrue("no notice for the pushed news", Screens.waitFor({ notifications.getNotification(900001) != null }, 20000))
        val notice = notifications.getNotification(900001)
        val tap = shadowOf(notice.contentIntent).savedIntent
        assertEquals(NotifySplashActivity::class.java.name, tap.component?.className)

        val splash = Screens.open(tap)
        val opened = shadowOf(splash).nextStartedActivity
        assertNotNull("the tap opens nothing", opened)
        assertEquals(3, opened.getIntExtra("intent_param_from", -1))
        assertEquals(900001L, opened.getLongExtra("intent_param_news_id", 0L))
    }

    @Test
    fun pushWorkerPostsTheDueForcePushWithBackendNews() {
        // The workers share a guard that skips a run within a second of another worker's. The start
        // runs the app's own workers 3 s after registering its receivers, as an earlier test's start
        // (its coroutines outlive its app) may still do now: this run comes after theirs.
        assertTrue(registered(HomeWatcherReceiver::class.java))
        receiveNews(900002, 0)
        Screens.settle(4500)
        // The force push (102) is due all day at every screen state, on its first day too.
        val config = PushConfig().apply {
            pushType = "102"; screenStatus = 0; startTime = 0; endTime = 86400
            firstDayShow = 1; receptionDisplay = 1; langscapeDisplay = 1; showExpire = 0
        }
        runBlocking { NewsDb.getInstance(app).pushConfigDao().insertAll(listOf(config)) }

        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(PushWorker::class.java))

        assertTrue("no force push", Screens.waitFor({ notifications.getNotification(404) != null }, 30000))
        val title = notifications.getNotification(404).extras.getCharSequence("android.title")?.toString()
        assertTrue("the force push shows no backend news: $title", title in backendTitles())
        val text = notifications.getNotification(404).bigContentView.apply(app, FrameLayout(app))
            .findViewById<TextView>(R.id.tv_content)!!.text.toString()
        assertTrue("the notice shows markup: $text", text.isNotEmpty() && '<' !in text)
        // The earlier news notice's tap still opens its own news.
        val tap = shadowOf(notifications.getNotification(900002).contentIntent).savedIntent
        assertEquals(900002L, shadowOf(Screens.open(tap)).nextStartedActivity.getLongExtra("intent_param_news_id", 0L))
    }

    @Test
    fun widgetUpdateFillsItsNewsRows() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(LongNewsMelteVan::class.java, R.layout.view_long_news_desk_widget)

        val titles = backendTitles()
        assertTrue("the widget shows no backend news", Screens.waitFor({
            widgets.getViewFor(id)?.findViewById<TextView>(R.id.tv_news_title_1)?.text?.toString() in titles
        }, 20000))
    }

    @Test
    fun unlockRefreshesTheOngoingResidentNoticeAndPostsTheDueLocalPush() {
        // Today in history shows once a day; the news an earlier push kept for it is taken anew.
        MMKV.defaultMMKV().removeValueForKey("key_last_push_history_today_date")
        MMKV.defaultMMKV().removeValueForKey("key_push_history_today_news_local_id")
        // The resident notice (8) hangs; today in history (7) is the local push due at unlock (4).
        keep(dueAllDay("8", 4).apply { setHang(1) }, dueAllDay("7", 4))
        assertTrue("the start registers no screen receiver", registered(ScreenStateReceiver::class.java))
        assertTrue(registered(ResidentRefreshReceiver::class.java))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))

        val titles = backendTitles()
        assertTrue("no resident notice: ${title(10001)}", Screens.waitFor({ title(10001) in titles }, 20000))
        assertTrue("the resident notice can be swiped away",
            notifications.getNotification(10001).flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertTrue("no today-in-history notice", Screens.waitFor({ title(10008) in titles }, 20000))
    }

    /** Runs the block while the system answers the app's full-screen permission as granted or not. */
    private fun <T> fullScreenPermission(granted: Boolean, block: () -> T): T {
        val service = NotificationManager.getService()
        val answer = java.lang.reflect.Proxy.newProxyInstance(INotificationManager::class.java.classLoader, arrayOf(INotificationManager::class.java)) { _, method, args ->
            if (method.name == "canUseFullScreenIntent") granted else method.invoke(service, *args.orEmpty())
        }
        ReflectionHelpers.setStaticField(NotificationManager::class.java, "sService", answer)
        try {
            return block()
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager::class.java, "sService", service)
        }
    }

    /**
     * Posts the weather alert anew, as the push task does, and gives the pages started meanwhile. The start's own
     * alert job may post it in the same window too (then this job may find it shown and post nothing).
     */
    private fun postWeatherAlert(): List<Intent> {
        while (shadowOf(app).nextStartedActivity != null) {} // an earlier job's
        MMKV.defaultMMKV().removeValueForKey("key_last_weather_alert_push_show")
        app.getSystemService(NotificationManager::class.java)!!.cancel(10006)
        var posted: Boolean? = null
        CoroutineScope(Dispatchers.IO).launch { posted = WeatherAlertPushJob(PushNotifyTask.instance.pushConfigStore).run() }
        assertTrue("the weather alert job does not end", Screens.waitFor({ posted != null }, 20000))
        assertNotNull("no weather alert", notifications.getNotification(10006))
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    @Test
    fun theWeatherAlertNamesItsCityAndAsksOnlyForAMissingFullScreenPermission() {
        // The start's session stores the user's city first.
        var session = false
        TaskRunner.run(app, object : TaskRunner.Listener { override fun onEvent(event: TaskRunner.Event?) { session = true } })
        assertTrue("no session", Screens.waitFor({ session }, 20000))
        val store = MMKV.defaultMMKV()
        val kept = listOf("key_current_city_bean", "key_select_country").associateWith { store.decodeString(it) }
        val zone = TimeZone.getDefault()
        try {
            // Austin in the US, the stand-in's city with an alert; the time of day is made noon, when the job asks.
            store.encode("key_current_city_bean", Gson().toJson(City("US", "US", 30.2672, -97.7431, "Austin", "Texas", "Austin", "Texas", "TX", "78701", "1004")))
            store.encode("key_select_country", "US")
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
            val missing = fullScreenPermission(false) { postWeatherAlert() }
            val city = notifications.getNotification(10006).bigContentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.tv_city)!!.text.toString()
            assertEquals("the alert's city line", "Austin, US", city)
            // Notifications are on: their settings are not opened; the missing full-screen permission is the one asked
            // (the start's own alert, posting in the same window, may ask it too).
            assertEquals(setOf(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT), missing.map { it.action }.toSet())
            assertEquals(emptyList<String?>(), fullScreenPermission(true) { postWeatherAlert() }.map { it.action })
        } finally {
            TimeZone.setDefault(zone)
            kept.forEach { (key, value) -> if (value == null) store.removeValueForKey(key) else store.encode(key, value) }
        }
    }

    @Test
    fun theTodayInHistoryPageOpensOverTheScreen() {
        // The today-in-history push keeps its news (by its row id) for this page, which shows it over the screen.
        val kept = runBlocking { MmkvNewsRepository().getLocalHistoryTodayNews() }!!
        val page = Screens.open(Intent(app, HistoryTodayNewsLockActivity::class.java))
        assertEquals(app.getString(R.string.App_TodayInHistory), page.findViewById<TextView>(R.id.tv_push_title)?.text?.toString())
        assertTrue("the page shows no news", Screens.waitFor({ page.findViewById<TextView>(R.id.tv_news_title)?.text?.toString() == kept.title }, 10000))
        // The card shows its title over the news, and its tap area can be tapped: the tap closes the page.
        val (header, body) = listOf(R.id.tv_push_title, R.id.notice_root).map { page.requireViewById<View>(it) }
        assertTrue("the card's title or body is off screen", onScreen(header) && onScreen(body) && top(header) < top(body))
        body.performClick()
        assertTrue(page.isFinishing)
        leaveApp()
    }

    @Test
    fun theCrimeReportPageShowsAReportWithoutCrimeTypes() {
        // A city with no reports this period: the kept report has its counts but no list of crime types.
        MMKV.defaultMMKV().encode("INTENT_KEY_CRIME_REPORT_JSON", Gson().toJson(CirmeReportPush(0, 2, "Austin", "Texas")))
        val page = Screens.open(Intent(app, CrimeReportPushActivity::class.java))
        assertTrue("the report shows no counts", Screens.waitFor({ page.findViewById<TextView>(R.id.tv_detail1)?.text?.contains("Austin") == true }, 10000))
        assertEquals(View.GONE, page.requireViewById<View>(R.id.tv_type_title).visibility)
        leaveApp()
    }

    private fun onScreen(view: View?) = view != null && view.isShown && view.getGlobalVisibleRect(Rect())
    private fun top(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    @Test
    fun todayInHistoryPushPostsItsNewsThatAListStoredFirstAndItsTapOpensTheArticle() {
        val history = javaClass.getResourceAsStream("/backend-data.json")!!.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonObject.getAsJsonArray("historyNews")[0]
        }
        // A list stored the news first (an earlier push of this run may have stored it as today in history).
        val news = Gson().fromJson(history, News::class.java).apply { type = "foryou" }
        runBlocking { NewsDb.getInstance(app).newsDao().insertOrUpdate(news, false, false) }
        NewsDb.getInstance(app).openHelper.writableDatabase.execSQL("UPDATE news SET type = 'foryou' WHERE news_id = ?", arrayOf(news.newsId))
        receive(
            "notice_type" to "7", "push_id" to "h-1", "timestamp" to System.currentTimeMillis().toString(),
            "push_conf" to """{"pushType":"7","screenStatus":0,"startTime":0,"endTime":86400,"firstDayShow":1}""",
        )
        assertTrue("no today-in-history notice: ${title(10008)}", Screens.waitFor({ title(10008) == news.title }, 20000))
        AppLifecycleCallbacks.activityStack.filterIsInstance<MainActivity>().forEach { it.finish() } // an earlier test's
        val main = AppLauncher.startToMain(shadowOf(Screens.open(shadowOf(notifications.getNotification(10008).contentIntent).savedIntent)).nextStartedActivity)
        var started: Intent? = null
        assertTrue("the tap opens no detail", Screens.waitFor({ shadowOf(main).nextStartedActivity?.also { started = it } != null }, 10000))
        main.finish()
        val detail = Screens.open(started!!) as FragmentActivity
        val rows = { detail.supportFragmentManager.fragments.filterIsInstance<NewsDetailFragment<*>>().firstOrNull()?.adapter?.currentList.orEmpty() }
        assertTrue("the detail shows no article", Screens.waitFor({
            rows().any { it is ParagraphModel.NewsLastParagraph || it is ParagraphModel.NewsComplianceDisplayLastParagraph }
        }, 20000))
        // The article's first row (title and source) shows whole, and its body under it, on the first screen.
        val list = detail.requireViewById<RecyclerView>(R.id.list_content)
        assertTrue("the article's body is below the first screen", Screens.waitFor({
            onScreen(list.findViewHolderForAdapterPosition(1)?.itemView)
        }, 5000))
        assertTrue("the article's title row starts above the screen", top(list.findViewHolderForAdapterPosition(0)!!.itemView) >= top(detail.requireViewById(android.R.id.content)))
        leaveApp()
    }

    @Test
    fun serverPushesWaitForTheScreenAndTheHomeKey() {
        receiveNews(900003, 3)
        receiveNews(900005, 5)
        Screens.settle(2000)
        assertNull("a screen-on push shows before the screen is on", notifications.getNotification(900003))

        assertTrue(registered(ScreenStateReceiver::class.java))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        assertTrue("the screen-on push stays stored", Screens.waitFor({ notifications.getNotification(900003) != null }, 20000))
        assertNull(notifications.getNotification(900005))

        assertTrue(registered(HomeWatcherReceiver::class.java))
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        assertTrue("the home-key push stays stored", Screens.waitFor({ notifications.getNotification(900005) != null }, 20000))
    }

    @Test
    fun signInReminderTapOpensTheTasks() {
        runBlocking { PushNotifyTask.checkSignInRemind(true) }
        assertTrue("no sign-in reminder", Screens.waitFor({ notifications.getNotification(10014) != null }, 20000))
        val tap = shadowOf(notifications.getNotification(10014).contentIntent).savedIntent
        AppLifecycleCallbacks.activityStack.filterIsInstance<MainActivity>().forEach { it.finish() } // an earlier test's
        // The app was left (its main screen saved its tab on going to the background), then its process ended.
        MMKV.defaultMMKV().encode("restore_main_bean", """{"currentTag":"app.home.HomeDailyFragment"}""")
        val main = AppLauncher.startToMain(shadowOf(Screens.open(tap)).nextStartedActivity)
        assertTrue("the tap opens no tasks", Screens.waitFor({
            shadowOf(main).nextStartedActivity?.component?.className == TaskActivity::class.java.name
        }, 10000))
        main.finish() // later taps start from the splash again
    }

    @Test
    fun morningPaperPushPostsThePaperWhoseTapOpensTheTopNews() {
        receive(
            "notice_type" to "5", "push_id" to "m-1", "timestamp" to System.currentTimeMillis().toString(),
            "push_conf" to """{"pushType":"5","screenStatus":0,"startTime":0,"endTime":86400,"firstDayShow":1}""",
        )
        assertTrue("no morning paper: ${title(10007)}", Screens.waitFor({ title(10007) in backendTitles() }, 20000))

        val tap = shadowOf(notifications.getNotification(10007).contentIntent).savedIntent
        val opened = shadowOf(Screens.open(tap)).nextStartedActivity
        assertEquals(7, opened.getIntExtra("intent_param_from", -1))
        assertEquals("5", opened.getStringExtra("intent_key_notice_type"))
    }

    @Test
    fun theMorningPaperPageShowsThePapersNews() {
        receive(
            "notice_type" to "5", "push_id" to "m-2", "timestamp" to System.currentTimeMillis().toString(),
            "push_conf" to """{"pushType":"5","screenStatus":0,"startTime":0,"endTime":86400,"firstDayShow":1}""",
        )
        assertTrue("no morning paper", Screens.waitFor({ title(10007) in backendTitles() }, 20000))
        // The page that the paper's full-screen intent opens over the locked screen.
        val page = Screens.open(shadowOf(LockScreenHelper.getNewsFullScreenIntent(app, true)).savedIntent)
        assertTrue("the page shows no news", Screens.waitFor({ page.findViewById<TextView>(R.id.tv_title1)?.text?.toString() == title(10007) }, 10000))
        // Its texts and its controls (but the rows the paper has no news for) are on screen, and Read opens the news.
        val parts = listOf(R.id.tv_daily_title, R.id.tv_city, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3,
            R.id.btn_close, R.id.btn_read, R.id.ll_top1, R.id.ll_top2, R.id.ll_top3).filter { page.requireViewById<View>(it).isShown }
        assertEquals(emptyList<String>(), parts.filter { !onScreen(page.findViewById(it)) }.map { page.resources.getResourceEntryName(it) })
        page.requireViewById<View>(R.id.btn_read).performClick()
        assertEquals(NotifySplashActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
        page.finish()
    }

    @Test
    fun theStartAddsTheSyncAccountAndItsSyncAdapter() {
        val type = app.getString(R.string.ark_account_type)
        val authority = app.getString(R.string.ark_account_provider)
        val accounts = AccountManager.get(app)
        assertTrue("no sync account", Screens.waitFor({ accounts.getAccountsByType(type).isNotEmpty() }, 15000))
        val account = accounts.getAccountsByType(type)[0]
        assertTrue(ContentResolver.getSyncAutomatically(account, authority))
        assertEquals(listOf(900L), ContentResolver.getPeriodicSyncs(account, authority).map { it.period })

        val sync = Robolectric.setupService(AccountSyncService::class.java)
        assertNotNull("the sync service binds no adapter", sync.onBind(Intent("android.content.SyncAdapter")))
        val authenticator = Robolectric.setupService(AccountAuthenticatorService::class.java)
        assertNotNull("the authenticator service binds none", authenticator.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
    }

    @Test
    fun theShortsShortcutOpensTheVideoTab() {
        // The shortcuts come with an install's first start. The app's store outlives the tests' apps
        // (as the database does), so this start is made a first one again.
        MMKV.defaultMMKV().removeValueForKey("mmkv_create_short_cut_update")
        CoroutineScope(Dispatchers.IO).launch { AppInitCoroutine(app as NewsApplication).run() }
        // Robolectric's shortcut store is a plain map that the IO thread is still filling: a read that meets a write is tried again.
        assertTrue("no shortcuts", Screens.waitFor({ runCatching { ShortcutManagerCompat.getDynamicShortcuts(app).size == 3 }.getOrDefault(false) }, 15000))
        val shorts = ShortcutManagerCompat.getDynamicShortcuts(app).first { it.id == "shorts" }.intent
        val main = AppLauncher.startToMain(shorts)
        val bar = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_bar)!!
        assertEquals(R.id.navigation_video, bar.selectedItemId)
    }

    @Test
    fun commentPushTapOpensTheCommentNotices() {
        receive(
            "notice_type" to "4", "type" to "1", "jump_page" to "4", "from_user_id" to "7", "push_id" to "c-1",
            "title" to "New reply", "content" to "Someone replied to your comment.",
        )
        var notice: Notification? = null
        assertTrue("no comment notice", Screens.waitFor({
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence("android.title")?.toString() == "New reply" }?.also { notice = it } != null
        }, 20000))
        assertEquals("Someone replied to your comment.", notice!!.extras.getCharSequence("android.text")?.toString())
        val main = AppLauncher.startToMain(shadowOf(Screens.open(shadowOf(notice!!.contentIntent).savedIntent)).nextStartedActivity)
        var started: Intent? = null
        assertTrue("the tap opens no notices", Screens.waitFor({
            shadowOf(main).nextStartedActivity?.also { started = it }?.component?.className == NoticeActivity::class.java.name
        }, 10000))
        assertEquals(3, started!!.getIntExtra("ext_open_type", -1))
        // The inbox opens on its Comments tab.
        val inbox = Screens.open(started!!)
        assertTrue(Screens.waitFor({ inbox.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabs)!!.currentItem == 3 }, 5000))
        main.finish() // later taps start from the splash again
    }

    @Test
    fun theElectionPushOpensTheElectionsNews() {
        receiveNews(900006, 0, "jump_page" to "5")
        assertTrue(Screens.waitFor({ notifications.getNotification(900006) != null }, 20000))
        val tap = shadowOf(notifications.getNotification(900006).contentIntent).savedIntent
        val main = AppLauncher.startToMain(shadowOf(Screens.open(tap)).nextStartedActivity)

        var started: Intent? = null
        assertTrue(Screens.waitFor({ shadowOf(main).nextStartedActivity?.also { started = it }?.component?.className == ElectionActivity::class.java.name }, 10000))
        val page = Screens.open(started!!) as FragmentActivity
        val titles = backendTitles()
        assertTrue("the election page shows no backend news", Screens.waitFor({
            page.supportFragmentManager.fragments.filterIsInstance<ElectionFragment>().firstOrNull()?.adapter?.currentList.orEmpty()
                .any { (it as? NewsModel.CommonNewsItem)?.news?.title in titles }
        }, 20000))
    }

    @Test
    fun aLinkedInstallShowsTheLinkedNewsPopWhoseTapOpensTheNews() {
        // The attribution SDK hands the splash the install's link: news 5001 of the stand-in.
        MMKV.defaultMMKV().removeValueForKey("deep_link_news")
        val splash = Screens.open(Intent(app, Class.forName("com.telrenia.android.localnews.ui.splash.SplashActivity")))
        assertTrue(Screens.waitFor({ SdkState.referrerListener != null }, 10000))
        val link = java.util.Base64.getEncoder().encodeToString("""{"news_id":"5001"}""".toByteArray())
        SdkState.referrerListener!!.onConversionDataSuccess(mapOf("af_status" to "Non-organic", "media_source" to "share", "deep_link_sub2" to link))
        assertTrue("the link's news is not kept", Screens.waitFor({ MMKV.defaultMMKV().decodeString("deep_link_news") != null }, 15000))
        splash.finish()

        val main = AppLauncher.startToMain(Intent(app, Class.forName("com.telrenia.android.localnews.ui.splash.SplashActivity"))) as MainActivity
        assertTrue("the start shows no pop for the linked news",
            Screens.waitFor({ main.deepLinkPop?.isShowing == true }, 20000))
        val pop: DeepLinkNewsPop = main.deepLinkPop!!
        assertEquals("Springfield council approves new bike lanes downtown",
            pop.contentView.findViewById<TextView>(R.id.title)!!.text.toString())
        pop.contentView.findViewById<android.view.View>(R.id.news_content)!!.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened?.component?.className)
        assertEquals(5001L, opened.getLongExtra("intent_key_news_id", 0L))
        assertTrue("the pop stays after the tap", Screens.waitFor({ !pop.isShowing }, 5000))
        assertTrue("the start's queue stays on the closed pop", Screens.waitFor({ main.popupQueue.current !== pop }, 5000))
        main.finish() // a push's tap in a later test finds no running MainActivity
    }

    @Test
    fun aNoticeTapWithAnEmptyNewsIdStillStartsTheApp() {
        // A tray notice's tap opens the splash with the message's data as string extras; this one
        // names a news page but carries no news id.
        val tap = Intent(app, Class.forName("com.telrenia.android.localnews.ui.splash.SplashActivity"))
            .putExtra("jump_page", "1").putExtra("obj_type", "0").putExtra("jump_param1", "")
        val main = AppLauncher.startToMain(tap)
        assertTrue(main is MainActivity)
        main.finish() // a push's tap in a later test finds no running MainActivity
    }
}
