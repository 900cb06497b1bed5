package push

import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.push.task.PushWorker
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.NotifySplashActivity
import kotlinx.coroutines.runBlocking
import launcher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The push jobs through the app as it runs them: server push, the push worker, the widgets. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun backendTitles(): Set<String> =
        javaClass.getResourceAsStream("/backend-data.json")!!.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonObject.let { it.getAsJsonArray("news") + it.getAsJsonArray("videos") }
                .map { it.asJsonObject.get("title").asString }.toSet()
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
}
