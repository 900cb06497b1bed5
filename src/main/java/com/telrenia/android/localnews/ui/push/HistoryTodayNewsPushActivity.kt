/*
 * Shows a full-screen "history in today" news push. The news comes from JSON stored in MMKV when
 * the push arrived via FCM, or from the repository by an id extra otherwise. onLoaded reads the
 * stored strings and intent extras and may close early. It then binds the news in a coroutine,
 * wires the close, card and read clicks, and calls onFinished. The fields news, pushConfig and
 * fromFcm are set in onLoaded and read later by openNews and onBackPressed, which both end in
 * closeActivity.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.push2.CloseablePushActivity
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.Glide as ImageLoader
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.HistoryTodayPushBinding
import notification.NotificationFactory
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener

class HistoryTodayNewsPushActivity : CloseablePushActivity() {

    companion object {
        /**
         * Boolean intent extra; when true the news is parsed from stored JSON instead of being
         * looked up by id.
         */
        private const val KEY_PUSH_FROM_FCM = "KEY_PUSH_FROM_FCM"
    }

    /**
     * 0 means no id was passed; the local path closes the activity in that case.
     */
    private var intentNewsId = 0L
    private var news: News? = null
    private var pushConfig: PushConfig? = null
    private var fromFcm = false
    /**
     * parseNews reads this field, so it must be loaded in onLoaded before any parseNews call.
     */
    private var historyTodayJson = ""

    private val binding: HistoryTodayPushBinding by lazy { HistoryTodayPushBinding.inflate(layoutInflater) }

    private val repository by lazy {
        NewsRepository.instance
    }

    override fun getBinding(): ViewBinding {
        return binding
    }

    // The content view comes from the view binding
    override fun getLayoutId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun onLoaded(onFinished: () -> Unit) {
        try {
            // A read failure or a missing key leaves an empty string, which makes parseNews return
            // null.
            historyTodayJson = MMKV.defaultMMKV().decodeString("history_today_news_json") ?: ""
        } catch (ignore: Exception) {
            ignore.toString()
            historyTodayJson = ""
        }
        //仅限FCM推送使用
        fromFcm = intent.getBooleanExtra(KEY_PUSH_FROM_FCM, false)
        intent.getStringExtra("intent_key_push_id")
        intentNewsId = intent.getLongExtra("intent_key_news_id", 0)
        // closeActivity only finishes the activity; the rest of onLoaded still runs and still
        // launches the coroutine.
        if (fromFcm) {
            news = parseNews()
            if (news == null) {
                closeActivity()
            }
        } else if (intentNewsId == 0L) {
            closeActivity()
        }
        // Sent with the analytics events so FCM pushes and local pushes can be told apart.
        source = if (fromFcm) "HistoryTodayNews" else "HistoryTodayNews_Local"
        Analytics.tracker.track("Sum_HistoryinToday_ActivityShow")
        var config: PushConfig? = null
        var configString = ""
        try {
            configString = MMKV.defaultMMKV().decodeString("key_daily_paper_config") ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        try {
            // An empty string makes Gson return null, and malformed JSON is caught, so config
            // stays null; then tap-to-close is not wired and the back key does nothing.
            config = GsonProvider.getGson().fromJson(configString, PushConfig::class.java)
        } catch (e: Exception) {
            e.toString()
        }
        pushConfig = config

        lifecycleScope.launch {
            pushConfig.toString()
            val b = binding
            if (config != null) {
                config.closePopWindow
                // Only a value of 1 lets a tap anywhere on the notification root close the screen.
                if (config.closePopWindow == 1) {
                    b.notificationRoot.setDebouncedClickListener {
                        closeActivity()
                    }
                }
            }
            b.root.layoutParams =
                FrameLayout.LayoutParams(screenWidth, screenHeight)
            // For FCM this parses the JSON again and overwrites the earlier result; for local
            // pushes it queries the repository off the main thread.
            news = withContext(Dispatchers.IO) {
                if (fromFcm) {
                    parseNews()
                } else {
                    repository.getNewsById(intentNewsId)
                }
            }
            // If news is null the views stay unbound, but the buttons below are still wired.
            news?.let {
                b.tvTime.text =
                        DateUtils.formatMonthDay(applicationContext, it.dayTime)
                b.tvNewsTitle.text = it.showTitle
                b.tvNewsContent.text = it.content
                val cover = it.cover
                val bg =
                    PlaceholderDrawable(b.ivCover.context, 0, 0, 0, 30)
                ImageLoader.with(b.ivCover)
                    .load(cover)
                    .placeholder(bg)
                    .into(b.ivCover)
            }
            b.btnClose.setDebouncedClickListener {
                Analytics.tracker.trackWithParams(
                    "FullScreen_AC_Close_Click",
                    "location",
                    "Close",
                    "From",
                    source
                )
                closeActivity()
            }
            b.cvHistoryToday.setDebouncedClickListener {
                Analytics.tracker.track("Sum_HistoryinToday_ActivityClick")
                openNews()
            }
            b.btnRead.setDebouncedClickListener {
                Analytics.tracker.trackWithParam("Sum_HistoryinToday_ActivityClick", "From", source)
                Analytics.tracker.trackWithParam("FullScreen_AC_ReadNews_Click", "From", source)
                openNews()
            }
            // Called only after the views are bound and every listener is set.
            onFinished.invoke()
        }
    }

    /**
     * Returns null when the stored JSON is empty or when parsing throws anything.
     */
    private fun parseNews(): News? {
        if (!TextUtils.isEmpty(historyTodayJson)) {
            try {
                val type = object : TypeToken<News>() {}.type
                return GsonProvider.getGson().fromJson(
                    historyTodayJson,
                    type
                ) as News?
            } catch (ignore: Throwable) {
            }
        }
        return null
    }

    /**
     * Dismisses the keyguard first so the started activity can show. With no news, it only closes
     * this screen.
     */
    private fun openNews() {
        dismissKeyguard()

        news.toString()
        news?.let {
            val intent: Intent
            // The push-style intent needs pushConfig for its pushType. Without a config, even an
            // FCM push falls back to the history-today intent. 10008 matches the notification id
            // cancelled in closeActivity.
            if (fromFcm && pushConfig != null) {
                intent =
                    MainActivity.createNewsPushIntent(
                        10008,
                        it.pushId,
                        24,
                        it,
                        pushConfig!!.pushType,
                        "HistoryTodayNews"
                    )
            } else {
                intent = MainActivity.createHistoryTodayIntent(it)
            }
            intent.toString()
            startActivity(intent)
        }
        closeActivity()
    }

    override fun closeActivity() {
        // Removes the matching notification so it does not stay after the screen is gone.
        NotificationFactory.instance.cancelNotification(10008)
        finish()
    }

    /**
     * super is not called, so back is ignored unless a config exists with maskReturnKey equal to
     * 0.
     */
    override fun onBackPressed() {
        val configBean = pushConfig
        if (configBean != null && configBean.maskReturnKey == 0) {
            closeActivity()
            Analytics.tracker.trackWithParams(
                "FullScreen_AC_Close_Click",
                "location",
                "Back",
                "From",
                source
            )
        }
    }
}
