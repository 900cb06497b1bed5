/*
 * Caches the user's task list, sign-in config and point balance in MMKV, refreshes them from the
 * server when the cache is empty or stale, and reports task completions back. Single completions
 * go into the shared pendingTasks queue and are sent one at a time by processTask, which updates
 * the cached task through markTaskStatus on success. verifyTask finds cached tasks whose
 * conditions already hold on the device and reports them in one batch through completeTaskPatch.
 * The top-level flags and the queue are shared by every coroutine launched here. syncTaskInfo
 * refreshes about once per calendar day, and clearTaskCache wipes the caches and then calls it to
 * rebuild them.
 */
package app.task2

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import api.UserApiHolder
import api.UserSession
import app.analytics.ServerTimeInterceptor
import app.api.RequestOptions
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.meltevan.AppStartManager
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.core.eventbus.TaskOneTimeCompleteStepOverEvent
import com.telrenia.android.localnews.model.TaskBean
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.rsp.TaskInfo
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.network.rsp.TaskSignInConfigResp
import com.telrenia.android.localnews.network.rsp.UserPoints
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Random
import json.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Remembers a positive result of allTaskDone so later calls skip the work. getTaskInfo and
 * syncTaskInfo set it back to false after a successful task-list fetch, and clearTaskCache also
 * resets it.
 */
var allTasksDone: Boolean = false
/**
 * When true, syncTaskInfo fetches even if it already synced today, and copies local progress
 * fields onto the fetched tasks before caching them. It is cleared only after a fetch returns
 * data.
 */
var forceLocalMerge: Boolean = false
/**
 * Set under taskMutex when processTask takes a queue entry, so a second processTask call returns
 * at once instead of sending a parallel request. It is cleared outside the lock once the request
 * finishes.
 */
var processing: Boolean = false
/**
 * Counts consecutive failed sends, and is shared by all entries rather than kept per task. Traced
 * through processTask, an entry is re-queued at counts 0 to 3. It is dropped on the fifth failed
 * attempt, when the count is 4.
 */
var retryCount: Int = 0
/**
 * FIFO of completions waiting to be sent. processTask takes from index 0 and puts failed entries
 * back at index 0.
 */
var pendingTasks: MutableList<TaskBean> = mutableListOf()
val taskMutex: Mutex = Mutex()
val verifyMutex: Mutex = Mutex()

/**
 * Returns true only when every task passes checkTaskDone and today's sign-in is done. An empty
 * task list skips straight to the sign-in check. The list may come from the network if the cache
 * is empty.
 */
suspend fun allTaskDone(): Boolean {
    if (allTasksDone) {
        return true
    }
    return withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        val infoList = getTaskList()
        val undoneTasks = infoList.filter { !it.checkTaskDone() }
        if (undoneTasks.isNotEmpty()) {
            allTasksDone = false
            return@withContext false
        }
        // A missing userStatus counts as not signed in today.
        val signInStatus = getSignInConfigData().userStatus
        val signInDone =
            if (signInStatus?.isTodayDone == 1) {
                1
            } else {
                0
            }
        allTasksDone = signInDone == 1
        allTasksDone
    }
}

/**
 * Fire-and-forget. If a processTask loop is already running, the new call returns at once, and the
 * running loop still picks up this entry because it repeats until the queue is empty.
 */
fun completeTask(
    taskId: Int,
    markDone: Boolean,
) {
    CoroutineScope(
        Dispatchers.IO + NewsCoroutines.exceptionHandler,
    ).launch {
        taskMutex.withLock { pendingTasks.add(TaskBean(taskId, markDone)) }
        processTask()
    }
}

/**
 * Reports several task ids in one request. On success it marks each id done in the cached task
 * list, reconciles the cached point balance and posts TaskCompleteEvent. On an error response
 * nothing local changes, and any throwable is printed and swallowed.
 */
suspend fun completeTaskPatch(taskIds: List<Int>) {
    taskIds.toString()
    try {
        // The client id is built from the current time, so two batches sent in the same
        // millisecond share it.
        val clientId = "patch_${System.currentTimeMillis()}"
        val response =
            UserApiHolder.request {
                fetchCompleteTaskList(
                    hashMapOf<String, Any>().apply {
                        put("task_list", taskIds)
                        put("client_id", clientId)
                    },
                )
            }
        val exception = response.error
        if (exception != null) {
            taskIds.toString()
            exception.message
        } else {
            val taskResponse = response.data
            // Each markTaskStatus call loads the task info and rewrites the whole cache, once per
            // id.
            for (taskId in taskIds) {
                markTaskStatus(taskId, true)
            }
            // A missing or unreadable points cache leaves userPoints null, which selects the first
            // branch below.
            var userPoints: UserPoints? = null
            try {
                val pointsJson =
                    try {
                        MMKV.defaultMMKV().decodeString("MMKV_KEY_CACHE_USER_ONLY_POINTS") ?: ""
                    } catch (cacheEx: Exception) {
                        cacheEx.toString()
                        ""
                    }
                userPoints =
                    GsonProvider
                        .getGson()
                        .fromJson(
                            pointsJson,
                            UserPoints::class.java,
                        )
            } catch (ex: Exception) {
                ex.toString()
            }
            // There are three cases. With no cached points, the server points are stored. If the
            // server updateTime is newer, the server points replace the cache. Otherwise addPoint
            // is added locally; for example, cached 100 points at updateTime 50 against a server
            // updateTime of 40 with addPoint 10 stores 110.
            val result = taskResponse?.data
            if (result != null) {
                val completeUserPoints = result.userPoints
                if (userPoints == null) {
                    if (completeUserPoints != null) {
                        try {
                            MMKV.defaultMMKV()
                            val pointsJson = GsonProvider.getGson().toJson(completeUserPoints)
                            try {
                                MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                    }
                } else if (completeUserPoints != null) {
                    if (userPoints.updateTime < completeUserPoints.updateTime) {
                        try {
                            MMKV.defaultMMKV()
                            val pointsJson = GsonProvider.getGson().toJson(completeUserPoints)
                            try {
                                MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                    } else {
                        userPoints.points = userPoints.points + result.addPoint
                        result.addPoint
                        try {
                            MMKV.defaultMMKV()
                            val pointsJson = GsonProvider.getGson().toJson(userPoints)
                            try {
                                MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                    }
                }
            }
            val taskCompleteEvent = TaskCompleteEvent()
            // The event is posted only if ViewModelHolder currently returns a view model;
            // otherwise it is skipped.
            val viewModel = ViewModelHolder.getViewModel() as EventBusViewModel?
            viewModel?.post(false, TaskCompleteEvent::class.java.name, taskCompleteEvent)
            taskIds.toString()
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

/**
 * Returns the cached config if it was synced on the current day, as judged by DateUtils.isToday on
 * the stored sync time. Otherwise it fetches from the server. A null result returns a default
 * object and is not cached, so the next call fetches again.
 */
suspend fun getSignInConfigData(): TaskSignInConfigResp =
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        var cachedConfig: TaskSignInConfigResp? = null
        try {
            val cacheData =
                try {
                    MMKV.defaultMMKV().decodeString("mmkv_key_cache_user_task_sign_in_config") ?: ""
                } catch (readEx: Exception) {
                    readEx.toString()
                    ""
                }
            cachedConfig = GsonProvider.getGson().fromJson(cacheData, TaskSignInConfigResp::class.java)
        } catch (parseEx: Exception) {
            parseEx.toString()
        }
        val cacheTime =
            try {
                // decodeLong gives 0 when the key is missing, so a missing sync time goes to the
                // network path when isToday(0) is false.
                MMKV.defaultMMKV().decodeLong("mmkv_key_cache_user_task_sign_in_sync_time")
            } catch (readEx: Exception) {
                readEx.toString()
                0L
            }
        if (cachedConfig != null && DateUtils.isToday(cacheTime)) {
            return@withContext cachedConfig
        }
        val response =
            UserApiHolder.request { fetchSignInConfig() }
        val baseResponse = response.data
        val result = baseResponse?.data
        if (result == null) {
            TaskSignInConfigResp()
        } else {
            // Stores the config and the sync time together, so later calls on the same day read
            // the cache.
            PushPrefStore.putObject("mmkv_key_cache_user_task_sign_in_config", result)
            PushPrefStore.putLong(
                "mmkv_key_cache_user_task_sign_in_sync_time",
                System.currentTimeMillis(),
            )
            result
        }
    }

/**
 * Cache-first with no staleness check: any cached TaskInfo with a non-empty list is returned as
 * is. Daily freshness is handled by syncTaskInfo. An error response returns an empty TaskInfo
 * without touching the cache.
 */
suspend fun getTaskInfo(): TaskInfo =
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        var cachedInfo: TaskInfo? = null
        try {
            val cacheData =
                try {
                    MMKV.defaultMMKV().decodeString("mmkv_key_cache_task_info") ?: ""
                } catch (readEx: Exception) {
                    readEx.toString()
                    ""
                }
            cachedInfo = GsonProvider.getGson().fromJson(cacheData, TaskInfo::class.java)
        } catch (parseEx: Exception) {
            parseEx.toString()
        }
        if (cachedInfo != null && cachedInfo.list.isNotEmpty()) {
            return@withContext cachedInfo
        }
        val application = NewsApplication.getApplication()
        // Without a logged-in user, waits 2 seconds once before the request. The request goes
        // ahead whether or not a user appears.
        if (UserSession.getUser() == null) {
            delay(2000L)
        }
        val response =
            UserApiHolder.request { fetchTaskList() }
        val exception = response.error
        if (exception != null) {
            exception.message
            return@withContext TaskInfo()
        }
        allTasksDone = false
        val baseResponse = response.data
        val result = baseResponse?.data
        if (result != null) {
            result.toString()
            // The fetched list is cached with the server time as the last sync time, which
            // syncTaskInfo later compares by calendar day.
            PushPrefStore.putObject("mmkv_key_cache_task_info", result)
            PushPrefStore.putLong(
                "mmkv_key_last_sync_task_time",
                ServerTimeInterceptor.getServerTimeMillis(),
            )
            // Runs after the cache write, because verifyTask reads the task list from the cache
            // key written above.
            verifyTask()
        }
        response.data?.data ?: TaskInfo()
    }

suspend fun getTaskList(): List<TaskItem> =
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        getTaskInfo().list
    }

/**
 * Maps a task id to its display text. Ids 101 to 108 use a singular string when count is 1 and
 * otherwise a format string with the count; for example, 102 with count 3 gives App_Tasks25 filled
 * with "3". Unknown ids give an empty string.
 */
fun getTaskDesc(
    taskId: Int,
    count: Int,
    context: Context,
): String =
    when (taskId) {
        1 -> context.getString(R.string.App_Tasks21)
        2 -> context.getString(R.string.App_Tasks20)
        3 -> context.getString(R.string.App_Tasks22)
        4 -> context.getString(R.string.App_Tasks23)
        100 -> context.getString(R.string.App_Tasks17)
        101 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks31)
            } else {
                context.getString(R.string.App_Tasks24, count.toString())
            }
        102 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks32)
            } else {
                context.getString(R.string.App_Tasks25, count.toString())
            }
        103 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks33)
            } else {
                context.getString(R.string.App_Tasks26, count.toString())
            }
        104 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks34)
            } else {
                context.getString(R.string.App_Tasks27, count.toString())
            }
        105 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks35)
            } else {
                context.getString(R.string.App_Tasks28, count.toString())
            }
        106 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks36)
            } else {
                context.getString(R.string.App_Tasks29, count.toString())
            }
        107 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks37)
            } else {
                context.getString(R.string.App_Tasks30, count.toString())
            }
        108 ->
            if (count == 1) {
                context.getString(R.string.App_Tasks_Seead)
            } else {
                context.getString(R.string.App_Tasks_Seeads, count.toString())
            }
        else -> ""
    }

/**
 * Returns cached points if their updateTime is above 0, and otherwise fetches them. On an error
 * the result is a default UserPoints that is not cached. On success the server points are cached
 * when present.
 */
suspend fun getUserPoint(): UserPoints =
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        var userPoints: UserPoints? = null
        try {
            val pointsJson =
                try {
                    MMKV.defaultMMKV().decodeString("MMKV_KEY_CACHE_USER_ONLY_POINTS") ?: ""
                } catch (readEx: Exception) {
                    readEx.toString()
                    ""
                }
            userPoints = GsonProvider.getGson().fromJson(pointsJson, UserPoints::class.java)
        } catch (parseEx: Exception) {
            parseEx.toString()
        }
        if (userPoints != null && userPoints.updateTime > 0L) {
            userPoints.toString()
            return@withContext userPoints
        }
        val response =
            UserApiHolder.request { fetchUserPoints() }
        val exception = response.error
        if (exception != null) {
            exception.message
            return@withContext UserPoints()
        }
        val baseResponse = response.data
        val pointsResp = baseResponse?.data
        // resultPoints and finalPoints read the same response field. One is used for the return
        // value with a default, the other for the cache write.
        val resultPoints = pointsResp?.userPoints ?: UserPoints()
        val finalPoints = response.data?.data?.userPoints
        if (finalPoints != null) {
            try {
                MMKV.defaultMMKV()
                val pointsJson = GsonProvider.getGson().toJson(finalPoints)
                try {
                    MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                } catch (ex: Exception) {
                    ex.toString()
                }
            } catch (ex: Exception) {
                ex.toString()
            }
        }
        resultPoints.toString()
        resultPoints
    }

/**
 * Loads the task info (from cache or network), then finds the task by id. markDone calls
 * markTaskDone, and otherwise updateAliveDoneRound records a finished round. The whole TaskInfo is
 * then written back. An unknown id changes nothing, but the cache is still rewritten.
 */
suspend fun markTaskStatus(
    taskId: Int,
    markDone: Boolean,
) {
    val taskInfo = getTaskInfo()
    val targetTask = taskInfo.list.find { it.id == taskId }
    targetTask.toString()
    if (markDone) {
        targetTask?.markTaskDone()
    } else {
        targetTask?.updateAliveDoneRound()
    }
    try {
        MMKV.defaultMMKV()
        val infoJson = GsonProvider.getGson().toJson(taskInfo)
        try {
            MMKV.defaultMMKV().encode("mmkv_key_cache_task_info", infoJson)
        } catch (ex: Exception) {
            ex.toString()
        }
    } catch (ex: Exception) {
        ex.toString()
    }
    targetTask.toString()
    // Completing task 107 resets the stored foreground duration counter to 0.
    if (taskId == 107) {
        try {
            MMKV.defaultMMKV().encode("mmkv_foreground_duration", 0L)
        } catch (ex: Exception) {
            ex.toString()
        }
    }
    try {
        // Logs one analytics event for every TaskEvent entry whose taskId matches. Tracking errors
        // are printed and do not affect the cached state already written.
        TaskEvent.values()
            .filter { it.taskId == taskId }
            .map { event ->
                Analytics.tracker.logEvent(
                    "Sum_CompletedTask",
                    "Task",
                    event.eventName,
                )
            }
    } catch (trackEx: Throwable) {
        trackEx.printStackTrace()
    }
}

/**
 * Sends queued completions one at a time. The check of processing, the empty check and the removal
 * of the head all happen in one taskMutex section, so two callers cannot take the same entry. The
 * call recurses after each attempt until the queue is empty.
 */
suspend fun processTask() {
    withContext(
        Dispatchers.IO + NewsCoroutines.exceptionHandler,
    ) {
        try {
            val currentTask =
                taskMutex.withLock {
                    if (processing) {
                        return@withContext
                    }
                    if (pendingTasks.isEmpty()) {
                        return@withContext
                    }
                    processing = true
                    pendingTasks.removeAt(0)
                }
            currentTask.toString()
            val taskId = currentTask.taskId
            val markDone = currentTask.markDone
            val success =
                withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    val response =
                        UserApiHolder.request {
                            // This completeTask is the API method taking a parameter map, called
                            // inside the request lambda. It is not the top-level completeTask(Int,
                            // Boolean).
                            completeTask(hashMapOf<String, Any>("task_id" to taskId))
                        }
                    if (response.error != null) {
                        false
                    } else {
                        // The local cache is updated only after the server accepted the
                        // completion, so a failed send leaves the task unchanged locally.
                        markTaskStatus(taskId, markDone)
                        true
                    }
                }
            // Must be cleared before the recursive processTask call below, or that call would
            // return at once and stall the queue.
            processing = false
            if (success) {
                try {
                    if (currentTask.markDone) {
                        // After a done-marking success, any other queued entries with the same
                        // task id are removed, so the task is not reported twice.
                        taskMutex.withLock { pendingTasks.removeIf { it.taskId == currentTask.taskId } }
                        currentTask.taskId
                    }
                } catch (ignored: Throwable) {
                }
                // retryCount is reset here on success and also when an entry is dropped.
                retryCount = 0
                processTask()
            } else {
                // Waits 5 seconds before the next attempt on any failure, including the final one
                // that drops the entry.
                delay(5000L)
                // With retryCount above 3 the failed entry is not put back and the counter
                // restarts, so the loop moves on to the next queued entry.
                if (retryCount > 3) {
                    retryCount = 0
                    processTask()
                } else {
                    retryCount++
                    taskMutex.withLock { pendingTasks.add(0, currentTask) }
                    processTask()
                }
            }
        } catch (throwable: Throwable) {
            throwable.message
        }
    }
}

/**
 * Removes the points, task-list, last-sync and sign-in config keys, and resets the in-memory queue
 * and flags. The stored random minute offset is not removed.
 */
fun clearTaskCache() {
    try {
        MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_CACHE_USER_ONLY_POINTS")
    } catch (ex: Exception) {
        ex.toString()
    }
    try {
        MMKV.defaultMMKV().removeValueForKey("mmkv_key_cache_task_info")
    } catch (ex: Exception) {
        ex.toString()
    }
    try {
        MMKV.defaultMMKV().removeValueForKey("mmkv_key_last_sync_task_time")
    } catch (ex: Exception) {
        ex.toString()
    }
    try {
        MMKV.defaultMMKV().removeValueForKey("mmkv_key_cache_user_task_sign_in_config")
    } catch (ex: Exception) {
        ex.toString()
    }
    pendingTasks.clear()
    processing = false
    allTasksDone = false
    // The task-list cache was just removed, so syncTaskInfo always launches a fresh fetch from
    // here.
    syncTaskInfo()
}

/**
 * Decides without suspending whether the task list needs refreshing, and if so launches the
 * refresh on IO. A refresh happens when the last sync was on an earlier shifted day, when there is
 * no cached list or it is empty, or when forceLocalMerge is set.
 */
fun syncTaskInfo() {
    var task: TaskInfo? = null
    try {
        val cacheData =
            try {
                MMKV.defaultMMKV().decodeString("mmkv_key_cache_task_info") ?: ""
            } catch (ex: Exception) {
                ex.toString()
                ""
            }
        task = GsonProvider.getGson().fromJson(cacheData, TaskInfo::class.java)
    } catch (ex: Exception) {
        ex.toString()
    }
    var randomMinute =
        try {
            MMKV.defaultMMKV().decodeInt("mmkv_key_random_minute", -1)
        } catch (ex: Exception) {
            ex.toString()
            -1
        }
    // The first call on an install picks a value from 0 to 30 and stores it. Later calls reuse the
    // stored value.
    if (randomMinute == -1) {
        randomMinute = Random().nextInt(31)
        try {
            MMKV.defaultMMKV().encode("mmkv_key_random_minute", randomMinute)
        } catch (ex: Exception) {
            ex.toString()
        }
    }
    // Shifts now back by the stored minutes, so a new day is noticed up to 30 minutes after
    // midnight. With an offset of 20 at 00:10, the shifted time falls on the previous day, and a
    // sync from that day still counts as the same day until 00:20.
    val timeMillis = ServerTimeInterceptor.getServerTimeMillis() - randomMinute * 60 * 1000L
    val lastSyncTime =
        try {
            MMKV.defaultMMKV().decodeLong("mmkv_key_last_sync_task_time")
        } catch (ex: Exception) {
            ex.toString()
            0L
        }
    // A last sync time of 0 (never synced) always counts as a different day. Both calendars use
    // the device's default time zone.
    val isSameDay =
        if (lastSyncTime != 0L) {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(timeMillis)
            val otherCalendar = Calendar.getInstance()
            otherCalendar.setTimeInMillis(lastSyncTime)
            calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) ==
                otherCalendar.get(Calendar.DAY_OF_YEAR)
        } else {
            false
        }
    if (!isSameDay || task == null || task.list.isEmpty() || forceLocalMerge) {
        CoroutineScope(
            Dispatchers.IO + NewsCoroutines.exceptionHandler,
        ).launch {
            if (UserSession.getUser() == null) {
                delay(2000L)
            }
            // Points are refreshed first and cached when present. A failure here is ignored and
            // the task-list fetch still runs.
            val earlyResponse =
                UserApiHolder.request { fetchUserPoints() }
            val earlyError = earlyResponse.error
            if (earlyError != null) {
                earlyError.message
            } else {
                val earlyBase = earlyResponse.data
                val earlyResult = earlyBase?.data
                val earlyUserPoints = earlyResult?.userPoints
                if (earlyUserPoints != null) {
                    earlyUserPoints.toString()
                    try {
                        MMKV.defaultMMKV()
                        val pointsJson = GsonProvider.getGson().toJson(earlyUserPoints)
                        try {
                            MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                    } catch (ex: Exception) {
                        ex.toString()
                    }
                }
            }
            val response =
                UserApiHolder.request { fetchTaskList() }
            val exception = response.error
            if (exception != null) {
                exception.message
            } else {
                allTasksDone = false
                val baseResponse = response.data
                val serverTaskInfo = baseResponse?.data
                if (serverTaskInfo != null) {
                    serverTaskInfo.toString()
                    // Merging copies each local task's localDoneIds, aliveTime and aliveDoneRound
                    // onto the server task with the same id. This keeps progress counted on the
                    // device across a refresh, while server tasks with no local match keep their
                    // server values.
                    if (forceLocalMerge) {
                        var localTaskInfo: TaskInfo? = null
                        try {
                            val localJson =
                                try {
                                    MMKV.defaultMMKV().decodeString("mmkv_key_cache_task_info") ?: ""
                                } catch (ex: Exception) {
                                    ex.toString()
                                    ""
                                }
                            localTaskInfo = GsonProvider.getGson().fromJson(localJson, TaskInfo::class.java)
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                        if (localTaskInfo != null) {
                            try {
                                val localList = localTaskInfo.list
                                if (localList != null) {
                                    for (localTask in localList) {
                                        for (serverTask in serverTaskInfo.list) {
                                            if (serverTask.id == localTask.id) {
                                                serverTask.localDoneIds.clear()
                                                serverTask.localDoneIds.addAll(localTask.localDoneIds)
                                                serverTask.aliveTime = localTask.aliveTime
                                                serverTask.aliveDoneRound = localTask.aliveDoneRound
                                            }
                                        }
                                    }
                                }
                            } catch (mergeEx: Throwable) {
                                mergeEx.message
                            }
                        }
                        try {
                            MMKV.defaultMMKV()
                            val finalJson = GsonProvider.getGson().toJson(serverTaskInfo)
                            try {
                                MMKV.defaultMMKV().encode("mmkv_key_cache_task_info", finalJson)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                        // Cleared only on this path, which needs a successful response with data.
                        // After a failed fetch the flag stays set and the next sync tries the
                        // merge again.
                        forceLocalMerge = false
                    } else {
                        try {
                            MMKV.defaultMMKV()
                            val finalJson = GsonProvider.getGson().toJson(serverTaskInfo)
                            try {
                                MMKV.defaultMMKV().encode("mmkv_key_cache_task_info", finalJson)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        } catch (ex: Exception) {
                            ex.toString()
                        }
                    }
                    // The sync time is recorded only when the server returned a task list. After a
                    // failure the same-day check still fails, so the next syncTaskInfo call
                    // retries.
                    val newTimestamp = ServerTimeInterceptor.getServerTimeMillis()
                    try {
                        MMKV.defaultMMKV().encode("mmkv_key_last_sync_task_time", newTimestamp)
                    } catch (ex: Exception) {
                        ex.toString()
                    }
                    verifyTask()
                }
            }
            // The sign-in config is always requested after the task step, even if the task fetch
            // failed. Its own daily cache may answer it without a request.
            getSignInConfigData()
        }
    }
}

/**
 * Applies one client-side event to the first cached task whose id matches the event's taskId, and
 * returns early when there is no list or no match. Completion is queued through completeTask and
 * never sent directly.
 */
fun updateTaskItem(
    enum: TaskEvent,
    timestamp: Long,
) {
    enum.toString()
    CoroutineScope(
        Dispatchers.IO + NewsCoroutines.exceptionHandler,
    ).launch {
        val taskInfo = getTaskInfo()
        val taskList = taskInfo.list
        if (taskList.isEmpty()) {
            return@launch
        }
        val matchedTasks = taskList.filter { it.id == enum.taskId }
        if (matchedTasks.isEmpty()) {
            return@launch
        }
        val targetTask = matchedTasks[0]
        targetTask.toString()
        // A task that is already fully done only posts the one-time step-over event, and only when
        // it is a one-time task. No request is queued.
        if (targetTask.checkRealDone()) {
            if (targetTask.isOneTimeTask()) {
                val taskCompleteEvent = TaskOneTimeCompleteStepOverEvent()
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                eventBus?.post(false, TaskOneTimeCompleteStepOverEvent::class.java.name, taskCompleteEvent)
            }
            enum.toString()
        } else if (targetTask.isOneTimeTask()) {
            completeTask(enum.taskId, true)
        } else if (enum == TaskEvent.ALIVE) {
            targetTask.updateAliveTime(timestamp)
            PushPrefStore.putObject("mmkv_key_cache_task_info", taskInfo)
            if (targetTask.checkRoundTaskDone()) {
                completeTask(enum.taskId, targetTask.needChangeTaskDone())
            } else {
                PushPrefStore.putLong("mmkv_foreground_duration", 0L)
            }
        } else if (!targetTask.checkLocalIdTaskDone(timestamp)) {
            targetTask.markLocalIdTaskDone(timestamp)
            try {
                MMKV.defaultMMKV()
                val infoJson = GsonProvider.getGson().toJson(taskInfo)
                try {
                    MMKV.defaultMMKV().encode("mmkv_key_cache_task_info", infoJson)
                } catch (ex: Exception) {
                    ex.toString()
                }
            } catch (ex: Exception) {
                ex.toString()
            }
            targetTask.toString()
            if (targetTask.checkRoundTaskDone()) {
                completeTask(enum.taskId, targetTask.needChangeTaskDone())
            }
        }
    }
}

/**
 * A null argument leaves the cache untouched. A non-null value is serialized over the cached
 * points.
 */
suspend fun updateUserPoint(userPoints: UserPoints?) {
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        if (userPoints != null) {
            try {
                val mmkv = MMKV.defaultMMKV()
                if (userPoints == null) {
                    mmkv.removeValueForKey("MMKV_KEY_CACHE_USER_ONLY_POINTS")
                } else {
                    val pointsJson = GsonProvider.getGson().toJson(userPoints)
                    try {
                        MMKV.defaultMMKV().encode("MMKV_KEY_CACHE_USER_ONLY_POINTS", pointsJson)
                    } catch (ex: Exception) {
                        ex.toString()
                    }
                }
            } catch (ex: Exception) {
                ex.toString()
            }
        }
    }
}

/**
 * Holds verifyMutex so two checks cannot run at once and report the same tasks twice. It reads
 * device state once, then scans the cached task list for tasks not yet fully done whose condition
 * holds. All of them are reported in one completeTaskPatch call.
 */
suspend fun verifyTask() {
    verifyMutex.withLock {
        val application = NewsApplication.getApplication()
        val notificationManager = application.getSystemService("notification") as NotificationManager
        val notificationsEnabled = notificationManager.areNotificationsEnabled()
        val locationGranted =
            ContextCompat.checkSelfPermission(
                NewsApplication.getApplication(),
                "android.permission.ACCESS_COARSE_LOCATION",
            ) == 0
        val isDefaultLauncherPage =
            AppStartManager.isDefaultLauncher() ||
                AppStartManager.isDefaultPage()
        var isThirdPartyAuthed = false
        try {
            val authJson =
                try {
                    MMKV.defaultMMKV().decodeString("third_auth_key") ?: ""
                } catch (ex: Exception) {
                    ex.toString()
                    ""
                }
            // Any stored value that parses to a ThirdAuthModel counts as authorized. A missing or
            // unparsable value leaves this false.
            isThirdPartyAuthed = null != GsonProvider.getGson().fromJson(authJson, ThirdAuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
        }
        var taskInfo: TaskInfo? = null
        try {
            val localJson =
                try {
                    MMKV.defaultMMKV().decodeString("mmkv_key_cache_task_info") ?: ""
                } catch (ex: Exception) {
                    ex.toString()
                    ""
                }
            taskInfo = GsonProvider.getGson().fromJson(localJson, TaskInfo::class.java)
        } catch (ex: Exception) {
            ex.toString()
        }
        if (taskInfo != null) {
            val invalidTaskIds = mutableListOf<Int>()
            for (i in taskInfo.list.indices) {
                val task = taskInfo.list[i]
                var shouldCheck = false
                val id = task.id
                // Ids 1 to 4 are checked against notifications, location, launcher or page, and
                // third-party auth in that order. Every other id qualifies when needChangeTaskDone
                // or checkAliveTime is true.
                if (id == 1) {
                    if (notificationsEnabled && !task.checkRealDone()) {
                        shouldCheck = true
                    }
                } else if (id == 2) {
                    if (locationGranted && !task.checkRealDone()) {
                        shouldCheck = true
                    }
                } else if (id == 3) {
                    if (isDefaultLauncherPage && !task.checkRealDone()) {
                        shouldCheck = true
                    }
                } else if (id == 4) {
                    if (isThirdPartyAuthed && !task.checkRealDone()) {
                        shouldCheck = true
                    }
                } else if ((task.needChangeTaskDone() || task.checkAliveTime()) && !task.checkRealDone()) {
                    task.toString()
                    shouldCheck = true
                }
                if (shouldCheck) {
                    invalidTaskIds.add(task.id)
                }
            }
            // No request is made when nothing qualifies, so calling this often costs only local
            // reads.
            if (invalidTaskIds.isNotEmpty()) {
                completeTaskPatch(invalidTaskIds)
            }
        }
    }
}
