/*
 * Shows a "today in history" news card over the lock screen. loadFromIntent gathers its inputs
 * mostly from PushPrefStore: news JSON, FCM flag and local id, plus the push id from the intent.
 * It also preloads the HTML template and parses the push config. setupViews sizes the root,
 * records push id 10008 in MMKV, then on an IO coroutine gets the news. For FCM it parses the
 * JSON; otherwise it looks the id up in the database. It then switches to Main to bind date,
 * image, type badge, title and content. pushConfig decides whether back and a tap on the root
 * close the card.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import json.GsonProvider
import androidx.lifecycle.lifecycleScope

import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppConfig
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.tencent.mmkv.MMKV

import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lockscreen.BaseLockActivity

import app.repository.db.NewsRepository

import screen.ScreenUtils

import template.HtmlTemplateSource

import app.news.util.DateUtils
import app.news.util.EventReporter
import utils.ImageModeUtils
import app.news.util.PushPrefStore as PrefUtils

class HistoryTodayNewsLockActivity : BaseLockActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Filled either from the stored JSON (FCM path) or from the database by localId; null means
     * there is nothing to show.
     */
    var news: News? = null
    /**
     * Parsed from key_daily_paper_config. When it is null, back is swallowed and the root gets no
     * close listener.
     */
    var pushConfig: PushConfig? = null
    /**
     * Chooses the news source: true parses newsJson, false loads localId from the database.
     */
    var fromFcm = false
    var localId: Long = 0
    var sourceName = "HistoryTodayNews"
    var pushId = "0"
    var newsJson = ""
    /**
     * Built when the activity is constructed; only its newsDb DAO is used here.
     */
    val repository = NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))

    override fun onBackPressed() {
        // Back closes only when a config exists and maskReturnKey is 0; any other value, or no
        // config, ignores the key.
        if (pushConfig?.maskReturnKey == 0) {
            finish()
        }
    }

    override fun loadFromIntent(intent: Intent?) {
        intent?.run {
            // Only the push id comes from intent extras; a missing extra gives an empty string,
            // replacing the default "0".
            newsJson = PrefUtils.getString("history_today_news_json")
            fromFcm = PrefUtils.getBoolean("history_today_news_from_fcm", false)
            pushId = getStringExtra("intent_key_push_id") ?: ""
            localId = PrefUtils.getLong("key_push_history_today_news_local_id", 0L)
            // The FCM path needs parseable JSON and the local path a nonzero id, otherwise the
            // card finishes. finish only requests closing, so the logging, preload and config
            // parsing below still run.
            if (fromFcm) {
                news = parseNews()
                if (news == null) {
                    finish()
                }
            } else {
                if (localId == 0L) {
                    finish()
                }
            }

            EventReporter.logEvent("Sum_HistoryTodayNews_ActivityShow")

            // Template preloading runs off the main thread within lifecycleScope, so it is
            // cancelled with the activity.
            lifecycleScope.launch(Dispatchers.IO) {
                HtmlTemplateSource.preload()
            }

            pushConfig = try {
                GsonProvider.getGson().fromJson(
                    PrefUtils.getString("key_daily_paper_config"),
                    PushConfig::class.java
                )
            } catch (e: Exception) {
                e.toString()
                null
            }
        }
    }

    override fun setupViews(callback: () -> Unit) {
        AppConfig.isLockActivityShowing = true
        findViewById<FrameLayout>(R.id.notification_root).run {
            layoutParams = FrameLayout.LayoutParams(rootWidth, rootHeight)
            try {
                // Written each time views are set up; an MMKV failure is ignored.
                MMKV.defaultMMKV().encode("intent_key_ac_push_id", 10008)
            } catch (e: Exception) {
                e.toString()
            }
            // With closePopWindow 1, a tap on the root closes the card; with any other value the
            // root gets no click handler.
            if (pushConfig?.closePopWindow == 1) {
                setOnClickListener { finish() }
            }
        }

        cardBody = findViewById(R.id.lly_body)
        cardBody?.let {
            try {
                val layoutParams = it.layoutParams
                // Same sizing as the card body elsewhere: screen width minus 18dp.
                layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(18f).toInt()
                it.layoutParams = layoutParams
                findViewById<TextView>(R.id.tv_push_title)?.apply {
                    setText(R.string.App_TodayInHistory)
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    // The image-mode check runs on the IO thread together with the data load.
                    val imageLoadEnable = ImageModeUtils.canLoadImage(applicationContext)
                    if (fromFcm) {
                        // FCM news is parsed again only if the parse in loadFromIntent left it
                        // null.
                        if (news == null) {
                            news = parseNews()
                        }
                    } else {
                        if (localId == 0L) {
                            finish()
                        }
                        // Database read by localId on the IO dispatcher; the result is checked for
                        // null on the next line.
                        news = repository.newsDb.newsDao().findNewsById(localId)
                    }
                    // With no news, the card finishes and the let block below is skipped, so no
                    // views are bound.
                    news ?: finish()
                    news?.let { news ->
                        withContext(Dispatchers.Main) {
                            findViewById<TextView>(R.id.tv_time)?.run {
                                text = DateUtils.formatMonthDay(applicationContext, news.dayTime)
                            }
                            // With images enabled, the cover loads through Glide when present and
                            // the type badge is set. With images disabled, the ic_rl container is
                            // hidden and iv_left is shown.
                            if (imageLoadEnable) {
                                if (news.hasCover()) {
                                    Glide.with(this@HistoryTodayNewsLockActivity)
                                        .load(news.thumbnailUrl)
                                        .placeholder(R.drawable.small_news_loading)
                                        .error(R.drawable.small_news_loading)
                                        .into(findViewById<ImageView>(R.id.iv_icon))
                                }
                                findViewById<ImageView>(R.id.iv_type).run {
                                    if (fromFcm) {
                                        // FCM news marks its type with string codes: "3" shows the
                                        // video badge and "4" the audio badge. Local news uses
                                        // isVideoNews and then isVoiceNews, with video checked
                                        // first.
                                        when (news.pushNewsType) {
                                            "3" -> {
                                                isVisible = true
                                                setImageResource(R.drawable.icon_video)
                                            }
                                            "4" -> {
                                                isVisible = true
                                                setImageResource(R.drawable.ic_audio_frequency_list)
                                            }
                                            else -> {
                                                isVisible = false
                                            }
                                        }
                                    } else {
                                        if (news.isVideoNews) {
                                            isVisible = true
                                            setImageResource(R.drawable.icon_video)
                                        } else if (news.isVoiceNews) {
                                            isVisible = true
                                            setImageResource(R.drawable.ic_audio_frequency_list)
                                        } else {
                                            isVisible = false
                                        }
                                    }
                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.ic_rl)?.apply {
                                    isVisible = false
                                }
                                findViewById<ImageView>(R.id.iv_left)?.apply {
                                    isVisible = true
                                }
                            }
                            findViewById<TextView>(R.id.tv_news_title)?.apply {
                                text = news.showTitle
                            }
                            findViewById<TextView>(R.id.tv_news_content)?.apply {
                                text = news.content
                            }
                            // A tap on the notice only logs the click and closes the card; nothing
                            // is opened.
                            findViewById<LinearLayout>(R.id.notice_root)?.apply {
                                setOnClickListener {
                                    EventReporter.logEvent("Sum_HistoryTodayNews_ActivityClick")
                                    finish()
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.toString()
                e.printStackTrace()
            }
        }
        // Runs right after the coroutine is launched, so usually before the news views are bound.
        callback()
    }

    /**
     * Returns null without parsing when newsJson is null or empty, and also when Gson throws
     * anything. The TypeToken supplies the News type.
     */
    fun parseNews(): News? {
        return try {
            if (TextUtils.isEmpty(newsJson)) {
                null
            } else {
                GsonProvider.getGson().fromJson<News>(newsJson, object : TypeToken<News>() {}.type)
            }
        } catch (e: Throwable) {
            null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_history_today_news_ac_notification
    }
}
