package task

import api.UserApiHolder
import app.news.util.DateUtils
import app.news.util.PushPrefStore
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.task2.updateUserPoint
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.network.rsp.TaskInfo
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.tencent.mmkv.MMKV
import json.GsonProvider

// The task center's loads that TaskReqKt leaves out: the goods points buy, the points' money
// value, the day's sign-in and the split of the task list. The goods and the money value are kept
// for the day under the keys LoginUtil clears on a user change.

/** The goods that points buy: the day's cached list, else /api/task/pointsGoodsList; null when that fails. */
suspend fun loadPointsGoods(): List<TaskPointsGoodsListRsp>? {
    val syncTime = PushPrefStore.getLong("mmkv_key_cache_user_task_point_goods_list_sync_time")
    if (DateUtils.isToday(syncTime)) {
        val cached = PushPrefStore.getArray<TaskPointsGoodsListRsp>("mmkv_key_cache_user_task_point_goods_list")
        if (cached.isNotEmpty()) return cached
    }
    val result = UserApiHolder.request { fetchPointsGoodsList() }
    val list = result.data?.data?.list ?: return null
    PushPrefStore.putList("mmkv_key_cache_user_task_point_goods_list", list)
    PushPrefStore.putLong("mmkv_key_cache_user_task_point_goods_list_sync_time", System.currentTimeMillis())
    return list
}

/** How points convert to money (/api/task/currencyInfo), cached for the day; empty when unknown. */
suspend fun loadCurrencyInfo(): TaskInfo {
    if (DateUtils.isToday(PushPrefStore.getLong("mmkv_key_last_sync_currency_info_time"))) {
        val cached = try {
            GsonProvider.getGson().fromJson(MMKV.defaultMMKV().decodeString("mmkv_key_cache_currency_info") ?: "", TaskInfo::class.java)
        } catch (e: Exception) {
            null
        }
        if (cached != null) return cached
    }
    val info = UserApiHolder.request { fetchCurrencyInfo() }.data?.data ?: return TaskInfo()
    PushPrefStore.putObject("mmkv_key_cache_currency_info", info)
    PushPrefStore.putLong("mmkv_key_last_sync_currency_info_time", System.currentTimeMillis())
    return info
}

/**
 * Today's sign-in (/api/task/signInComplete). On success the new points are kept, the cached
 * sign-in card is dropped, so it is read again with today done, and TaskCompleteEvent tells the
 * task centre to reload, as a completed task does. The backend takes one a day.
 */
suspend fun signInToday(): Boolean {
    val result = UserApiHolder.request { completeSignIn() }
    val data = result.data?.data
    if (result.error != null || data == null) return false
    updateUserPoint(data.userPoints)
    PushPrefStore.remove("mmkv_key_cache_user_task_sign_in_config")
    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.post(false, TaskCompleteEvent::class.java.name, TaskCompleteEvent())
    return true
}

/** Daily tasks and one-time tasks still to do, and the tasks already done. */
fun splitTasks(
    tasks: List<TaskItem>,
    daily: MutableList<TaskItem>,
    completed: MutableList<TaskItem>,
    oneTime: MutableList<TaskItem>,
) {
    for (task in tasks) {
        when {
            task.checkTaskDone() -> completed.add(task)
            task.isDailyTask() -> daily.add(task)
            task.isOneTimeTask() -> oneTime.add(task)
        }
    }
}
