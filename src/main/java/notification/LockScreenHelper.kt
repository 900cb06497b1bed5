package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.push.resident.ResidentStubReceiver
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.push.CrimeReportPushActivity
import com.telrenia.android.localnews.ui.push.HistoryTodayNewsLockActivity
import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity
import com.telrenia.android.localnews.ui.push.WeatherPushActivity

/**
 * The pending intents of the push notifications. A tap goes through MainActivity's push intents
 * (NotifySplashActivity, then MainActivity's routing by "from"); the full-screen intents open the
 * lock-screen pages; deleting a notice is a broadcast the app receives and ignores.
 */
object LockScreenHelper {
    private const val FROM_NEWS = 3
    private const val FROM_TOP_NEWS = 7
    private const val FROM_HISTORY_TODAY = 24
    private const val FROM_TASKS = 32
    private const val ACTION_COMMENT = 2

    private val flags: Int
        get() = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)

    private fun activity(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags)

    /** The notice's id is the intent's data: pending intents match without extras, so each notice keeps its own. */
    private fun newsIntent(notifyId: Int, from: Int, action: Int, news: News, noticeType: String?, eventFun: String) =
        MainActivity.createNewsPushIntent(
            notifyId, news.pushId ?: "", from, news, noticeType ?: news.noticeType ?: "", eventFun, action
        ).setData(Uri.parse("notice:$notifyId"))

    /** The tap on a news notice: opens the news. */
    fun buildContentIntent(
        context: Context, notifyId: Int, requestCode: Int, pushAction: Int, news: News, eventFun: String
    ): PendingIntent = activity(context, requestCode, newsIntent(notifyId, FROM_NEWS, pushAction, news, null, eventFun))

    fun getContentIntent(context: Context, notifyId: Int, requestCode: Int, pushAction: Int, news: News, eventFun: String) =
        buildContentIntent(context, notifyId, requestCode, pushAction, news, eventFun)

    /** The sign-in reminder's tap: opens the tasks. */
    fun buildContentIntent(context: Context): PendingIntent =
        activity(context, 10014, MainActivity.createSysPushIntent(FROM_TASKS, "SignReminder_Local"))

    /** The tap on a weather notice (id 10005) of the given push type: opens the weather detail. */
    fun buildContentIntent(context: Context, pushType: String, eventFun: String): PendingIntent =
        activity(context, 10005, MainActivity.createWeatherPushIntent(eventFun, "", 10005, pushType))

    /** The comment button: opens the news's comments. Its own request code keeps it apart from the tap. */
    fun buildCommentIntent(context: Context, notifyId: Int, requestCode: Int, news: News, eventFun: String): PendingIntent =
        activity(context, requestCode + 1, newsIntent(notifyId, FROM_NEWS, ACTION_COMMENT, news, null, eventFun))

    fun getCommentIntent(context: Context, notifyId: Int, requestCode: Int, news: News, eventFun: String) =
        buildCommentIntent(context, notifyId, requestCode, news, eventFun)

    fun getCommentPendingIntent(context: Context, notifyId: Int, requestCode: Int, news: News, eventFun: String) =
        buildCommentIntent(context, notifyId, requestCode, news, eventFun)

    /** The retained news's "check now" button opens the news. */
    fun getCheckNowIntent(context: Context, notifyId: Int, requestCode: Int, news: News, eventFun: String) =
        buildContentIntent(context, notifyId, requestCode + 2, 0, news, eventFun)

    /** Like and collect open the news, where the user likes or collects it. */
    fun buildLikeIntent(context: Context, notifyId: Int, news: News, eventFun: String) =
        buildContentIntent(context, notifyId, notifyId + 3, 0, news, eventFun)

    fun buildCollectIntent(context: Context, notifyId: Int, news: News, eventFun: String) =
        buildContentIntent(context, notifyId, notifyId + 4, 0, news, eventFun)

    /** "Not interested" and delete only dismiss the notice: a broadcast the app ignores. */
    fun buildDeleteIntent(context: Context, notifyId: Int): PendingIntent =
        PendingIntent.getBroadcast(context, notifyId, ResidentStubReceiver.getIntent(notifyId), flags)

    fun getDeleteIntent(context: Context, notifyId: Int) = buildDeleteIntent(context, notifyId)

    fun buildNotInterestedIntent(context: Context, notifyId: Int, news: News, eventFun: String) =
        buildDeleteIntent(context, notifyId)

    fun getNotInterestedIntent(context: Context, notifyId: Int, news: News, eventFun: String) =
        buildDeleteIntent(context, notifyId)

    fun getNotInterestedPendingIntent(context: Context, notifyId: Int, news: News, eventFun: String) =
        buildDeleteIntent(context, notifyId)

    fun getDismissPendingIntent(context: Context, newsId: Long, fromFcm: Boolean, pushId: String) =
        buildDeleteIntent(context, newsId.toInt())

    /** The today-in-history tap (id 10008): opens the news from today in history. */
    fun getHistoryTodayIntent(context: Context, news: News): PendingIntent =
        activity(context, 30024, MainActivity.createHistoryTodayIntent(news))

    /** A local today-in-history notice: the same page, with its push type. */
    fun getContentPendingIntent(context: Context, news: News, pushType: String): PendingIntent =
        activity(context, 30024, newsIntent(10008, FROM_HISTORY_TODAY, 0, news, pushType, "HistoryTodayNews_Local"))

    /** A row of the morning paper (needShowAd) or the top news. */
    fun getNewsIntent(context: Context, needShowAd: Boolean, news: News?, pushType: String, eventFun: String) =
        getNewsItemIntent(context, needShowAd, news, pushType, eventFun, 1)

    fun getNewsItemIntent(
        context: Context, needShowAd: Boolean, news: News?, pushType: String, eventFun: String, index: Int
    ): PendingIntent {
        val intent = if (news == null) {
            MainActivity.createNoticeTypeIntent(10007, FROM_TOP_NEWS, pushType, eventFun)
        } else {
            newsIntent(10007, FROM_TOP_NEWS, 0, news, pushType, eventFun)
        }
        return activity(context, 30007 + index, intent)
    }

    /** The crime report notice's tap opens the safety map. */
    fun getCrimeReportIntent(context: Context): PendingIntent =
        activity(context, 10013, MainActivity.createSafetyPushIntent("TalmeRen_Local", "", "22"))

    // Full-screen pages, shown over the lock screen.
    fun getNewsFullScreenIntent(context: Context, needShowAd: Boolean): PendingIntent =
        activity(context, 20007, Intent(context, MorningNightPaperActivity::class.java).putExtra("isMorningPaper", needShowAd))

    fun getCrimeReportFullScreenIntent(context: Context, fromFcm: Boolean): PendingIntent =
        activity(context, 20013, Intent(context, CrimeReportPushActivity::class.java).putExtra("INTENT_KEY_FROM_FCM", fromFcm))

    fun getLockScreenIntent(context: Context, newsId: Long, fromFcm: Boolean, pushId: String?): PendingIntent =
        activity(
            context, 20008,
            Intent(context, HistoryTodayNewsLockActivity::class.java)
                .putExtra("intent_key_news_id", newsId)
                .putExtra("intent_key_push_id", pushId ?: "")
                .putExtra("KEY_PUSH_FROM_FCM", fromFcm)
        )

    /** The weather page over the lock screen; type 1 is today's weather, 2 the coming days. */
    fun buildLockIntent(context: Context, type: Int, fromFcm: Boolean, pushId: String): PendingIntent =
        activity(
            context, 20005,
            Intent(context, WeatherPushActivity::class.java)
                .putExtra("intent_key_weather_type", type)
                .putExtra("intent_key_push_id", pushId)
                .putExtra("KEY_PUSH_FROM_FCM", fromFcm)
        )

    /** The resident notice's refresh button. */
    fun refreshIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context, 10001,
            Intent("com.telrenia.android.dailynews.resident.refresh").setPackage(context.packageName)
                .putExtra("INTENT_KEY_FROM", 1),
            flags
        )
}
