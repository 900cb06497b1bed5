/*
 * Robolectric tests that pin the push rules through their entry points. They cover how
 * PushFailCode stores waiting pushes, finds them by notice type or screen status and drops them
 * once shown. They also cover PushNotifyTask's show-time, screen-status, keyguard and media gates,
 * and how it turns a data-message map into an FcmPush and a news-type tag. The remaining tests
 * check which heads-up channel a config picks and which intents a lock-screen tap and its comment
 * button send.
 */
package push

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.news.util.NotificationChannelHelper
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushClickParameter
import com.telrenia.android.localnews.model.PushConfig
import kotlinx.coroutines.runBlocking
import launcher.Screens
import notification.LockScreenHelper
import notification.NotificationFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the pushes rest on: the store of waiting pushes, the gates, the channels, the taps. */
@RunWith(RobolectricTestRunner::class)
class PushRulesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Each read returns PushNotifyTask.instance, so every test works on the same shared object.
     */
    private val task get() = PushNotifyTask.instance

    @Test
    fun storedPushesAreFoundByTypeAndScreenStateAndLeaveWhenShown() = runBlocking {
        val history = FcmPush(noticeType = "7", pushId = "h1").apply { screenStatus = 3 }
        val weather = FcmPush(noticeType = "30", pushId = "w1").apply { screenStatus = 4 }
        PushFailCode.record(history)
        PushFailCode.record(weather)

        // getPushList filters by notice type, while loadPushBatch4 and loadPushBatch5 filter by
        // screen status: only the weather push has status 4, and neither push has status 5.
        assertEquals(listOf("h1"), PushFailCode.getPushList("7").map { it.pushId })
        assertEquals(listOf("w1"), PushFailCode.loadPushBatch4().map { it.pushId })
        assertTrue(PushFailCode.loadPushBatch5().isEmpty())

        PushFailCode.markShown(history)
        // Removal after markShown is awaited by polling for up to 5000 ms, so it need not happen
        // before markShown returns; the message is shown only if the history push is still there.
        assertTrue("a shown push stays stored", Screens.waitFor({ runBlocking { PushFailCode.getPushList("7").isEmpty() } }, 5000))
        // The weather push is still found, so markShown removes only the push it is given.
        assertEquals(1, PushFailCode.fetchPushes("30").size)
    }

    @Test
    fun gatesOfShowTimeScreenStateAndMediaBlocks() {
        // The window is half-open, in seconds of the day.
        assertTrue(task.isInShowTime(0, 86400))
        // A window from 0 to 0 is empty, so no second of the day falls inside it.
        assertFalse(task.isInShowTime(0, 0))
        // Screen-on, unlock and home pushes wait for their moment; the others show at once.
        assertFalse(task.isHiddenScreenStatus(0))
        assertTrue(task.isHiddenScreenStatus(3))
        assertTrue(task.isHiddenScreenStatus(5))
        // Statuses 3 and 5 are held back while 0 and 6 are not; status 4 is not checked here.
        assertFalse(task.isHiddenScreenStatus(6))
        assertTrue(task.isKeyguardConditionMet(0))
        assertFalse(task.isMediaAllowed(null))
    }

    @Test
    fun aDataMessageBecomesItsPushAndTagsNameTheNewsKind() {
        // All map values are strings, as in a data message.
        val push = task.convertRemoteMessage(
            mapOf("notice_type" to "9", "news_id" to "12", "push_id" to "p", "push_group" to "3", "comment_count" to "x")
        )!!
        assertEquals("9", push.noticeType)
        assertEquals("12", push.newsId)
        assertEquals("3", push.pushGroup)
        // The comment count "x" is not a number and comes out as 0 rather than failing the
        // conversion.
        assertEquals(0, push.commentCount)
        assertTrue(push.timestamp > 0)

        assertEquals("News_coustom", task.getNewsTypeTag(0, "9"))
        assertEquals("MediaNews", task.getNewsTypeTag(0, "16"))
        assertEquals("News_EditNews", task.getNewsTypeTag(2, "3"))
        assertEquals("Video_Local", task.getNewsTypeLocalTag(5, "3"))
    }

    @Test
    fun hangingPushesTakeTheHeadsUpChannelOfTheirSoundAndVibration() {
        // setHang(1) is what makes isCustomChannel true; a default PushConfig is not custom.
        val config = PushConfig().apply { setHang(1); needSound = 1; needVibrate = 1 }
        assertTrue(NotificationFactory.isCustomChannel(config))
        assertEquals("notification_heads_up", NotificationChannelHelper.getChannelId(config))
        config.needSound = 0
        // With sound off and vibration on, the vibration channel is picked; with both off, the
        // mute channel is picked.
        assertEquals("notification_heads_up_vibration", NotificationChannelHelper.getChannelId(config))
        config.needVibrate = 0
        assertEquals("notification_heads_up_mute", NotificationChannelHelper.getChannelId(config))
        assertFalse(NotificationFactory.isCustomChannel(PushConfig()))
    }

    @Test
    fun theCommentButtonOpensTheCommentsNotTheNews() {
        val news = News().apply { newsId = 77; pushId = "p77" }
        val tap = shadowOf(LockScreenHelper.buildContentIntent(app, 77, 30003, 0, news, "News"))
        val comment = shadowOf(LockScreenHelper.buildCommentIntent(app, 77, 30003, news, "News"))
        // The request codes must differ: Android reuses a PendingIntent whose request code and
        // intent match, so equal codes would make both buttons send the same click.
        assertNotEquals(tap.requestCode, comment.requestCode)

        @Suppress("DEPRECATION")
        fun click(intent: android.content.Intent) = intent.extras!!.get("intent_param_click") as PushClickParameter
        assertEquals(0, click(tap.savedIntent).pushAction)
        // Action 0 opens the news and action 2 opens its comments; the comment click still carries
        // the news id 77.
        assertEquals(2, click(comment.savedIntent).pushAction)
        assertEquals(77L, click(comment.savedIntent).newsId)
    }
}
