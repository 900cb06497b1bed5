/*
 * Chooses which cached FCM pushes to show for a given screen status and hands them to the task for
 * display. Without full-screen permission it returns at once. Otherwise it gets the show cap,
 * loading it from the stored config when the in-memory value is -1, and loads the batch for
 * screenStatus, keeping only items that task.isMediaAllowed accepts. When the cap is non-zero,
 * pushes from other days are deleted, special notice types get reserved slots in front and
 * ordinary pushes fill the rest up to the cap. Pushes the user opted out of are logged and
 * deleted. Last, any incoming fcmPush goes to PushFailCode.handlePush.
 */
package app.push.notify

import api.UserSession
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.FullScreenPermissionChecker
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.network.rsp.AppConfig
import com.tencent.mmkv.MMKV
import json.GsonProvider
import push.PushFailCode

/**
 * 按锁屏状态取出缓存的 FCM 推送，过滤后交给 [PushNotifyTask] 展示
 */
suspend fun fcmPushWorkCoroutine(
    screenStatus: Int,
    task: PushNotifyTask,
    fcmPush: FcmPush?
) {
    val app = NewsApplication.INSTANCE
    // The return comes before handlePush, so without the permission even the incoming fcmPush is
    // left unhandled.
    if (!FullScreenPermissionChecker.isGranted(app)) {
        return
    }

    // 内存中还没有配置时，从本地缓存的配置中读取
    if (NewsApplication.cachedRefreshInterval == -1) {
        // Both a failed MMKV read and a failed Gson parse end in a null config, so the cap falls
        // back to 0.
        val config = try {
            var json = ""
            try {
                val value = MMKV.defaultMMKV().decodeString("key_app_config")
                if (value != null) {
                    json = value
                }
            } catch (e: Exception) {
                e.toString()
            }
            GsonProvider.get().fromJson(json, AppConfig::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        // Storing 0 rather than -1 means the stored config is not read again on later calls. A cap
        // of 0 turns off all selection below.
        NewsApplication.cachedRefreshInterval = config?.unlockPushShowCount ?: 0
    }

    val showCount = NewsApplication.cachedRefreshInterval

    val today = DateUtils.formatDateDash(System.currentTimeMillis())

    // Only values 1 to 5 pick a batch. Any other value gives an empty list, and that list still
    // reaches fcmCachePushTask when showCount is 0.
    val displayList: ArrayList<FcmPush?> = when (screenStatus) {
        1 -> PushFailCode.loadPushBatch1().filterTo(arrayListOf()) {
            task.isMediaAllowed(
                it
            )
        }

        2 -> PushFailCode.loadPushBatch2().filterTo(arrayListOf()) {
            task.isMediaAllowed(
                it
            )
        }

        3 -> PushFailCode.loadPushBatch3().filterTo(arrayListOf()) {
            task.isMediaAllowed(
                it
            )
        }

        4 -> PushFailCode.loadPushBatch4().filterTo(arrayListOf()) {
            task.isMediaAllowed(
                it
            )
        }

        5 -> PushFailCode.loadPushBatch5().filterTo(arrayListOf()) {
            task.isMediaAllowed(
                it
            )
        }

        else -> arrayListOf()
    }
    // With a cap of 0 the filtered batch is passed on as loaded: stale pushes are not deleted, no
    // reserved slots apply and screenStatus is not stamped on the items.
    if (showCount != 0) {
        val filteredList = arrayListOf<FcmPush?>()
        var morningNewsPush: FcmPush? = null
        var eveningNewsPush: FcmPush? = null
        var historyTodayPush: FcmPush? = null
        var safeMapPush: FcmPush? = null
        var userActivityPush: FcmPush? = null
        var newsHotPush: FcmPush? = null
        var newsCategoryPush: FcmPush? = null
        var weatherPush: FcmPush? = null
        var forecastPush: FcmPush? = null
        var sportPush: FcmPush? = null
        var worldNewsPush: FcmPush? = null
        var todayNewsPush: FcmPush? = null


        // push!! throws if a batch holds a null entry.
        for (push in displayList) {
            // 判断是否是当天触发的通知
            val pushDate = DateUtils.formatDateInDefaultZone(push!!.timestamp)
            // Both sides use a date format in the default zone, so a push from the previous day is
            // deleted from storage even if it arrived only hours ago.
            if (today != pushDate) {
                // 不是当天的，删除
                PushFailCode.deletePush(push.pushId)
                continue
            }
            //天气通知
            if (push.noticeType == "30" && weatherPush == null) {
                weatherPush = push
                //天气预报
            } else if (push.noticeType == "31" && forecastPush == null) {
                forecastPush = push
                //早报
            } else if ((push.noticeType == "18" || push.noticeType == "5") && morningNewsPush == null) {
                morningNewsPush = push
                //晚报
            } else if ((push.noticeType == "19" || push.noticeType == "6") && eveningNewsPush == null) {
                eveningNewsPush = push
                //历史上的今天
            } else if (push.noticeType == "7" && historyTodayPush == null) {
                historyTodayPush = push
            } else if (push.noticeType == "10" && sportPush == null) {
                sportPush = push
            } else if (push.noticeType == "9" && worldNewsPush == null) {
                worldNewsPush = push
            } else if (push.noticeType == "3" && userActivityPush == null) {
                userActivityPush = push
            } else if (push.noticeType == "15" && newsCategoryPush == null) {
                newsCategoryPush = push
            } else if (push.noticeType == "16") {
                newsHotPush = push
            } else if (push.noticeType == "17" && todayNewsPush == null) {
                todayNewsPush = push
                //犯罪地图
            } else if (push.noticeType == "22") {
                safeMapPush = push
            } else {
                // Ordinary pushes keep batch order and stop at the cap. For example, with a cap of
                // 3 and five ordinary pushes, only the first three are kept.
                if (filteredList.size < showCount) {
                    filteredList.add(push)
                }
            }

        }

        // 加入到推送列表，新通知插在最前面
        if (userActivityPush != null) {
            // Each reserved push goes in at index 0, so blocks that run later end up nearer the
            // front. The final order starts with safe map, history, evening, morning, forecast,
            // weather, category, today, hot, sport, world and user activity, then ordinary pushes.
            // When the list is full, the tail is dropped first. For example, with a cap of 2 and
            // the list [a, b], adding a user activity push gives [user, a].
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, userActivityPush)
        }

        if (worldNewsPush != null) {
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, worldNewsPush)
        }

        if (sportPush != null) {
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, sportPush)
        }

        if (newsHotPush != null) {
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, newsHotPush)
        }

        if (todayNewsPush != null) {
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, todayNewsPush)
        }

        if (newsCategoryPush != null) {
            if (filteredList.size >= showCount) {
                //如果超出，删除最老的一条
                filteredList.removeLast()
            }
            filteredList.add(0, newsCategoryPush)
        }

        //天气
        if (weatherPush != null) {
            // A null user compares unequal to 0, so the push is shown. Only an explicit 0 opts the
            // user out.
            if (UserSession.getUser()?.weatherNotice != 0) {
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, weatherPush)
            } else {
                // 无权限
                Analytics.trackEvent(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Today",
                    "PushID", weatherPush.pushId,
                    "Code", PushFailCode.code.toString()
                )
                // Deleting the opted-out push keeps it from being offered again on a later run.
                PushFailCode.deletePush(weatherPush.pushId)
            }
        }

        //天气预报
        if (forecastPush != null) {
            if (UserSession.getUser()?.weatherNotice != 0) {
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, forecastPush)
            } else {
                // 无权限
                Analytics.trackEvent(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Future",
                    "PushID", forecastPush.pushId,
                    "Code", PushFailCode.code.toString()
                )
                PushFailCode.deletePush(forecastPush.pushId)
            }
        }

        if (morningNewsPush != null) {
            // Types 18 and 5 share this slot and the same opt-out flag. They differ only in the
            // analytics Type value.
            if (UserSession.getUser()?.morningPaperNotice != 0) {
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, morningNewsPush)
            } else {
                // 无权限
                when (morningNewsPush.noticeType) {
                    "18" -> {
                        "ListenNews_MorningPaper"
                    }
                    else -> "MorningPaper"
                }.let {
                    // noticeType 18 is logged as ListenNews_MorningPaper and any other type (5) as
                    // MorningPaper.
                    Analytics.trackEvent(
                        "Sum_FcmPush_ShowFail",
                        "Type", it,
                        "PushID", morningNewsPush.pushId,
                        "Code", PushFailCode.code.toString()
                    )
                }
                PushFailCode.deletePush(morningNewsPush.pushId)
            }
        }

        if (eveningNewsPush != null) {
            if (UserSession.getUser()?.eveningPaperNotice != 0) {
                //晚报
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, eveningNewsPush)
            } else {
                // 无权限
                when (eveningNewsPush.noticeType) {
                    "19" -> {
                        "ListenNews_Topnews"
                    }
                    else -> "Topnews"
                }.let {
                    // noticeType 19 is logged as ListenNews_Topnews and type 6 as Topnews.
                    Analytics.trackEvent(
                        "Sum_FcmPush_ShowFail",
                        "Type", it,
                        "PushID", eveningNewsPush.pushId,
                        "Code", PushFailCode.code.toString()
                    )
                }
                PushFailCode.deletePush(eveningNewsPush.pushId)
            }
        }

        if (historyTodayPush != null) {
            if (UserSession.getUser()?.historyNewsNotice != 0) {
                //历史上的今天
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, historyTodayPush)
            } else {
                // 无权限
                Analytics.trackEvent(
                    "Sum_FcmPush_ShowFail",
                    "Type", "HistoryTodayNews",
                    "PushID", historyTodayPush.pushId,
                    "Code", PushFailCode.code.toString()
                )
                PushFailCode.deletePush(historyTodayPush.pushId)
            }
        }
        // Same rule as weather, keyed on safeMapNotice; a null user still shows the push.
        if (safeMapPush != null) {
            if (UserSession.getUser()?.safeMapNotice != 0) {
                //犯罪地图
                if (filteredList.size >= showCount) {
                    //如果超出，删除最老的一条
                    filteredList.removeLast()
                }
                filteredList.add(0, safeMapPush)
            } else {
                // 无权限
                Analytics.trackEvent(
                    "Sum_FcmPush_ShowFail",
                    "Type", "TalmeRen",
                    "PushID", safeMapPush.pushId,
                    "Code", PushFailCode.code.toString()
                )
                PushFailCode.deletePush(safeMapPush.pushId)
            }
        }

        // An empty result skips the task call entirely. When the list is not empty, every kept
        // push is stamped with the screen status first.
        if (filteredList.isNotEmpty()) {
            filteredList.forEach {
                it!!.screenStatus = screenStatus
            }
            task.fcmCachePushTask(filteredList, screenStatus)
        }
    } else {
        task.fcmCachePushTask(displayList, screenStatus)
    }

    if (fcmPush != null) {
        // This runs on every path past the permission check, whether or not anything was shown.
        PushFailCode.handlePush(fcmPush)
    }
}
