/*
 * Shows a full-screen push screen with up to three headlines from a morning-paper or top-news
 * batch, then opens the chosen story in MainActivity. handleIntent reads the batch from
 * PreferenceStore: a count of numbered id entries, an FCM flag and a JSON payload. It takes only
 * the paper kind and push id from the intent, and derives the analytics source label. onLoaded
 * relies on those fields: on an IO coroutine it builds newsList from the JSON payload or from
 * repository lookups of the cached ids, fills the rows on Main, then runs fetchNewsList. Every row
 * tap and the read button go through openNews, which starts MainActivity and closes this screen.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.push2.CloseablePushActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushNews
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import api.UserApiHolder
import api.UserSession
import com.bumptech.glide.Glide as ImageLoader
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.CityLocator
import app.api.FlowOptions
import com.telrenia.android.localnews.network.req.FullNewsReq
import notification.NotificationFactory
import app.repository.db.NewsRepository
import template.HtmlTemplateSource
import app.news.util.Analytics
import utils.ImageModeUtils
import app.news.util.NewsCoroutines
import app.news.util.PreferenceStore
import app.news.util.setDebouncedClickListener

/**
 * Supplies the layout via getLayoutId and plugs the batch loading, row building and closing into
 * the hooks of CloseablePushActivity.
 */
class MorningNightPaperActivity : CloseablePushActivity() {

    companion object

    /**
     * Ids parsed from the numbered preference keys. The list is empty when nothing is stored, and
     * an empty list makes both handleIntent and onLoaded close the screen, even in FCM mode.
     */
    private var cachedNewsList: ArrayList<Long>? = null
    /**
     * Parsed from the MMKV key key_daily_paper_config. It is null when the read or the parse
     * fails; then the back key never closes the screen and a tap on the root has no handler.
     */
    private var pushConfig: PushConfig? = null
    /**
     * Chooses the data source in onLoaded: true builds news from morningNewsJson, false looks up
     * cachedNewsList in the repository.
     */
    private var fromFcm = false
    /**
     * A serialized List<PushNews>, read only when fromFcm is true.
     */
    private var morningNewsJson = ""
    /**
     * Cleared in handleIntent, filled on the IO coroutine, then read on Main and by fetchNewsList.
     * Only the first three entries are displayed.
     */
    private var newsList = ArrayList<News>()
    /**
     * Starts true and is replaced by the intent extra. It drives the title, the analytics event
     * names, source, and the type and group passed to MainActivity.
     */
    private var isMorningPaper = true
    private val dailyAcLog = "DAILY_AC_LOG"

    /**
     * Empty when the extra is absent. It is forwarded unchanged to
     * MainActivity.createNewsPushIntent.
     */
    private var pushId = ""
    val newsRepository = NewsRepository.instance

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_layout
    }

    /**
     * Every close path runs through here, so notification 10007 is cancelled whichever way the
     * screen ends. openNews cancels the same id.
     */
    override fun closeActivity() {
        NotificationFactory.cancel(10007)
        finish()
    }

    /**
     * Closing on back needs a loaded config with maskReturnKey equal to 0. Any other value, or a
     * null config, leaves the screen open and logs no event.
     */
    override fun onBackPressed() {
        pushConfig?.let {
            if (it.maskReturnKey == 0) {
                closeActivity()
                Analytics.logEvent("FullScreen_AC_Close_Click", "location", "Back", "From", source)
            }
        }
    }

    /**
     * Nothing runs when the intent is null.
     */
    override fun handleIntent(intent: Intent?) {
        intent?.run {
            morningNewsJson = PreferenceStore.getString("morning_night_news_json")
            fromFcm = PreferenceStore.getBoolean("morning_night_news_from_fcm")
            cachedNewsList = ArrayList()
            var tempCache = ""
            try {
                // Each id is a JSON string under "morning_night_news" plus its index. For example,
                // a count of 3 reads morning_night_news0 to morning_night_news2, and empty strings
                // are skipped, so the list can be shorter than the count.
                val len = PreferenceStore.getInt("morning_night_news_array_index")
                for (i in 0 until len) {
                    tempCache =
                        PreferenceStore.getString("morning_night_news$i")
                    if (!TextUtils.isEmpty(tempCache)) {
                        // A malformed entry throws here and jumps to the catch, keeping the ids
                        // already added.
                        cachedNewsList?.add(
                            GsonProvider.getGson().fromJson(
                                tempCache,
                                object : TypeToken<Long>() {}.type
                            )
                        )
                    }
                }
            } catch (exception: Throwable) {
                // Report the broken cache and drop the stored array
                try {
                    // Attaches the user and the raw offending value to the crash report. It then
                    // re-reads the count and removes every numbered key plus the count key, so the
                    // next read finds no stored batch.
                    FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key morning_night_news, tempValue $tempCache, class ${Long::class}")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    val mmkv = MMKV.defaultMMKV()
                    val len = PreferenceStore.getInt("morning_night_news_array_index")
                    for (i in 0 until len) {
                        mmkv.removeValueForKey("morning_night_news$i")
                    }
                    mmkv.removeValueForKey("morning_night_news_array_index")
                } catch (e: Exception) {
                    e.toString()
                }
            }
            // Runs whether or not the cache parse failed.
            run {
                // Falls back to the field's current value, which is true on the first call.
                isMorningPaper =
                    getBooleanExtra("isMorningPaper", isMorningPaper)
                // A failed MMKV read falls back to an empty string, and any exception from parsing
                // leaves pushConfig null.
                pushConfig = try {
                    val json = try {
                        MMKV.defaultMMKV().decodeString("key_daily_paper_config") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    GsonProvider.getGson().fromJson(
                        json,
                        PushConfig::class.java
                    )
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                newsList.clear()
                pushId = getStringExtra("intent_key_push_id") ?: ""
                // Four combinations, for example FCM plus morning gives "MorningPaper" and local
                // plus top news gives "Topnews_Local". The label is the "From" parameter of the
                // click events and is passed to MainActivity.
                source = if (fromFcm) {
                    if (isMorningPaper) {
                        "MorningPaper"
                    } else {
                        "Topnews"
                    }
                } else {
                    if (isMorningPaper) {
                        "MorningPaper_Local"
                    } else {
                        "Topnews_Local"
                    }
                }
                cachedNewsList.toString()
                // closeActivity only finishes, so the code below still runs: the show event is
                // logged and the template preload is started.
                if (cachedNewsList.isNullOrEmpty()) {
                    closeActivity()
                }
            }

            if (isMorningPaper) {
                Analytics.logEvent("Sum_MorningPaper_ActivityShow")
            } else {
                Analytics.logEvent("Sum_TopNews_ActivityShow")
            }
            // Launched on lifecycleScope, so the preload is tied to this activity's lifecycle.
            lifecycleScope.launch(Dispatchers.IO) {
                HtmlTemplateSource.preload()
            }
        }
    }

    /**
     * Sizes the root to the screen first. With no cached ids it closes and returns before
     * onFinished is called; every other path reaches onFinished.
     */
    override fun onLoaded(onFinished: () -> Unit) {
        findViewById<FrameLayout>(R.id.notification_root)!!.also { root ->
            root.layoutParams = FrameLayout.LayoutParams(screenWidth, screenHeight)
            if (cachedNewsList.isNullOrEmpty()) {
                closeActivity()
                return
            }
            // A tap anywhere on the root closes the screen only when closePopWindow is 1.
            pushConfig?.takeIf {
                it.closePopWindow == 1
            }?.also {
                root.setOnClickListener { closeActivity() }
            }
        }

        // When contentLayout is null, none of the rows are set up, but onFinished still runs.
        contentLayout = findViewById(R.id.cl_body)
        if (contentLayout != null) {
            try {
                (if (isMorningPaper) getString(R.string.App_Morning_Paper) else getString(R.string.App_Top_News)).run {
                    findViewById<TextView>(R.id.tv_daily_title)?.text = this
                }
                findViewById<TextView>(R.id.tv_city)?.text = CityLocator.getCityName()
                findViewById<LinearLayout>(R.id.btn_close)?.setDebouncedClickListener {
                    Analytics.logEvent("FullScreen_AC_Close_Click", "location", "Close", "From", source)
                    closeActivity()
                }
                // Exceptions thrown inside this coroutine go to NewsCoroutines.exceptionHandler.
                // The surrounding try only covers the synchronous setup before launch returns.
                lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    // Checked once for all rows. When it is false, no images are set, and the
                    // titles of rows two and three are limited to two lines.
                    val isShowImages = ImageModeUtils.canLoadImage(applicationContext)
                    if (fromFcm) {
                        // from FCM
                        var list: List<PushNews>? = null
                        // An empty payload or a parse failure leaves list null, so nothing is
                        // added and the empty check below closes the screen.
                        try {
                            if (!TextUtils.isEmpty(morningNewsJson)) {
                                list = GsonProvider.getGson().fromJson(
                                    morningNewsJson,
                                    object : TypeToken<List<PushNews>>() {}.type
                                )
                            }
                        } catch (exception: Throwable) {
                            list = null
                        }
                        list?.forEach {
                            News().apply {
                                // The id is converted to Long, and imgUrl fills both imgUrl and
                                // thumbnailUrl.
                                newsId = it.newsId.toLong()
                                pushNewsType = it.newsType
                                pushGroup = it.group
                                resId = it.resId
                                title = it.title
                                imgUrl = it.imgUrl
                                thumbnailUrl = it.imgUrl
                            }.also { news ->
                                newsList.add(news)
                            }
                        }
                    } else {
                        // from Local
                        cachedNewsList?.forEach {
                            // Ids missing from the repository are skipped, so fewer rows than
                            // cached ids may appear.
                            newsRepository.getNewsById(it)?.also { news ->
                                newsList.add(news)
                            }
                        }
                    }
                    // Stops here, so neither the UI update nor fetchNewsList runs for an empty
                    // batch.
                    if (newsList.isEmpty()) {
                        closeActivity()
                        return@launch
                    }
                    // Views are only touched on Main. The list was filled on IO and is read here
                    // after that work has finished.
                    withContext(Dispatchers.Main + NewsCoroutines.exceptionHandler) {
                        newsList.let { newsList ->
                            if (newsList.size > 0) {
                                // Both the row and the read button open this first story. Only the
                                // button logs FullScreen_AC_ReadNews_Click and passes isReadMore
                                // true.
                                newsList[0].let { news ->
                                    if (isShowImages) {
                                        if (news.hasCover()) {
                                            ImageLoader.with(this@MorningNightPaperActivity)
                                                .load(news.cover)
                                                .placeholder(R.drawable.small_news_loading)
                                                .error(R.drawable.ic_hot_push)
                                                .into(findViewById<ImageView>(R.id.iv_news_1)!!)
                                        } else {
                                            findViewById<ImageView>(R.id.iv_news_1)
                                                ?.setImageResource(R.drawable.ic_hot_push)
                                        }
                                    }
                                    findViewById<TextView>(R.id.tv_title1)?.text = news.title
                                    findViewById<ConstraintLayout>(R.id.ll_top1)?.setDebouncedClickListener {
                                        openNews(news, false)
                                    }
                                    findViewById<LinearLayout>(R.id.btn_read)?.setDebouncedClickListener {
                                        Analytics.logEvent("FullScreen_AC_ReadNews_Click", "From", source)
                                        openNews(news, true)
                                    }
                                }
                                // Worked case with two stories: row two is made visible, and line2
                                // and ll_top3 are hidden by the size check below. With one story,
                                // line1 and ll_top2 are hidden as well.
                                if (newsList.size > 1) {
                                    newsList[1].let { news ->
                                        findViewById<ConstraintLayout>(R.id.ll_top2)?.apply {
                                            visibility = View.VISIBLE
                                            setOnClickListener {
                                                openNews(news, false)
                                            }
                                        }
                                        if (isShowImages) {
                                            if (news.hasCover()) {
                                                ImageLoader.with(this@MorningNightPaperActivity)
                                                    .load(news.cover)
                                                    .placeholder(R.drawable.small_news_loading)
                                                    .error(R.drawable.ic_hot_push)
                                                    .into(findViewById<ImageView>(R.id.iv_news_2)!!)
                                            } else {
                                                findViewById<ImageView>(R.id.iv_news_2)
                                                    ?.setImageResource(R.drawable.ic_hot_push)
                                            }
                                        } else {
                                            findViewById<TextView>(R.id.tv_title2)?.maxLines = 2
                                        }
                                        findViewById<TextView>(R.id.tv_title2)?.text = news.title
                                    }
                                } else {
                                    findViewById<View>(R.id.line1)?.visibility = View.GONE
                                    findViewById<ConstraintLayout>(R.id.ll_top2)?.visibility = View.GONE
                                }

                                // Row three has no visibility change, unlike row two; it only gets
                                // its click handler, image and title.
                                if (newsList.size > 2) {
                                    newsList[2].let { news ->
                                        findViewById<ConstraintLayout>(R.id.ll_top3)?.setOnClickListener {
                                            openNews(news, false)
                                        }
                                        if (isShowImages) {
                                            if (news.hasCover()) {
                                                ImageLoader.with(this@MorningNightPaperActivity)
                                                    .load(news.cover)
                                                    .placeholder(R.drawable.small_news_loading)
                                                    .error(R.drawable.ic_hot_push)
                                                    .into(findViewById<ImageView>(R.id.iv_news_3)!!)
                                            } else {
                                                findViewById<ImageView>(R.id.iv_news_3)
                                                    ?.setImageResource(R.drawable.ic_hot_push)
                                            }
                                        } else {
                                            findViewById<TextView>(R.id.tv_title3)?.maxLines = 2
                                        }
                                        findViewById<TextView>(R.id.tv_title3)?.text = news.title
                                    }
                                } else {
                                    findViewById<View>(R.id.line2)?.visibility = View.GONE
                                    findViewById<ConstraintLayout>(R.id.ll_top3)?.visibility = View.GONE
                                }
                            } else {
                                finish()
                            }
                        }
                    }
                    // Runs back on the IO coroutine after the Main block has finished.
                    fetchNewsList()
                }
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                ignore.toString()
                closeActivity()
            }
        }
        onFinished()
    }

    /**
     * Logs the paper-specific click event, cancels the notification, dismisses the keyguard,
     * starts MainActivity with this story, then closes.
     */
    fun openNews(news: News, isReadMore: Boolean) {
        if (isMorningPaper) {
            Analytics.logEvent("Sum_MorningPaper_ActivityClick")
        } else {
            Analytics.logEvent("Sum_TopNews_ActivityClick")
        }
        // 需要告诉外面打开那条新闻
        NotificationFactory.cancel(10007)
        dismissKeyguard()
        // Worked values: a morning paper opened through the read button gives type 21, group "5"
        // and gotoReadInfo 8. A top-news row tap gives 7, "6" and 0.
        val type = if (isMorningPaper) 21 else 7
        val group = if (isMorningPaper) "5" else "6"
        val gotoReadInfo = if (isReadMore) 8 else 0
        startActivity(
            MainActivity.createNewsPushIntent(
                10007,
                pushId,
                type,
                news,
                group,
                source,
                gotoReadInfo,
                true
            )
        )
        // Closes after starting MainActivity, which cancels notification 10007 again and finishes.
        closeActivity()
    }

    // Requests from the server every shown news that is not stored locally
    private suspend fun fetchNewsList() {
        newsList.forEach {
            val newsId = it.newsId
            // A request goes out only when the repository returns null for this id. The success
            // callback stores result.news in serverNews, and the empty lambda is passed as the
            // other callback.
            var serverNews = newsRepository.getNewsById(newsId)
            if (serverNews == null) {
                UserApiHolder.sendFlow(
                    UserApiHolder.flowResp { fetchNewsInfoRx(FullNewsReq(newsId)) },
                    FlowOptions(true, null),
                    {},
                    { result -> serverNews = result.news }
                )
            }
        }
    }
}
