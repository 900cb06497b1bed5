package push

import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.FcmPush
import kotlinx.coroutines.launch

/**
 * The codes a push that is not shown is reported with ("Sum_FcmPush_ShowFail" ... "Code"), the
 * code of the last attempt, and the store of received FCM pushes that wait for their screen state
 * (the fcm_push table): a push is recorded once it passes its config gates and leaves the store
 * when it is shown, superseded by a push of its type, or stale.
 */
object PushFailCode {
    const val UNKNOWN_TYPE = 1
    const val OTHER_TYPE = 2
    const val NO_PERMISSION = 3
    const val EXPIRED = 4
    const val NO_NEWS_ID = 5
    const val FIRST_DAY_LIMIT = 6
    const val HIDDEN_SCREEN = 7
    const val LANDSCAPE_OFF = 8
    const val CONFIG_DISABLED = 9
    const val NOTIFICATION_NULL = 10
    const val DISPLAY_FAILED = 11
    const val REQUEST_FAILED = 12
    const val NO_NEWS = 13
    const val NOT_OPEN = 14

    // The names the weather pushes report the same reasons under.
    const val noticeOff = NOT_OPEN
    const val notificationsOff = NO_PERMISSION
    const val firstDayLimit = FIRST_DAY_LIMIT
    const val timeRange = EXPIRED
    const val screenLocked = HIDDEN_SCREEN
    const val langscapeMismatch = LANDSCAPE_OFF
    const val dataMissing = NO_NEWS
    const val keyguardBlocked = CONFIG_DISABLED
    const val failure = DISPLAY_FAILED

    /** The code of the last attempt; 0 once a notification is about to be posted. */
    @JvmField
    var code = 0

    val instance: PushFailCode get() = this

    fun reset() {
        code = 0
    }

    fun clear() = reset()
    fun onNotify() = reset()
    fun prepareNotify() = reset()
    fun reportOnce() = reset()

    private fun dao() = NewsDb.getInstance(NewsApplication.INSTANCE).fcmPushDao()

    // Every stored push; the table holds the pushes of the last days at most.
    private suspend fun all(): List<FcmPush> = dao().queryPage(Int.MAX_VALUE)

    /** Keeps a push that passed its gates until a screen state shows it. */
    suspend fun record(push: FcmPush) = dao().insert(push)

    /** The stored pushes of one notice type; a local push of that type gives way to them. */
    suspend fun getPushList(pushType: String): List<FcmPush> = all().filter { it.noticeType == pushType }

    suspend fun fetchPushes(pushType: String) = getPushList(pushType)

    private suspend fun batch(screenStatus: Int) = all().filter { it.screenStatus == screenStatus }

    suspend fun loadPushBatch1() = batch(1)
    suspend fun loadPushBatch2() = batch(2)
    suspend fun loadPushBatch3() = batch(3)
    suspend fun loadPushBatch4() = batch(4)
    suspend fun loadPushBatch5() = batch(5)

    fun deletePush(pushId: String) {
        NewsCoroutines.ioScope.launch { dao().deleteByKey(pushId) }
    }

    /** A push of this type was shown or dropped: the stored ones of the type are done with. */
    fun reportNotice(noticeType: String) {
        NewsCoroutines.ioScope.launch { dao().deleteByTag(noticeType) }
    }

    fun checkNoticeType(noticeType: String) = reportNotice(noticeType)

    fun markShown(push: FcmPush) = deletePush(push.pushId)

    fun handlePush(push: FcmPush) = deletePush(push.pushId)
}
