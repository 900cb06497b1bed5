package app.task

import app.api.ApiService
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.MediaLoadedEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.network.req.SequenceReq
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.MediaSequenceResp
import com.telrenia.android.localnews.network.rsp.NewsCategoriesResponse
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import api.UserApiHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import remote.RemoteRepository
import app.repository.db.NewsRepository
import app.news.util.LoginUtil
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore

/**
 * 刷新频道数据 Task
 */
class NewsMediaRequestTask {
    private val remoteRepository = RemoteRepository()
    private val repository = NewsRepository.instance

    //已经关注的频道
    private val followedMediaIds = arrayListOf<Int>()
    suspend fun requestNewsMediaFlow() {
        // Cleared first so ids from an earlier run do not linger when this instance is reused.
        followedMediaIds.clear()
        followedMediaIds.addAll(repository.getFollowedMedia().map { it.mediaId })


        loadMediaPage()
    }

    private suspend fun syncNewsMedia(onOver: (() -> Unit)?) {

        var followHasNext = false
        var hasNext = false
        try {
            followHasNext = MMKV.defaultMMKV().decodeBool("media_follow_req_has_next", true)
        } catch (e: Exception) {
            e.toString()
            followHasNext = true
        }

        try {
            hasNext = MMKV.defaultMMKV().decodeBool("media_req_has_next", true)
        } catch (e: Exception) {
            e.toString()
            hasNext = true
        }
        // Both flags default to true when unset, so the first run always takes this path; here the
        // task is handed to TaskManager with onOver and returns, and the rest of the method is
        // skipped.
        if (followHasNext || hasNext) {
            TaskManager.addTask(RunTaskOnOverListener(this@NewsMediaRequestTask, onOver))
            return
        }

        val db = NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE)).newsDb
        val history = db.newsMediaDao().queryLatest()
        // An empty media table means any stored cursor is useless. Zeroing the sequence and fresh
        // time makes the check below fail, so a full reload from sequence 0 is scheduled, and
        // stored follow state is cleared to match.
        if (history.isEmpty()) {

            try {
                MMKV.defaultMMKV().encode("media_req_sequence", 0)
            } catch (e: Exception) {
                e.toString()
            }

            try {
                MMKV.defaultMMKV().encode("key_media_fresh_time", 0L)

            } catch (e: Exception) {
                e.toString()
            }

            LoginUtil.cleanMediaFollow()
        }

        var freshTime = 0L
        try {
            freshTime = MMKV.defaultMMKV().decodeLong("key_media_fresh_time")
        } catch (e: Exception) {
            e.toString()
        }
        var mediaRequestSequence = 0
        try {
            mediaRequestSequence =
                MMKV.defaultMMKV().decodeInt("media_req_sequence", 0)
        } catch (e: Exception) {
            e.toString()
        }

        val now = System.currentTimeMillis()
        // The data is kept only if a cursor exists and the last full load finished within 24
        // hours: 86400 * 1000 = 86,400,000 ms, which still fits in Int before it is widened to
        // Long.
        if (mediaRequestSequence != 0 && freshTime != 0L && (now - freshTime) <= 86400 * 1000) {
            onOver?.invoke()

        } else {

            TaskManager.addTask(RunTaskLaterListener(this@NewsMediaRequestTask, onOver))

        }
    }

    private suspend fun loadMediaPage() {
        var mediaRequestSequence = 0
        try {
            mediaRequestSequence =
                MMKV.defaultMMKV().decodeInt("media_req_sequence", 0)
        } catch (e: Exception) {
            e.toString()
        }

        // The sequence is a paging cursor and 100 is the page size.
        val request = SequenceReq(mediaRequestSequence, 100)
        request.sequence
        val responseHolder = UserApiHolder.request { fetchMediaListBySequence(request) }
        val response =
            responseHolder.data as BaseResponse<MediaSequenceResp?>?
        val data = response?.data
        // On error or missing data, neither the cursor, the has-next flag nor the fresh time is
        // touched, so the next sync resumes from the last stored page.
        if (responseHolder.error != null || data == null) {
            return
        } else {
            val filterType = data.filterType
            try {
                MMKV.defaultMMKV().encode("media_show_filter_type", filterType)

            } catch (e: Exception) {
                e.toString()
            }
            val languageFilter = data.languageFilter
            try {
                MMKV.defaultMMKV().encode("media_language_filter", languageFilter)

            } catch (e: Exception) {
                e.toString()
            }
            val value = data.list

            if (!value.isNullOrEmpty()) {
                value.forEach {
                    // Follow flags are set before insert so that rows already followed keep that
                    // state after they are written again.
                    if (followedMediaIds.contains(it.mediaId)) {
                        it.follow = 1
                        it.followStatus = 1
                    }
                }
                value.forEach { repository.insertNewsMedia(it) }

                // The cursor advances to the highest sequence in this page: a page holding
                // sequences 101..200 makes the next request start from 200.
                request.sequence = value.maxOf { it.sequence }
                try {
                    MMKV.defaultMMKV().encode("media_req_sequence", request.sequence)

                } catch (e: Exception) {
                    e.toString()
                }

                try {
                    MMKV.defaultMMKV().encode("media_req_has_next", data.hasNext())

                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
        // Pages are fetched by recursion until hasNext is false. Only then is the fresh time
        // stamped and the flag forced to false, so an interrupted load stays "has next" and is
        // retried.
        if (data?.hasNext() == true) {
            loadMediaPage()
        } else {
            val now = System.currentTimeMillis()
            try {
                // Stored in milliseconds, unlike the category and LOAD_JS_TIME stamps, which are
                // in seconds.
                MMKV.defaultMMKV().encode("key_media_fresh_time", now)

            } catch (e: Exception) {
                e.toString()
            }
            try {
                MMKV.defaultMMKV().encode("media_req_has_next", false)
            } catch (e: Exception) {
                e.toString()
            }
            val mediaLoadedEvent = MediaLoadedEvent()
            (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                sticky = false, MediaLoadedEvent::class.java.name, mediaLoadedEvent
            )
        }
    }


    companion object {
        val TAG = NewsMediaRequestTask::class.java.simpleName

        private var running = AtomicBoolean(false)

        private var job: Job? = null

        private suspend fun refreshCategories(): Boolean {
            var lastUpdateTime = 0L

            try {
                lastUpdateTime = MMKV.defaultMMKV().decodeLong("key_category_last_update_time_v2")
            } catch (e: Exception) {
                e.toString()
            }

            // In seconds, so 86400 here is one day.
            val now = System.currentTimeMillis() / 1000

            if ((now - lastUpdateTime) <= 86400L) {
                return false
            }

            val categoriesResponse =
                UserApiHolder.request { fetchMediaCategories() }
            val body =
                categoriesResponse.data as BaseResponse<NewsCategoriesResponse?>?
            val data = body?.data
            // The timestamp is written only when both lists are non-empty, so a failed or partial
            // fetch is retried on the next start.
            if (categoriesResponse.error == null && body != null && !data?.topList.isNullOrEmpty() && !data?.list.isNullOrEmpty()) {
                PushPrefStore.putLong(
                    "key_category_last_update_time_v2",
                    System.currentTimeMillis() / 1000
                )
                PushPrefStore.putList(
                    "key_cache_news_media_category_top_list_v2",
                    data!!.topList
                )
                PushPrefStore.putList("key_news_media_category_list_v2", data.list)
                return true
            } else {
                return false
            }
        }


        /**
         * The flag is cleared only by syncNewsMedia's onOver callback or by stop().
         */
        fun start() {
            //防止多次调用
            if (running.get()) {
                return
            }
            running.set(true)

            job = CoroutineScope(
                TaskManager.dispatcher + NewsCoroutines.exceptionHandler
            ).launch {


                refreshCategories()


                var last = 0L
                try {
                    last =
                        MMKV.defaultMMKV().decodeLong("LOAD_JS_TIME")
                } catch (e: Exception) {
                    e.toString()
                }
                val now = System.currentTimeMillis() / 1000

                if ((now - last) > 24 * 3600) {
                    try {
                        val client = OkHttpClient()
                        val request = Request.Builder()
                            .url("https://cdn.sample.example/config/embed-inject.json")
                            .build()
                        client.newCall(request).enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {

                            }

                            override fun onResponse(call: Call, response: Response) {
                                response.close()

                            }

                        })
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Passing the callback lets syncNewsMedia, or the listener it queues, release the
                // running flag once the work ends.
                NewsMediaRequestTask().syncNewsMedia {
                    running.set(false)
                }

            }
        }

        fun stop() {
            try {
                // Cancelling the job does not clear the flag by itself, so it is cleared here to
                // let start() run again.
                job?.cancel()
                running.set(false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }


        fun reset() {
            stop()
            try {
                // Rewinds the follow cursor and marks it as having more pages, so the following
                // start() takes the deferred TaskManager path in syncNewsMedia.
                MMKV.defaultMMKV().encode("media_follow_req_sequence", 0L)

            } catch (e: Exception) {
                e.toString()
            }

            try {
                MMKV.defaultMMKV().encode("media_follow_req_has_next", true)

            } catch (e: Exception) {
                e.toString()
            }


            start()
        }
    }
}
