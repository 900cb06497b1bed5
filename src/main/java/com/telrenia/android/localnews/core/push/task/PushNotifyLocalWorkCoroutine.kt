/*
 * Picks at most one local notification to show for a local push type, trying candidates in a fixed
 * order: recent reports, today in history, evening paper, morning paper, future weather and
 * today's weather, and ending in localPushNews. Each candidate must pass the same gate: its config
 * exists, the user's notice flag for it is not 0, its stored last-show date is not today, the
 * first-day rule and the time window pass, and, unless useAc is nonzero, a cooldown read from
 * PushPrefStore has run out. pushSlot chooses where the chain starts. Most candidates that fail
 * pass the next slot number to startPushDisplay. The only shared state is UserSession and
 * PushPrefStore, and this function only reads them.
 */
package com.telrenia.android.localnews.core.push.task

import android.app.NotificationManager
import android.content.Context
import api.UserSession
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.PushConfig

/**
 * localType goes into every config lookup and every fallback call. forceShow is only passed on to
 * the show and fallback calls and never skips a gate here. pushSlot 0 starts at recent reports,
 * and 1 to 5 each start at one later candidate. Any value outside 0 to 5 goes straight to
 * localPushNews.
 */
suspend fun PushNotifyTask.localPushWork(localType: Int, forceShow: Boolean, pushSlot: Int = 0) {
    val notificationManager = NewsApplication.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // When notifications are off at system level nothing runs, not even startPushDisplay or
    // localPushNews, so the chain stops here completely.
    if (!notificationManager.areNotificationsEnabled()) {
        return
    }
    // All six configs are looked up first, although any one pushSlot uses at most two of them. A
    // null result simply makes that candidate fail its gate and the chain move on.
    val mapConfig: PushConfig? = getLocalPushConfig("22", localType)
    val weatherTomorrow: PushConfig? = getLocalPushConfig("30", localType)
    val weatherTwoFutureDays: PushConfig? = getLocalPushConfig("31", localType)
    // The morning and evening papers try the first type and use the second lookup only when the
    // first returns null. Later code checks pushType to choose how to show whichever config was
    // found.
    val morningPaperConfig: PushConfig? = getLocalPushConfig("18", localType) ?: getLocalPushConfig("5", localType)
    val eveningPaperConfig: PushConfig? = getLocalPushConfig("19", localType) ?: getLocalPushConfig("6", localType)
    val todayHistoryConfig: PushConfig? = getLocalPushConfig("7", localType)

    // Reset at the top of every branch so that one candidate's result never decides the next
    // candidate's push.
    var showNotify = false

    // Recent reports are tried only for pushSlot 0. On success the function returns at once.
    // Otherwise control falls into the today-in-history branch below, which slot 0 also enters.
    if (pushSlot == 0) {
        //近期报道
        showNotify = false
        if (mapConfig != null) {
            val globalPushNews = UserSession.getUser()
            // A missing user counts as opted in. Only an explicit 0 in safeMapNotice blocks this
            // candidate. Every later branch uses the same rule with its own flag.
            if (globalPushNews == null || globalPushNews.safeMapNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                val spDay = PushPrefStore.getString("key_last_push_cirme_report_date2")
                // Once-a-day guard: any stored value other than today's formatDateDash string lets
                // the candidate through. Nothing in this function writes these date keys.
                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide = true
                    // firstDayShow 0 holds the candidate back until getPermissionGuideDays reports
                    // at least 2, so 1 blocks and 2 passes. Any other firstDayShow value skips
                    // this wait.
                    if (mapConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    // The window is half-open in the units getSecondsOfDay returns. With startTime
                    // 28800 and endTime 36000, nowTime 28800 passes and 36000 fails. A config with
                    // startTime at or above endTime never passes.
                    if (permissionGuide && nowTime < mapConfig.endTime && mapConfig.startTime <= nowTime) {
                        // useAc 0 adds a cooldown measured from the last shown push. Any other
                        // value shows the push as soon as the earlier checks pass.
                        if (mapConfig.useAc == 0) {
                            var isExpired = false
                            val currTime = System.currentTimeMillis()
                            // screenStatus picks which stored timestamp the cooldown is measured
                            // from. 3 and 4 each have their own key, and every other value shares
                            // the normal key. These keys are the same for all candidates, so one
                            // stored time gates every candidate that reads it.
                            when(mapConfig.screenStatus) {
                                3 -> {
                                    var lastBrightScreenShowTime = PushPrefStore.getLong("last_bright_screen_push_show_time", 0)
                                    // showExpire is in minutes and is converted to milliseconds.
                                    // With showExpire 30 the limit is 1,800,000, so a push last
                                    // shown 20 minutes ago (1,200,000 ms) keeps isExpired false,
                                    // while 30 minutes or more passes. A missing timestamp reads
                                    // as 0, so the gap equals the whole current epoch time and
                                    // passes unless showExpire is enormous.
                                    if (currTime - lastBrightScreenShowTime >= mapConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                4 -> {
                                    var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                    if (currTime - lastUnLockShowPushTime >= mapConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                else -> {
                                    var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                    if (currTime - lastNormalShowPushTime >= mapConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                            }
                            showNotify = isExpired
                        } else {
                            showNotify = true
                        }
                    }
                }
            }
        }

        // showNotify can only become true inside the non-null branch above, so the null check adds
        // no new case. This is the only candidate that returns early.
        if (showNotify && mapConfig != null) {
            channelManager.localPushCirmeReport(mapConfig, forceShow)
            return
        }
    }

    // Slot 0 always reaches this branch after the recent-reports attempt. From slot 0 the chain
    // therefore ends here, either with the history push or with startPushDisplay(localType, 2,
    // ...).
    if (pushSlot == 0 || pushSlot == 1) {
        //当天历史
        showNotify = false
        if (todayHistoryConfig != null) {
            val globalPushNews = UserSession.getUser()
            // Same gate as recent reports, keyed on historyNewsNotice and on its own last-show
            // date key.
            if (globalPushNews == null || globalPushNews.historyNewsNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                val spDay = PushPrefStore.getString("key_last_push_history_today_date")

                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide: Boolean = true
                    if (todayHistoryConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    if (permissionGuide && nowTime < todayHistoryConfig.endTime && todayHistoryConfig.startTime <= nowTime) {
                        if (todayHistoryConfig.useAc == 0) {
                            var isExpired = false
                            // This branch and recent reports read the clock again for the
                            // cooldown. The paper and weather branches reuse timeMillis, taken
                            // before the date check.
                            val currTime = System.currentTimeMillis()
                            when(todayHistoryConfig.screenStatus) {
                                3 -> {
                                    var lastBrightScreenShowTime = PushPrefStore.getLong(
                                        "last_bright_screen_push_show_time", 0)
                                    if (currTime - lastBrightScreenShowTime >= todayHistoryConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                4 -> {
                                    var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                    if (currTime - lastUnLockShowPushTime >= todayHistoryConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                else -> {
                                    var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                    if (currTime - lastNormalShowPushTime >= todayHistoryConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                            }
                            showNotify = isExpired
                        } else {
                            showNotify = true
                        }
                    }
                }
            }
        }
        // On failure startPushDisplay gets 2, the pushSlot value of the evening-paper branch. As
        // an if/else-if branch, this code never runs the next branch itself.
        if (showNotify && todayHistoryConfig != null) {
            channelManager.localPushHistoryToday(todayHistoryConfig, forceShow)
        } else {
            startPushDisplay(localType, 2, forceShow)
        }
    } else if (pushSlot == 0 || pushSlot == 2) {
        //晚报
        showNotify = false
        if (eveningPaperConfig != null) {
            val globalPushNews = UserSession.getUser()
            // The same flag and date key apply whichever of the two lookups produced
            // eveningPaperConfig.
            if (globalPushNews == null || globalPushNews.eveningPaperNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                val spDay = PushPrefStore.getString("last_hot_news_push_show_date")

                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide: Boolean = true
                    if (eveningPaperConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    if (permissionGuide && nowTime < eveningPaperConfig.endTime && eveningPaperConfig.startTime <= nowTime) {
                        if (eveningPaperConfig.useAc == 0) {
                            var isExpired = false
                            when(eveningPaperConfig.screenStatus) {
                                3 -> {
                                    var lastBrightScreenShowTime = PushPrefStore.getLong(
                                        "last_bright_screen_push_show_time", 0)
                                    if (timeMillis - lastBrightScreenShowTime >= eveningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                4 -> {
                                    var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                    if (timeMillis - lastUnLockShowPushTime >= eveningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                else -> {
                                    var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                    if (timeMillis - lastNormalShowPushTime >= eveningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                            }
                            showNotify = isExpired
                        } else {
                            showNotify = true
                        }
                    }
                }
            }
        }
        if (showNotify) {
            // The !! cannot throw, because showNotify only becomes true inside the non-null check.
            // Only a config whose pushType is "19", on a device that DeviceUtils.isSupportedDevice
            // accepts, goes through pushWithType with 2. Every other case takes the channelManager
            // path.
            if (eveningPaperConfig!!.pushType == "19" && DeviceUtils.isSupportedDevice()){
                pushWithType(eveningPaperConfig,2,forceShow)
            }else{
                // pushType is overwritten on the config object itself before it is passed on, so
                // localPushEveningNews always receives "6", even for a config found under "19" on
                // an unsupported device.
                eveningPaperConfig.pushType = "6"
                channelManager.localPushEveningNews(eveningPaperConfig, forceShow)
            }
        } else {
            // Hands over 3, the pushSlot value of the morning-paper branch.
            startPushDisplay(localType, 3, forceShow)
        }
    } else if (pushSlot == 0 || pushSlot == 3) {
        //早报
        showNotify = false
        if (morningPaperConfig != null) {
            val globalPushNews = UserSession.getUser()
            // Mirrors the evening paper, using morningPaperNotice and the
            // last_morning_paper_show_date key.
            if (globalPushNews == null || globalPushNews.morningPaperNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                val spDay = PushPrefStore.getString("last_morning_paper_show_date")

                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide: Boolean = true
                    if (morningPaperConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    if (permissionGuide && nowTime < morningPaperConfig.endTime && morningPaperConfig.startTime <= nowTime) {
                        if (morningPaperConfig.useAc == 0) {
                            var isExpired = false
                            when(morningPaperConfig.screenStatus) {
                                3 -> {
                                    var lastBrightScreenShowTime = PushPrefStore.getLong(
                                        "last_bright_screen_push_show_time", 0)
                                    if (timeMillis - lastBrightScreenShowTime >= morningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                4 -> {
                                    var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                    if (timeMillis - lastUnLockShowPushTime >= morningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                                else -> {
                                    var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                    if (timeMillis - lastNormalShowPushTime >= morningPaperConfig.showExpire * 60 * 1000) {
                                        isExpired = true
                                    }
                                }
                            }
                            showNotify = isExpired
                        } else {
                            showNotify = true
                        }
                    }
                }
            }
        }
        if (showNotify) {
            // Same split as the evening paper: type "18" on a supported device uses pushWithType
            // with 1. Anything else is set to "5" in place and shown through
            // localPushMorningPaper.
            if (morningPaperConfig!!.pushType == "18" && DeviceUtils.isSupportedDevice()) {
                pushWithType(morningPaperConfig,1,forceShow)
            }else{
                morningPaperConfig.pushType = "5"
                channelManager.localPushMorningPaper(morningPaperConfig, forceShow)
            }
        } else {
            // Hands over 4, the pushSlot value of the future-weather branch.
            startPushDisplay(localType, 4, forceShow)
        }
    } else if (pushSlot == 0 || pushSlot == 4) {
        //未来天气
        showNotify = false
        if (weatherTwoFutureDays != null) {
            val globalPushNews = UserSession.getUser()
            // Both weather branches read weatherNotice, so a 0 there blocks future weather and
            // today's weather alike.
            if (globalPushNews == null || globalPushNews.weatherNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                val spDay = PushPrefStore.getString("last_future_weather_push_show_date")
                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide: Boolean = true
                    if (weatherTwoFutureDays.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    // Weather configs have no useAc bypass: the cooldown always applies, and
                    // showNotify is set directly instead of through isExpired.
                    if (permissionGuide && nowTime < weatherTwoFutureDays.endTime && weatherTwoFutureDays.startTime <= nowTime) {
                        when (weatherTwoFutureDays.screenStatus) {
                            3 -> {
                                var lastBrightScreenShowTime = PushPrefStore.getLong(
                                    "last_bright_screen_push_show_time", 0)
                                if (timeMillis - lastBrightScreenShowTime >= weatherTwoFutureDays.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                            4 -> {
                                var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                if (timeMillis - lastUnLockShowPushTime >= weatherTwoFutureDays.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                            else -> {
                                var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                if (timeMillis - lastNormalShowPushTime >= weatherTwoFutureDays.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                        }
                    }
                }
            }
        }
        if (showNotify && weatherTwoFutureDays != null) {
            // Weather pushes are shown through pushConfigStore, unlike the other candidates, which
            // use channelManager or pushWithType.
            pushConfigStore.localPushFutureWeather(weatherTwoFutureDays, forceShow)
        } else {
            // Hands over 5, the pushSlot value of today's weather branch.
            startPushDisplay(localType, 5, forceShow)
        }
    } else if (pushSlot == 0 || pushSlot == 5) {
        //当天天气
        showNotify = false
        // weatherTomorrow, found with "30", is the config this today's-weather branch checks and
        // shows.
        if (weatherTomorrow != null) {
            val globalPushNews = UserSession.getUser()
            if (globalPushNews == null || globalPushNews.weatherNotice != 0) {
                val timeMillis = System.currentTimeMillis()
                val dateDay = DateUtils.formatDateDash(timeMillis)
                // This key differs from the future-weather key, so each weather push gets its own
                // once-a-day limit.
                val spDay = PushPrefStore.getString("last_weather_push_show_date")
                if (spDay != dateDay) {
                    val nowTime = DateUtils.getSecondsOfDay()
                    //firstDayShow 为 0 时，需授权两天以上才推送
                    var permissionGuide: Boolean = true
                    if (weatherTomorrow.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
                        permissionGuide = false
                    }
                    if (permissionGuide && nowTime < weatherTomorrow.endTime && weatherTomorrow.startTime <= nowTime) {
                        when (weatherTomorrow.screenStatus) {
                            3 -> {
                                var lastBrightScreenShowTime = PushPrefStore.getLong(
                                    "last_bright_screen_push_show_time", 0)
                                if (timeMillis - lastBrightScreenShowTime >= weatherTomorrow.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                            4 -> {
                                var lastUnLockShowPushTime = PushPrefStore.getLong("last_unlock_push_show_time", 0)
                                if (timeMillis - lastUnLockShowPushTime >= weatherTomorrow.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                            else -> {
                                var lastNormalShowPushTime = PushPrefStore.getLong("last_normal_push_show_time", 0)
                                if (timeMillis - lastNormalShowPushTime >= weatherTomorrow.showExpire * 60 * 1000) {
                                    showNotify = true
                                }
                            }
                        }
                    }
                }
            }
        }
        if (showNotify && weatherTomorrow != null) {
            // "Weather_Today_Local" is passed as a fixed string with the config and forceShow.
            pushConfigStore.localPushTodayWeather(weatherTomorrow, forceShow, "Weather_Today_Local")
        } else {
            // When today's weather fails, the chain ends in localPushNews instead of another
            // startPushDisplay.
            localPushNews(localType, forceShow)
        }
    } else {
        // Any pushSlot outside 0 to 5 skips every gate and goes straight to localPushNews.
        localPushNews(localType, forceShow)
    }
}
