/*
 * Handles the intents that start or reach the splash screen, and uses their extras or URI to fetch
 * a news item in the background and save it to the local NewsRepository. handleIntent takes an id
 * and object type from push extras, a jump_page extra, an email deep link or a share link, then
 * calls the fetch helpers. getFullContentNews reads the repository first and only sends a request
 * on a miss, choosing the video, discussion, post or general detail request by object type.
 * onCreate and onNewIntent both run handleIntent, and onNewIntent also resets base-class state
 * before calling init() again. First and last open times are stored in MMKV.
 */
package com.telrenia.android.localnews.ui.splash

import app.news.util.Analytics
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.net.toUri
import androidx.core.view.isInvisible
import api.UserApiHolder
import callback.DeepLinkOpenCallback
import callback.FbShareCallback
import app.news.util.Base64Text
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.event.EmailClickActionEvent
import com.telrenia.android.localnews.network.event.PermissionStatusEvent
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.ui.MainActivity
import com.optimobi.ads.admanager.log.ThrowableLogHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.repository.db.NewsRepository
import app.api.CancelPredicate
import app.api.FlowOptions
import update.UpdateTracker
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import util.StartupTasks
import java.util.Objects
import java.util.concurrent.CancellationException

class SplashActivity : BaseSplashActivity() {
    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Resolved from NewsRepository.instance on first access; every fetch helper below reads from
     * it or saves into it.
     */
    val repository: NewsRepository by lazy { NewsRepository.instance }

    override fun prepareLayout() {

    }

    /**
     * Requests a post's detail by id on the IO coroutine scope, with the id sent as a string under
     * news_id. When the response has news, its objType is set to the Post type before it is saved
     * and passed to callback; a response with no news calls nothing. This path never checks the
     * local cache.
     */
    fun getUserContentNews(newsId: Long, callback: ((News) -> Unit)?) {
        NewsCoroutines.ioScope.launch {
            val client = UserApiHolder
            client.sendFlow(
                client.flowResp {
                    fetchUgcDetailRx(hashMapOf<String, Any>(
                        "news_id" to newsId.toString()
                    ))
                },
                FlowOptions(true, CancelPredicate { e -> e is CancellationException }),
                { }
            ) {
                it.news?.let { news ->
                    news.objType = ObjTypeEnum.Post.type
                    repository.saveNews(news, false, false)
                    callback?.invoke(news)
                }
            }
        }
    }

    /**
     * Same flow as getUserContentNews but uses the election detail request and tags the result
     * with the Discuss type. Like it, it skips the local cache, so callers that reach it directly
     * always send a request.
     */
    fun getElectionContentNews(newsId: Long, callback: ((News) -> Unit)?) {
        NewsCoroutines.ioScope.launch {
            val client = UserApiHolder
            client.sendFlow(
                client.flowResp {
                    fetchElectionDetailRx(hashMapOf<String, Any>(
                        "news_id" to newsId.toString()
                    ))
                },
                FlowOptions(true, CancelPredicate { e -> e is CancellationException }),
                { }
            ) {
                it.news?.let { news ->
                    news.objType = ObjTypeEnum.Discuss.type
                    repository.saveNews(news, false, false)
                    callback?.invoke(news)
                }
            }
        }
    }

    /**
     * Returns the cached news when the repository has the id, otherwise fetches it by type. An id
     * of 0 is what the intent parsers leave when parsing fails, and it returns at once with no
     * work. The callback is called from the launched coroutine; this code does not switch it to
     * the main thread.
     */
    fun getFullContentNews(newsId: Long, objType: Int, callback: ((News) -> Unit)?) {
        if (newsId == 0L) {
            return
        }

        NewsCoroutines.ioScope.launch {
            var news: News? = repository.getNewsById(newsId)
            if (news == null) {
                // Discuss and Post are handed to their own helpers, which each start a second
                // coroutine; every other type except Video goes to the general news info request.
                when (objType) {
                    ObjTypeEnum.Video.type -> {// 表示是视频
                        val client = UserApiHolder
                        client.sendFlow(
                            client.flowResp {
                                fetchShortVideoDetailRx(FullNewsReq(newsId))
                            },
                            FlowOptions(true, CancelPredicate { e -> e is CancellationException }),
                            { it.message }
                        ) {
                            news = it.news
                            Objects.toString(news)

                            news?.let { _news ->
                                _news.detailNewsSetContent()
                                repository.saveNews(_news, false, false)
                                callback?.invoke(_news)
                            }
                        }
                    }
                    ObjTypeEnum.Discuss.type -> {
                        getElectionContentNews(newsId, callback)
                    }
                    ObjTypeEnum.Post.type -> {
                        getUserContentNews(newsId, callback)
                    }
                    else -> {
                        val client = UserApiHolder
                        client.sendFlow(
                            client.flowResp {
                                fetchNewsInfoRx(FullNewsReq(newsId))
                            },
                            FlowOptions(true, CancelPredicate { e -> e is CancellationException }),
                            { it.message }
                        ) {
                            news = it.news
                            Objects.toString(news)

                            news?.let { _news ->
                                _news.detailNewsSetContent()
                                repository.saveNews(_news, false, false)
                                callback?.invoke(_news)
                            }
                        }
                    }
                }
            } else {
                // A cache hit goes straight to the callback, with no request and no refresh of the
                // stored item.
                Objects.toString(news)

                news?.let {
                    callback?.invoke(it)
                }
            }
        }

    }

    /**
     * Parses one intent and starts the fetches it describes, returning early with no work when
     * UpdateTracker says the app should jump to a new version. The three extras branches exclude
     * each other, but the two URI blocks below run after whichever of them applies.
     */
    fun handleIntent(intent: Intent?) {
        // Check if app should jump to new version
        if (UpdateTracker.shouldJumpToNewApp(this)) {
            Log.e("APP_STOP", "APP_STOP: jumpToNewApp")
            return
        }

        intent?.let { _intent ->
            if (_intent.getStringExtra("server_push_type") == "20001") {
                val jumpNewsId = this.intent.getStringExtra("jump_param1")

                var msgObjectId = 0L
                if (jumpNewsId != null && jumpNewsId.isNotEmpty()) {
                    runCatching {
                        msgObjectId = jumpNewsId.toLong()
                    }.onFailure {
                        it.printStackTrace()
                    }
                }

                val newsObjType = this.intent.getStringExtra("obj_type")
                var msgObjectType = 0
                if (newsObjType != null && newsObjType.isNotEmpty()) {
                    runCatching {
                        msgObjectType = newsObjType.toInt()
                    }.onFailure {
                        it.printStackTrace()
                    }
                }

                getFullContentNews(msgObjectId, msgObjectType, null)

            } else if (_intent.getBooleanExtra("intent_param_from_fcm_push", false)) {
                // FCM pushes carry typed extras, and only object types 0 and 3 are fetched. A
                // missing type falls back to DEFAULT_INT, which is 0, so it still passes when a
                // non-zero id is present.
                val newsObjType =
                    _intent.getIntExtra("intent_param_news_obj_type", DEFAULT_INT)
                if (newsObjType == 0.toString().toInt()
                    || newsObjType == 3.toString().toInt()
                ) {
                    val newsId = _intent.getLongExtra("intent_param_news_id", 0)
                    if (newsId != 0L) {
                        getFullContentNews(newsId, newsObjType, null)
                    }
                }
            } else {
                // A jump_page of "1" selects a news jump. Types "0" and "3" go through
                // getFullContentNews, "1" goes to the post helper and "2" to the election helper.
                // For example, jump_param1 "55" with obj_type "2" calls getElectionContentNews(55,
                // null). A non-numeric id gives null from toLongOrNull, and nothing is fetched.
                if (_intent.getStringExtra("jump_page") != null &&
                    _intent.getStringExtra("jump_page")!!.isNotEmpty() &&
                    _intent.getStringExtra("jump_page") == 1.toString()
                ) {
                    val newsId = _intent.getStringExtra("jump_param1")?.toLongOrNull()
                    val newsObjType = _intent.getStringExtra("obj_type")
                    if (newsObjType == 0.toString()
                        || newsObjType == 3.toString()
                    ) {
                        if (newsId != null) {
                            getFullContentNews(
                                newsId,
                                newsObjType!!.toInt(),
                                null
                            )
                        }
                    } else if (newsObjType == 1.toString()) {
                        if (newsId != null) {
                            getUserContentNews(newsId, null)
                        }
                    } else if (newsObjType == 2.toString()) {
                        if (newsId != null) {
                            getElectionContentNews(newsId, null)
                        }
                    }
                }
            }

            // Email and web deep links are handled only for a fixed https host and path prefix.
            // The deep_link_sub2 query value is Base64 text of a JSON object with news_id, email
            // and email_id; any decode, JSON or number error is caught below and only printed.
            _intent.data?.let { uri ->

                try {
                    if (uri.scheme == "https" && uri.host == "deeplink.example" && uri.path?.startsWith(
                            "/2Ovq"
                        ) == true
                    ) {
                        Log.e("preLoadDeepLinkNews", "uri=$uri")
                        val deepLinkValue = uri.getQueryParameter("deep_link_value") ?: ""
                        uri.getQueryParameter("deep_link_sub2")?.let { sub2 ->
                            val base64 = Base64Text.decodeToString(sub2)
                            Log.e("preLoadDeepLinkNews", "deep_link_sub2=$base64")
                            val jsonObject = JSONObject(base64)
                            val newsStrId = jsonObject.optString("news_id")

                            val email = jsonObject.optString("email")
                            val emailId = jsonObject.optString("email_id")
                            Log.e("preLoadDeepLinkNews", "newsStrId=$newsStrId")

                            val objType = jsonObject.optString("type")

                            // An empty news_id maps to -1, which skips the fetch; a non-numeric
                            // one throws here into the catch, before the event is reported.
                            val newsId = if (newsStrId.isNotEmpty()) {
                                newsStrId.toLong()
                            } else {
                                -1L
                            }

                            val emailClickActionEvent =
                                EmailClickActionEvent(
                                    EmailClickActionEvent.Action.OPEN_SCREEN_SHOW,
                                    deepLinkValue,
                                    email,
                                    emailId,
                                    newsStrId,
                                )
                            // The event is reported before any fetch starts, and its fromType
                            // decides the label used for open-screen logging.
                            Analytics.reportEvent(emailClickActionEvent)
                            val from = when (emailClickActionEvent.fromType) {
                                EmailClickActionEvent.FromType.EMAIL -> {
                                    "Email"

                                }
                                EmailClickActionEvent.FromType.WEB2APP -> {
                                    "Email_Web"

                                }
                                EmailClickActionEvent.FromType.SHARE -> {
                                    "Share"

                                }
                                EmailClickActionEvent.FromType.WEB_OFFICIAL -> {
                                    "Web_Official"

                                }
                                else -> {
                                    "" // 其他的


                                }
                            }


                            // logOpenScreen always gets the label, even when it is empty, while
                            // logOpenApp is logged as Share only for a recognised source.
                            logOpenScreen(from)
                            if (from.isNotEmpty()) {
                                logOpenApp("Share")
                            }
                            if (newsId != -1L) {
                                // The fetch type comes from the JSON key obj_type, which optInt
                                // turns into 0 when it is missing; DeepLinkOpenCallback receives
                                // the link details along with the fetched news.
                                getFullContentNews(
                                    newsId, jsonObject.optInt("obj_type"), DeepLinkOpenCallback(
                                        this,
                                        _intent,
                                        deepLinkValue,
                                        from,
                                        email,
                                        emailId,
                                        newsStrId
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // Share links are either the custom sharenews scheme whose host equals this app's
            // package name, or an https link on a fixed host under a fixed path prefix. Any other
            // URI returns from handleIntent here, and nothing follows this block.
            _intent.data?.let { uri ->
                Log.e("preShareNews", "uri=$uri,scheme=${uri.scheme},host=${uri.host},path=${uri.path}")

                val isFBApplink =uri.scheme == "sharenews" && uri.host == packageName
                val isAFDApplink =uri.scheme == "https" &&  uri.host == "www.site.example"
                        && uri.path?.startsWith("/share/2010020") == true
                if(!isFBApplink &&!isAFDApplink){
                    return
                }

                try {
                    var params = uri.getQueryParameter("args") ?: ""
                    Log.e("preShareNews", "uri args=$params")
                    // When the link's own args is empty or the literal text null, args is read
                    // instead from the target_url inside the al_applink_data bundle extra, if that
                    // bundle is present.
                    if( params.isEmpty() || "null"== params){
                        Log.e("preShareNews", "uri args isEmpty")

                        val targetParameters = _intent.getBundleExtra("al_applink_data")
                        targetParameters?.let { extras ->
                            val targetUrl =(extras.getString("target_url") ?: "").replace("+", "%2B")
                            Log.e("preShareNews", "targetUrl : $targetUrl")
                            val targetUri = targetUrl.toUri()

                            params = targetUri.getQueryParameter("args") ?:""
                            Log.e("preShareNews", "targetUrl args : $params")
                        }
                    }

                    val base64 = Base64Text.decodeToString(params)
                    Log.e("preShareNews", "args=$base64")
                    val jsonObject = JSONObject(base64)
                    val newsStrId = jsonObject.optString("news_id")

                    Log.e("preShareNews", "newsStrId=$newsStrId")

                    // Both opens are logged as soon as the args parse, whether or not a news id is
                    // present.
                    logOpenScreen("FB_Share")
                    logOpenApp("Share")

                    val newsId = if (newsStrId.isNotEmpty()) {
                        newsStrId.toLong()
                    } else {
                        -1L
                    }

                    // Posts and Discuss items skip the cache and go straight to their helpers; any
                    // other type goes through getFullContentNews, which returns a cached copy when
                    // one exists.
                    if (newsId != -1L) {
                        val objType = jsonObject.optInt("obj_type")

                        val callback = FbShareCallback(
                            this,
                            _intent,
                            newsId,
                            objType,
                        )

                        if (objType == ObjTypeEnum.Post.type) {
                            getUserContentNews(newsId, callback)
                        } else if (objType == ObjTypeEnum.Discuss.type) {
                            getElectionContentNews(newsId, callback)
                        } else {
                            getFullContentNews(newsId, objType,callback)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Log.e("preShareNews", "error : ${ThrowableLogHelper.exception(e)}")
                }
            }
        }
    }

    /**
     * handleIntent runs before super.onCreate, so its fetches are launched before the base
     * activity's own setup. setIntent(intent) stores the same intent the activity already holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setIntent(intent)
        handleIntent(intent)
        super.onCreate(savedInstanceState)
        PermissionStatusEvent.checkPermissonStatus()

        // 第一次打开时间
        var firstOpenTime = 0L
        // MMKV decodeLong returns 0 for a missing key, so 0 means no first open has been recorded.
        // If the read throws, firstOpenTime also stays 0, and the current time is written as the
        // first open.
        try {
            firstOpenTime =
                    // 第一次打开app的时间
                MMKV.defaultMMKV().decodeLong("first_open_app_time")
        } catch (e: Exception) {
            e.toString()
        }
        if(firstOpenTime==0L){
            // 第一次使用app的时间
            val cur = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("first_open_app_time",cur)
            } catch (e: Exception) {
                e.toString()
            }
        }

        // 上次打开app的时间
        val curTime = DateUtils.formatDateDash(System.currentTimeMillis())
        // The last open is stored as a formatted date string and overwritten on every create.
        try {
            MMKV.defaultMMKV().encode("last_open_app_time", curTime)
        } catch (e: Exception) {
            e.toString()
        }

        MainActivity.hasShownGuide = false
    }

    /**
     * A new intent is handled like a fresh launch. The update check runs first, then the intent is
     * stored and parsed. Then the base class's navigation, ad, data and jump flags are cleared and
     * resumeJob is dropped, before init() runs again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Check if app should jump to new version
        if (UpdateTracker.shouldJumpToNewApp(this)) {
            Log.e("APP_STOP", "APP_STOP: jumpToNewApp")
            return
        }

        intent?.getIntExtra("intent_param_from", -1)
        setIntent(intent)
        handleIntent(intent)
        navigationStarted = false
        isNavigating = false
        isAdShown = false
        isDataLoaded = false
        hasJumped = false
        resumeJob = null
        // Splash views and the progress bar are hidden and progress is set to zero so init()
        // starts with them in that state; nothing happens here when binding is null.
        binding?.let { ui ->
            ui.loadBar.isInvisible = true
            ui.tvLoading.isInvisible = true
            ui.loadBar.progress = 0
            listOf(
                ui.tvTitle,
                ui.ivBackground,
                ui.tvSlogan,
                ui.ivLogo,
                ui.tvVersion,
                ui.ivCorner
            ).forEach { it.isInvisible = true }
        }
        init()
    }

    override fun observeData() {
        // Data observation here is only the start of StartupTasks; this class observes nothing
        // itself.
        StartupTasks.trigger()
    }


}
