/*
 * Handles one incoming FCM data message. Messages with no data or no notice_type are dropped. Type
 * "4" comment pushes follow their own short path. Every other message is converted into a push
 * message and checked against a cached list of recent push ids to skip duplicates, and its receipt
 * is logged. Non-news types then pass a same-day check and go to their own handler. News types
 * pass a chain of gates, each logging a fail code on rejection, and the ones that pass are
 * enqueued.
 */
package app.push

import android.text.TextUtils
import api.UserSession
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import notification.NotificationFactory
import json.GsonProvider
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NewsFilter
import app.news.util.PushPrefStore
import app.push.weather.PushPresentWeather
import push.PushFailCode
import update.UpdateTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.RemoteMessage
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.ReceiveFcmEvent
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.network.event.CoustomNewsPushEvent
import com.telrenia.android.localnews.network.event.FCMReceiverEvent
import com.telrenia.android.localnews.network.event.MediaNewsEvent
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV

/**
 * Holds one possibly null message and the service that received it; a null message makes process
 * return at once.
 */
class ProcessMessageJob(private val message: RemoteMessage?, private val service: FCMService) {

    /**
     * Every early return ends handling of this message for good; nothing is retried.
     */
    suspend fun process() {
        val rm = message ?: return

        val data = rm.data
        data ?: return

        val appContext = NewsApplication
        val fullScrenPermission =
            if (FullScreenPermissionChecker.isGranted(appContext.getApplication())) "1" else "0"
        val weatherScreenOrientation = if (NewsApplication.isPortrait) "Vertical" else "Horizontal"
        val appLifecycle = if (AppLifecycleCallbacks.appStarted) "FrontDesk" else "BackStage"
        // A message without notice_type is dropped before any analytics are sent.
        val type = data["notice_type"] ?: return

        // Comment pushes never reach the dedupe list or the queue; they end after the image load
        // or at one of the returns below.
        if ("4" == type) {
            Analytics.logEvent("Sum_FcmPush_Recieve")

            FCMReceiverEvent.onFcmReceiverEvent(
                type,
                appLifecycle,
                weatherScreenOrientation,
                null,
                fullScrenPermission
            )

            val notificationTitle = data["title"] ?: ""
            val notificationDesc = data["content"] ?: ""

            // Filter tracker push
            val trackerType = data["type"] ?: ""

            // A missing from_user_id becomes 0; a non-numeric value throws NumberFormatException
            // out of process.
            val fromUid = data["from_user_id"]?.toLong() ?: 0L

            // check user tracker
            if (NewsFilter.isUserBlocked(fromUid) || notificationTitle.isNullOrEmpty() || notificationDesc.isNullOrEmpty()) {
                // This rejection sends no fail analytics.
                return
            }

            // Tracker codes 1 to 5 map to analytics labels; any other value, including an empty
            // one, gives "" so the show event below is skipped.
            val trackerTypeTxt = when (trackerType) {
                "1" -> "ReplyComment"
                "2" -> "ReferComment"
                "3" -> "LikeComment"
                "4" -> "CommentPostContent"
                "5" -> "LikePostContent"
                else -> ""
            }

            if (trackerTypeTxt.isNotEmpty()) {
                Analytics.logEventParam("Sum_CommentPush_Show", "From", trackerTypeTxt)
            }

            // The sticky event is posted before the permission check, so it goes out even when no
            // notification follows; if no view model is held, nothing is posted.
            val receiveFcmEvent = ReceiveFcmEvent(data)
            (ViewModelHolder.getViewModel() as EventBusViewModel?)
                ?.postSticky(false, ReceiveFcmEvent::class.java.name, receiveFcmEvent)

            val topImageUrl = data["imgUrl"] ?: ""

            if (!FullScreenPermissionChecker.isGranted(appContext.getApplication())) {
                return
            }
            // The notification is built inside PushBitmapCallback once the image is loaded, using
            // the title, content and full data map.
            NotificationFactory.loadImage(
                topImageUrl, 94f, 64f,
                PushBitmapCallback(notificationTitle, notificationDesc, data)
            )
            return
        }
        // Every later check reads from this converted object rather than from the raw map.
        val pushMessage = PushNotifyTask.NOTIFY_FLOWING.convertRemoteMessage(data)

        //push去重
        val pushDataJson = MMKV.defaultMMKV().decodeString("KEY_CACHE_PUSH_LIST")
        // A missing or empty cache starts an empty list. If the JSON fails to parse, the user and
        // raw string are attached as Crashlytics keys, the exception is recorded, and processing
        // continues with an empty list.
        val pushList: MutableList<String> = (if (TextUtils.isEmpty(pushDataJson)) {
            mutableListOf<String>()
        } else {
            val type = StringListTypeToken().type
            val gson = GsonProvider.getGson()
            try {
                gson.fromJson<List<String>>(pushDataJson, type)
            } catch (t: Exception) {
                try {
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArrayV2 key KEY_CACHE_PUSH_LIST, beanListString $pushDataJson, class ${String::class}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(t)
                } catch (e: Exception) {
                    // Failures inside Crashlytics reporting are swallowed so that processing can
                    // continue.
                    e.toString()
                }
                mutableListOf<String>()
            }
        }).toMutableList()

        // A push id already in the cache ends processing silently.
        if (pushList.contains(pushMessage!!.pushId)) return
        val pushId = pushMessage!!.pushId
        if (pushId != null && pushId.isNotEmpty()) {
            // Keeps at most 10 ids, oldest first: with 10 cached, index 0 is dropped and the new
            // id appended, leaving 10. Null or empty ids are never stored, so they are never
            // deduplicated.
            if (pushList.size >= 10) {
                pushList.removeFirst()
            }
            pushList.add(pushId)
            PushPrefStore.put("KEY_CACHE_PUSH_LIST", pushList)
        }
        //以上push去重

        pushMessage?.apply {
            // The FCM priority is stored as level and reported in the receive event below.
            level = rm.priority
        }
        // Today's date and the push timestamp's date are compared as strings by the same-day
        // checks below.
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        val toDay = DateUtils.formatDateInDefaultZone(pushMessage?.timestamp!!)
        // Only a value of 1 turns on the same-day check for news types.
        val validPushDay = appContext.getPushEffectiveDays()

        // Type "9" or push group 3 or 9 logs an arrive event for the news id.
        if ("9" == type || pushMessage.pushGroup.toInt() == 3 || pushMessage.pushGroup.toInt() == 9) {
            CoustomNewsPushEvent.onPushEvent(
                "arrive",
                pushMessage.newsId
            )
        }

        Analytics.logEvent("Sum_FcmPush_Recieve")
        FCMReceiverEvent.onFcmReceiverEvent(
            type,
            appLifecycle,
            weatherScreenOrientation,
            pushMessage.pushId,
            fullScrenPermission,
            pushMessage.level.toString()
        )

        // Types 15, 16 and 17 each log the same media receive event.
        when (type) {
            "15" -> {
                MediaNewsEvent.onMediaNewsEvent("recieve", pushMessage)
            }
            "16" -> {
                MediaNewsEvent.onMediaNewsEvent("recieve", pushMessage)
            }
            "17" -> {
                MediaNewsEvent.onMediaNewsEvent("recieve", pushMessage)
            }
        }

        // A blocked media source or sender is logged with the UNKNOWN_TYPE code and dropped.
        if (NewsFilter.isMediaBlocked(pushMessage.mediaId.toInt()) || NewsFilter.isUserBlocked(
                pushMessage.fromUserId
            )
        ) {
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                type,
                "PushID", pushMessage.pushId,
                "Code",
                PushFailCode.UNKNOWN_TYPE.toString()
            )

            return
        }

        // Types not in this list are handled as scheduled or special pushes, each dispatched by
        // noticeType. Listed types fall through to the news gates.
        if (type !in arrayOf("3", "9", "10", "12", "15", "16", "17")) {
            var pushType = ""
            // Inside the "18" and "19" branches the noticeType test is false, so
            // DeviceUtils.isSupported decides. Unsupported devices get the plain type instead:
            // "18" becomes "5"/MorningPaper and "19" becomes "6"/Topnews.
            when (pushMessage.noticeType) {
                "7" -> pushType = "HistoryTodayNews"
                "5" -> pushType = "MorningPaper"
                "6" -> pushType = "Topnews"
                "18" -> {
                    if (pushMessage.noticeType != "18" || DeviceUtils.isSupported()) {
                        pushType = "ListenNews_MorningPaper"
                    } else {
                        pushMessage.noticeType = "5"
                        pushType = "MorningPaper"
                    }
                }

                "19" -> {
                    if (pushMessage.noticeType != "19" || DeviceUtils.isSupported()) {
                        pushType = "ListenNews_Topnews"
                    } else {
                        pushMessage.noticeType = "6"
                        pushType = "Topnews"
                    }
                }
                "30" -> pushType = "Weather_Today"
                "31" -> pushType = "Weather_Future"
                "33" -> pushType = "UserBlocked"
                "22" -> pushType = "TalmeRen"
            }

            // These pushes show only on the day they were sent, whatever validPushDay is. On other
            // days they return, logging OTHER_TYPE only when a label was found.
            if (today != toDay) {
                if (pushType.isNotEmpty()) {
                    Analytics.logEventParams(
                        "Sum_FcmPush_ShowFail",
                        "Type",
                        pushType,
                        "PushID",
                        pushMessage.pushId,
                        "Code",
                        PushFailCode.OTHER_TYPE.toString()
                    )
                }
                return
            }
            // Dispatch uses the possibly rewritten noticeType: "18" on an unsupported device
            // reaches fcmPushMorningPaper with "MorningPaper". An unmapped noticeType does
            // nothing.
            when (pushMessage.noticeType) {
                "7" -> PushNotifyTask.NOTIFY_FLOWING.fcmPushHistoryTodayPush(pushMessage, pushType)
                "5" -> PushNotifyTask.NOTIFY_FLOWING.fcmPushMorningPaper(pushMessage, pushType)
                "6" -> PushNotifyTask.NOTIFY_FLOWING.fcmPushNightPaper(pushMessage, pushType)
                "18" -> PushNotifyTask.NOTIFY_FLOWING.fcmPushMorningPaperListenNews(pushMessage, pushType)
                "19" -> PushNotifyTask.NOTIFY_FLOWING.fcmPushNightPaperListenNews(pushMessage, pushType)
                "30" -> PushPresentWeather.instance.fcmPushTodayWeather(pushMessage, pushType)
                "31" -> PushPresentWeather.instance.fcmPushFutureWeather(pushMessage, pushType)
                "33" -> FCMService.showBannedNotice(service, data, pushType)
                "22" -> PushNotifyTask.NOTIFY_FLOWING.fcmTalmeRenPush(pushMessage, pushType)
            }

            return
        }

        // A missing push_group defaults to "0"; a non-numeric value throws at toInt.
        val groupType = data["push_group"] ?: "0"

        val pushType: String = PushNotifyTask.NOTIFY_FLOWING.getNewsTypeTag(groupType.toInt(), type)

        // check valid push day
        if (validPushDay == 1 && today != toDay) {
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                pushType,
                "PushID",
                pushMessage.pushId,
                "Code",
                PushFailCode.OTHER_TYPE.toString()
            )
            return
        }

        if (!FullScreenPermissionChecker.isGranted(appContext.getApplication())) {
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                pushType,
                "PushID",
                pushMessage.pushId,
                "Code",
                PushFailCode.NO_PERMISSION.toString()
            )
            return
        }

        // not handle while app updating
        if (UpdateTracker.isUpdating(appContext.getApplication())) {
            // Pushes arriving during an update are dropped without analytics.
            return
        }
        // check expired push
        if (System.currentTimeMillis() - pushMessage!!.timestamp > appContext.getPushExpireMillis()) {
            // Age is measured from the push timestamp. For example, with a 3600000 ms limit, a
            // push sent 7200000 ms ago exceeds it and is logged as EXPIRED.
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                pushType,
                "PushID",
                pushMessage.pushId,
                "Code",
                PushFailCode.EXPIRED.toString()
            )
            return
        }

        // check news id
        if (pushMessage.newsId.isNullOrEmpty()||pushMessage.pushConf.length<=0) {
            // An empty news id or an empty pushConf both report NO_NEWS_ID.
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                pushType,
                "PushID",
                pushMessage.pushId,
                "Code",
                PushFailCode.NO_NEWS_ID.toString()
            )
            return
        }

        // get push config from json
        val pushConfig = pushMessage.getPushConfigFromJson() ?: return

        // checked push config
        pushMessage.screenStatus = pushConfig.screenStatus
        // A config that failed to parse ended processing silently above. Screen status and show
        // expiry are copied onto the message so the queued item carries them.
        pushMessage.showExpire = pushConfig.showExpire
        if (pushConfig.firstDayShow == 0) {
            // firstDayShow 0 blocks the push while the guide day count is 0 or 1.
            if (DateUtils.getPermissionGuideDays() < 2) {
                Analytics.logEventParams(
                    "Sum_FcmPush_ShowFail",
                    "Type",
                    pushType,
                    "PushID",
                    pushMessage.pushId,
                    "Code",
                    PushFailCode.FIRST_DAY_LIMIT.toString()
                )
                return
            }
        }
        if (!PushNotifyTask.NOTIFY_FLOWING.isInShowTime(pushConfig.startTime, pushConfig.endTime)) {
            // A push outside its start/end window is also reported with the EXPIRED code.
            Analytics.logEventParams(
                "Sum_FcmPush_ShowFail",
                "Type",
                pushType,
                "PushID",
                pushMessage.pushId,
                "Code",
                PushFailCode.EXPIRED.toString()
            )
            return
        }

        // The record is made after the config gates pass but before the screen, foreground and
        // orientation gates, so a recorded push may still be dropped.
        PushFailCode.record(pushMessage)
        // 获取状态
        val isHiddenScreen = PushNotifyTask.NOTIFY_FLOWING.isHiddenScreenStatus(pushMessage.screenStatus)
        // A hidden screen status drops the push without analytics.
        val isScreenOn = !isHiddenScreen
        // Screen off
        if (!isScreenOn) {
            return
        }

        // The config is parsed again here. A null receptionDisplay skips this gate; 0 blocks the
        // push while the app is in the foreground.
        pushMessage.getPushConfigFromJson()?.receptionDisplay?.let {
            if (it == 0 && AppLifecycleCallbacks.appStarted) {
                Analytics.logEventParams(
                    "Sum_FcmPush_ShowFail",
                    "Type",
                    pushType,
                    "PushID", pushMessage.pushId,
                    "Code",
                    PushFailCode.HIDDEN_SCREEN.toString()
                )
                return
            }
        }

        pushMessage.getPushConfigFromJson()?.langscapeDisplay?.let {
            if (it == 0) {
                // langscapeDisplay 0 blocks the push only in landscape; a null value skips the
                // gate.
                if (!NewsApplication.isPortrait) {
                    Analytics.logEventParams(
                        "Sum_FcmPush_ShowFail",
                        "Type",
                        pushType,
                        "PushID",
                        pushMessage.pushId,
                        "Code",
                        PushFailCode.LANDSCAPE_OFF.toString()
                    )
                    return
                }

            }
        }

        // Only pushes that pass every gate above reach the notification queue.
        PushNotifyTask.NOTIFY_FLOWING.enqueue(pushMessage)
    }

}
