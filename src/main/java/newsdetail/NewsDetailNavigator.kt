/*
 * Builds and launches the intents that open the news detail screen. It also keeps two shared
 * collections: a stack of weak references to open detail pages and an insertion-ordered map of
 * recently shown news. Most entry points choose a source tag, an integer from code and a force
 * type, then call startDetailActivity. startDetailActivity uses createIntent, which finishes the
 * oldest page once five are tracked, and then consumes a stored deep-link news entry in MMKV if
 * its id matches. openFromHtmlLink builds its intent by hand but does the same eviction and
 * cleanup. clearStack closes every tracked page and empties the map, and the result contract wraps
 * createIntent for activity-result launches.
 */
package newsdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import json.GsonProvider
import app.repository.db.NewsRepository
import java.util.LinkedList as ActivityStack

/**
 * A singleton, so the stack and the map below are shared by every caller in the process. This
 * object only removes entries from them.
 */
object NewsDetailNavigator {
    /**
     * The oldest page sits at the front, where createIntent evicts it, and the newest at the back,
     * where clearStack backs it out. get() can return null once an activity has been collected, so
     * every use goes through ?.
     */
    @JvmField
    var newsDetailStack: ActivityStack<WeakReference<NewsDetailActivity>> = ActivityStack()
    /**
     * Holds one entry per news as auto id → news id, as openCachedOrNew reads it, in insertion
     * order. Eviction drops the first entry together with the first page of the stack.
     */
    @JvmField
    var recentNews: LinkedHashMap<Long, Long> = LinkedHashMap()

    val kvStore by lazy { NewsRepository.instance }

    /** Callers reach the navigator as NewsDetailNavigator.instance. */
    val instance: NewsDetailNavigator get() = this

    /** The open detail pages and the news they show, under the names NewsDetailActivity uses. */
    val activities: ActivityStack<WeakReference<NewsDetailActivity>> get() = newsDetailStack
    /**
     * Alias of recentNews, and clearActivities below just runs clearStack.
     */
    val newsIds: LinkedHashMap<Long, Long> get() = recentNews
    fun clearActivities() = clearStack()

    /**
     * Input for NewsDetailResultContract: the ids default to 0 and the optional values to null.
     */
    class DetailArgs {
        @JvmField
        var newsAutoId: Long = 0
        @JvmField
        var newsId: Long = 0
        @JvmField
        var upEventFrom: String? = null
        @JvmField
        var paramBean: LoadParamBean? = null
    }

    /**
     * Launches a detail page with DetailArgs and returns a pair of the news id and a
     * feed-recommend flag, both read from the result intent.
     */
    class NewsDetailResultContract : ActivityResultContract<DetailArgs, Pair<Long, Boolean>>() {

        /**
         * This two-argument override calls the object's fourteen-argument createIntent. It passes
         * no from code, search key or force type, push action 0, report-read true, preference id
         * -1, new-from id 0, obj type 0 and no push type.
         */
        override fun createIntent(context: Context, input: DetailArgs): Intent {
            val intent = createIntent(
                context, 
                input.newsAutoId, 
                input.newsId, 
                null, 
                null, 
                input.upEventFrom, 
                0, 
                true, 
                -1, 
                input.paramBean, 
                0, 
                null, 
                0, 
                null
            )
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        /**
         * resultCode is ignored, so a cancelled result that still carries an intent is parsed like
         * any other. A missing intent gives (-1, false), and a missing extra falls back to -1 or
         * false on its own.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Long, Boolean> {
            if (intent != null) {
                val longExtra = intent.getLongExtra("intent_key_news_id", -1L)
                val booleanExtra = intent.getBooleanExtra("intent_result_key_feed_recommend_context", false)
                return Pair(longExtra, booleanExtra)
            }
            return Pair(-1L, false)
        }

        /**
         * Returning null means the contract never answers without launching.
         */
        override fun getSynchronousResult(context: Context, input: DetailArgs): ActivityResultContract.SynchronousResult<Pair<Long, Boolean>>? = null
    }

    /**
     * Takes down every tracked page, newest first. For [A, B, C], C is flagged isStackCleared and
     * sent a back press; then A and B are finished and removed, and recentNews is cleared. An
     * exception is only printed, so a failure partway leaves the remaining entries and the map as
     * they were.
     */
    fun clearStack() {
        try {
            if (newsDetailStack.size > 0) {
                val removeLast = newsDetailStack.removeLast()
                removeLast.toString()
                removeLast.get()?.let {
                    it.isStackCleared = true
                    it.onBackPressedDispatcher.onBackPressed()
                }
            }
            val it = newsDetailStack.iterator()
            while (it.hasNext()) {
                val next = it.next()
                next.toString()
                next.get()?.finish()
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // LinkedList.
                it.remove()
            }
            recentNews.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Eviction runs whenever an intent is built, including through the result contract, even if
     * that intent is never started. Each call removes at most one page, so a stack of 7 drops to
     * 6.
     */
    fun createIntent(
        context: Context,
        newsAutoId: Long,
        newsId: Long,
        from: Int?,
        searchKey: String?,
        upEventFrom: String?,
        pushAction: Int,
        reportReadEvent: Boolean,
        preferenceId: Int,
        paramBean: LoadParamBean?,
        newFromId: Long,
        forceType: String?,
        objType: Int,
        pushType: String?
    ): Intent {
        // Evict the oldest detail page once five are open
        if (newsDetailStack.size >= 5) {
            val removeFirst = newsDetailStack.removeFirst()
            removeFirst.toString()
            removeFirst.get()?.finish()
            // Only the map's first entry is dropped, and only if the map is not empty.
            val iterator = recentNews.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next().toString()
                iterator.remove()
            }
            recentNews.toString()
        }
        
        // The two ids, obj type and push type are always written, push type even when null. The
        // nullable from code, search key, up-event source and param bean are written only when
        // non-null, so the receiver sees those keys as absent.
        val intent = Intent(context, NewsDetailActivity::class.java)
        intent.putExtra("intent_key_news_auto_id", newsAutoId)
        intent.putExtra("intent_key_news_id", newsId)
        intent.putExtra("intent_key_news_objtype", objType)
        intent.putExtra("INTENT_KEY_PUSH_TYPE", pushType)
        from?.let { intent.putExtra("INTENT_KEY_FROM", it) }
        searchKey?.let { intent.putExtra("INTENT_KEY_SEARCH_KEY", it) }
        upEventFrom?.let { intent.putExtra("INTENT_KEY_UP_EVENT_FROM", it) }
        paramBean?.let { intent.putExtra("news_req_param_bean", it) }
        intent.putExtra("news_from_new_id", newFromId)
        intent.putExtra("INTENT_KEY_PREFERENCE_ID", preferenceId)
        intent.putExtra("INTENT_KEY_REPORT_READ_EVENT", reportReadEvent)
        intent.putExtra("INTENT_KEY_PUSH_ACTION", pushAction)
        
        // "foryou" is rewritten to "today", so every caller that passes "foryou" delivers "today".
        // Any other non-null value, "" included, passes through unchanged, and null writes no key.
        if (forceType != null) {
            if (forceType == "foryou") {
                intent.putExtra("INTENT_KEY_FORCE_TYPE", "today")
            } else {
                intent.putExtra("INTENT_KEY_FORCE_TYPE", forceType)
            }
        }
        return intent
    }
    
    
    /**
     * Starts the page first and then consumes the stored deep-link news. The parameter named from
     * is the launching activity, and from2 is the integer from code.
     */
    fun startDetailActivity(
        from: FragmentActivity,
        newsAutoId: Long,
        newsId: Long,
        from2: Int?,
        searchKey: String?,
        upEventFrom: String,
        pushAction: Int = 0,
        reportReadEvent: Boolean = true,
        preferenceId: Int = -1,
        paramBean: LoadParamBean? = null,
        newFromId: Long = 0,
        forceType: String? = null,
        objType: Int = 0,
        pushType: String? = null
    ) {
        from.startActivity(
            createIntent(
                from, newsAutoId, newsId,
                from2, searchKey, upEventFrom, pushAction, reportReadEvent, preferenceId, paramBean, newFromId,
                forceType, objType, pushType
            )
        )

        // A missing key becomes "", and Gson returns null for empty input, so nothing is removed.
        // Malformed JSON throws, is swallowed and likewise leaves the key in place.
        var news: News? = null
        try {
            val savedNewsJson = try{
                MMKV.defaultMMKV()
                    .decodeString("deep_link_news") ?: ""
            }catch (e:Exception){
                e.toString()
                ""
            }
            news = GsonProvider.getGson()
                .fromJson(savedNewsJson, News::class.java)
        } catch (e: Exception) {
            e.toString()
        }
        if (news != null) {
            // The match is against the auto id, not the news id. With openFcmPush, which passes 0,
            // only a stored news whose id is 0 is cleared.
            if (news.id == newsAutoId) {
                try{
                    MMKV.defaultMMKV().removeValueForKey("deep_link_news")
                }catch (e:Exception){
                    e.toString()
                }
            }
        }
    }
    
    // ==================== Public Navigation Methods ====================
    
    @JvmStatic
    fun openNewsDetail(
        activity: FragmentActivity,
        news: News,
        preferenceId: Int = -1,
        paramBean: LoadParamBean? = null,
        eventType: String = "",
        forceType: String? = null
    ) {
        // An empty eventType is derived from news.type. For example "top" becomes "SearchTop", and
        // an unlisted type such as "video" is passed through unchanged.
        val up = if (TextUtils.isEmpty(eventType)) {
            when (news.type) {
                "follow" -> "Follow"
                "foryou" -> "Foryou"
                "headlines" -> "Headlines"
                "top" -> "SearchTop"
                "local" -> "Local"
                "today" -> "Today"
                "topic" -> "Topic"
                else -> news.type
            }
        } else eventType
        
        // The force type becomes "historyToday" only when none was given and the news is history
        // news; otherwise the given value, possibly "", is kept.
        startDetailActivity(
            activity, news.id, news.newsId, null, null, up, 0, true,
            preferenceId, paramBean,
            forceType = if (forceType.isNullOrEmpty() && news.isHistoryNews) "historyToday" else forceType
        )
    }
    
    // open my content
    @JvmStatic
    fun openMyContent(activity: FragmentActivity, objType: Int, newsAutoId: Long, newsId: Long) {
        // From code 100020 with the given obj type; no force type is passed, so the intent carries
        // none.
        startDetailActivity(
            activity, newsAutoId, newsId, 100020, null, "My_Content",
            objType = objType
        )
    }
    
    // open user profile
    @JvmStatic
    fun openUserProfile(activity: FragmentActivity, objType: Int, newsAutoId: Long, newsId: Long) {
        // Same as openMyContent but tagged "UserProfile".
        startDetailActivity(
            activity, newsAutoId, newsId, 100020, null, "UserProfile",
            objType = objType
        )
    }
    
    // open from push
    @JvmStatic
    fun openFromPush(
        activity: FragmentActivity,
        newsAutoId: Long, newsId: Long,
        customize: Boolean = false,
        pushAction: Int = 0,
        openForceType: String = "foryou",
        pushType: String? = null,
        objType: Int = 0
    ) {
        // customize selects tag "CustomizePush" with from code 12, otherwise "Push" with 6. The
        // default force type "foryou" reaches the page as "today".
        val upFrom = if (customize) "CustomizePush" else "Push"
        val from = if (customize) 12 else 6
        
        startDetailActivity(
            activity, newsAutoId, newsId, from, null, upFrom, pushAction, forceType = openForceType,
            pushType = pushType, objType = objType
        )
    }
    
    // open from fcm push
    fun openFcmPush(activity: FragmentActivity, newsId: Long, pushType: String?, objType: Int) {
        // Only push type "7" maps to "historyToday"; anything else, null included, maps to
        // "foryou". The auto id is always 0 here.
        val forceType = if (pushType == "7") "historyToday" else "foryou"
        startDetailActivity(
            activity, 0, newsId, 11, null,
            "FcmPush", forceType = forceType, objType = objType, pushType = pushType
        )
    }
    
    // open listen news push
    fun openListenNewsPush(activity: FragmentActivity, newsAutoId: Long, newsId: Long) {
        startDetailActivity(
            activity, newsAutoId, newsId, 6, null,
            "ListenNewsPush", forceType = "foryou"
        )
    }
    
    
    // open news with up event
    fun openNewsWithUpEvent(
        activity: FragmentActivity, upEventFrom: String, news: News,
        paramBean: LoadParamBean?
    ) {
        // Behaves the same as openNewsFromUpEvent below.
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, upEventFrom,
            preferenceId = -1, reportReadEvent = true, paramBean = paramBean, forceType = forceType
        )
    }

    // open news from up event
    fun openNewsFromUpEvent(
        activity: FragmentActivity, upEventFrom: String, news: News,
        paramBean: LoadParamBean?
    ) {
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, upEventFrom,
            preferenceId = -1, reportReadEvent = true, paramBean = paramBean, forceType = forceType
        )
    }
    
    // open top news
    fun openTopNews(activity: FragmentActivity, news: News, paramBean: LoadParamBean?) {
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, "TopNews_New",
            preferenceId = -1, reportReadEvent = true, paramBean = paramBean, forceType = forceType
        )
    }
    
    // Most Discussed
    fun openMostDiscussed(activity: FragmentActivity, news: News, paramBean: LoadParamBean?) {
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, "News_mostdiscussed_App",
            preferenceId = -1, reportReadEvent = true, paramBean = paramBean, forceType = forceType
        )
    }
    
    // Most Disscussed  push
    fun openMostDiscussedPush(
        activity: FragmentActivity,
        newsAutoId: Long, newsId: Long,
        pushAction: Int
    ) {
        // pushAction is passed by position into the pushAction slot, after the tag.
        startDetailActivity(
            activity, newsAutoId, newsId, 14, null, "News_mostdiscussed_Push",
            pushAction, forceType = "foryou"
        )
    }
    
    // open hot news dialog
    fun openHotNewsDialog(activity: FragmentActivity, news: News) {
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, "HotNewsDialog",
            forceType = forceType
        )
    }
    
    // open launcher
    fun openLauncher(activity: FragmentActivity, newsAutoId: Long, newsId: Long, reportReadEvent: Boolean) {
        // reportReadEvent is the only flag forwarded here; everything else uses the defaults.
        startDetailActivity(
            activity, newsAutoId, newsId, 9, null, "Launcher", reportReadEvent = reportReadEvent,
            forceType = "foryou"
        )
    }
    
    // open news from event
    fun openNewsFromEvent(
        activity: FragmentActivity, upEventFrom: String, news: News,
        paramBean: LoadParamBean?
    ) {
        // Unlike the similar openers, a non-history news gets no force type at all rather than
        // "foryou".
        val forceType = if (news.isHistoryNews) "historyToday" else null
        startDetailActivity(
            activity, news.id, news.newsId, null, null, upEventFrom,
            preferenceId = -1, reportReadEvent = true, paramBean = paramBean, forceType = forceType
        )
    }
    
    // open push
    fun openPush(
        activity: FragmentActivity, newsAutoId: Long, newsId: Long, pushAction: Int,
        objType: Int
    ) {
        // Tagged "Push" like openFromPush but with from code 23 and with the obj type forwarded.
        startDetailActivity(
            activity, newsAutoId, newsId, 23, null, "Push", pushAction = pushAction,
            forceType = "foryou", objType = objType
        )
    }
    
    // open fb share
    fun openFbShare(activity: FragmentActivity, newsAutoId: Long, newsId: Long) {
        // From code 29 and force type "foryou"; openWidget below differs only in code 100017 and
        // tag.
        startDetailActivity(activity, newsAutoId, newsId, 29, null, "FB_Share", forceType = "foryou")
    }
    
    // open widget
    fun openWidget(activity: FragmentActivity, newsAutoId: Long, newsId: Long) {
        startDetailActivity(activity, newsAutoId, newsId, 100017, null, "Widget", forceType = "foryou")
    }
    
    // open related news
    fun openRelatedNews(activity: FragmentActivity, news: News) {
        // The force type follows the usual history rule, with "foryou" otherwise.
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, "RelateNews",
            forceType = forceType
        )
    }
    
    // open notification bar
    fun openNotificationBar(activity: FragmentActivity, newsAutoId: Long, newsId: Long) {
        // From code 7 with force type "foryou".
        startDetailActivity(
            activity, newsAutoId, newsId, 7, null, "NotificationBar", forceType = "foryou"
        )
    }
    
    // open from html link
    fun openFromHtmlLink(
        activity: FragmentActivity,
        newsAutoId: Long, newsId: Long, pushAction: Int,
        searchKey: String?, event: HtmlLinkClickEvent?
    ){
        // Evict the oldest detail page once five are open
        if (newsDetailStack.size >= 5) {
            val removeFirst = newsDetailStack.removeFirst()
            removeFirst.toString()
            removeFirst.get()?.finish()
            val iterator = recentNews.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next().toString()
                iterator.remove()
            }
            recentNews.toString()
        }
        val intent = Intent(activity, NewsDetailActivity::class.java)
        intent.putExtra("intent_key_news_auto_id", newsAutoId)
        intent.putExtra("intent_key_news_id", newsId)
        intent.putExtra("INTENT_KEY_FROM", 100021)
        if (searchKey != null) {
            intent.putExtra("INTENT_KEY_SEARCH_KEY", searchKey)
        }
        event?.let {
            intent.putExtra("INTENT_KEY_HTML_LINK_EVENT", it)
        }
        intent.putExtra("INTENT_KEY_UP_EVENT_FROM", "SCREEN_ON")
        intent.putExtra("INTENT_KEY_PUSH_ACTION", pushAction)
        activity.startActivity(intent)

        // Same deep-link cleanup as in startDetailActivity, matched on the auto id.
        var news: News? = null
        try {
            val savedNewsJson = try{
                MMKV.defaultMMKV()
                    .decodeString("deep_link_news") ?: ""
            }catch (e:Exception){
                e.toString()
                ""
            }
            news = GsonProvider.getGson()
                .fromJson(savedNewsJson, News::class.java)
        } catch (e: Exception) {
            e.toString()
        }
        if (news != null) {
            if (news.id == newsAutoId) {
                try{
                    MMKV.defaultMMKV().removeValueForKey("deep_link_news")
                }catch (e:Exception){
                    e.toString()
                }
            }
        }
    }
    
    // open cached or new
    fun openCachedOrNew(
        activity: FragmentActivity,
        news: News,
        from: Int?,
        searchKey: String?,
        recentKey: Long,
        paramBean: LoadParamBean?,
        newFromId: Long,
        preferenceId: Int
    ) {
        // Opens the entry recorded after recentKey. For {10→100, 20→200, 30→300} with recentKey
        // 20, the loop consumes 10 and 20, and auto id 30 with news id 300 is opened. If recentKey
        // is the last key or absent, the iterator is exhausted and the given news opens instead.
        var resolved = false
        news.newsId
        news.id
        
        if (!recentNews.isEmpty()) {
            recentNews.toString()
            val iterator = recentNews.entries.iterator()
            
            // Skip past the entry keyed by recentKey; the entry recorded after it is opened
            while (iterator.hasNext() && recentKey != iterator.next().key) {
            }
            
            // The cached path forwards only the from code and search key; paramBean, newFromId and
            // preferenceId are used only on the fallback.
            if (iterator.hasNext()) {
                val cachedEntry = iterator.next()
                resolved = true
                cachedEntry.key
                cachedEntry.value
                news.id
                startDetailActivity(
                    activity,
                    cachedEntry.key,
                    cachedEntry.value,
                    from,
                    searchKey,
                    "NewsDetail",
                    forceType = "foryou"
                )
            }
        }
        
        if (!resolved) {
            news.id
            news.newsId
            openNewsDetailPage(
                activity, news, from, searchKey, paramBean,
                newFromId, preferenceId
            )
        }
    }
    
    // open news with event from
    fun openNewsWithEventFrom(activity: FragmentActivity, news: News, eventFrom: String) {
        // The only opener here that forwards the news's own objType.
        val forceType = if (news.isHistoryNews) "historyToday" else "foryou"
        startDetailActivity(
            activity, news.id, news.newsId, null, null, eventFrom, forceType = forceType,
            objType = news.objType
        )
    }
    
    // open news detail page
    fun openNewsDetailPage(
        activity: FragmentActivity, news: News, from: Int?,
        searchKey: String?, paramBean: LoadParamBean?,
        newFromId: Long, preferenceId: Int
    ) {
        // Tags the page "NewsDetail" and forwards the from code, search key, preference id, param
        // bean and new-from id; non-history news gets no force type.
        val forceType = if (news.isHistoryNews) "historyToday" else null
        startDetailActivity(
            activity, news.id, news.newsId, from, searchKey, "NewsDetail",
            preferenceId = preferenceId, paramBean = paramBean, newFromId = newFromId,
            forceType = forceType
        )
    }
}
