/*
 * Shows a full-screen push screen with up to three news items, themed by listen type. onLoaded
 * reads the intent extras, rebuilds the stored array of news ids and the push config from
 * key-value storage, and sets source. It then launches a lifecycle coroutine that wires the
 * clicks, builds newsList on the IO dispatcher, fills the three item slots and calls onFinished.
 * The list comes from the stored JSON of push items when the push came from FCM, and otherwise
 * from repository lookups of the stored ids. The read button and the content card both go through
 * openNotifySplash, which opens MainActivity and finishes.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushNews
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import json.GsonProvider
import api.UserSession
import com.bumptech.glide.Glide as ImageLoader
import app.news.util.Analytics
import app.news.util.PushPrefStore
import app.news.util.setDebouncedClickListener
import app.push2.CloseablePushActivity
import app.push2.PushNewsListTypeToken
import app.repository.db.NewsRepository
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.telrenia.android.dailynews.databinding.ActivityListenNewsPushBinding
import com.telrenia.android.dailynews.databinding.ItemNewsBinding
import location.CityLocator
import notification.NotificationFactory

class ListenNewsPushActivity : CloseablePushActivity() {

    var pushFromFcm = false
    var newsIds: ArrayList<Long>? = null
    var pushConfig: PushConfig? = null

    /**
     * Colours test for 2, while titles, events and the notice type test for 1, so a value other
     * than 1 or 2 gets the light colours with the top-news events.
     */
    var listenType = 2
    /**
     * Filled on the IO dispatcher inside onLoaded's coroutine and then returned as the list that
     * gets bound.
     */
    var newsList = ArrayList<News>()
    private val newsRepository: NewsRepository by lazy { NewsRepository.instance }

    var morningNightNewsJson = ""
    var pushId = ""

    /**
     * onFinished is called only from the launched coroutine, after all three slots are bound, not
     * when this method returns.
     */
    override fun onLoaded(onFinished: () -> Unit) {
        pushId = intent.getStringExtra("intent_key_push_id") ?: ""
        // A missing extra defaults to 1 (morning), not to the field's initial 2.
        listenType = intent.getIntExtra("KEY_LISTEN_TYPE", 1)
        morningNightNewsJson =
            PushPrefStore.getString("morning_night_news_json")
        pushFromFcm = intent.getBooleanExtra("KEY_PUSH_FROM_FCM", false)
        val tempArray = ArrayList<Long>()
        var tempValue = ""
        try {
            // The stored array is a length under the index key plus one JSON Long per element,
            // keyed "morning_night_news" followed by its position; empty entries are skipped.
            val length =
                PushPrefStore.getInt("morning_night_news_array_index")
            for (i in 0 until length) {
                tempValue =
                    PushPrefStore.getString("morning_night_news$i")
                if (!TextUtils.isEmpty(tempValue)) {
                    // If an element fails to parse, the catch below runs, but ids added before the
                    // failure stay in tempArray and are still used.
                    tempArray.add(GsonProvider.getGson().fromJson(tempValue, LongTypeToken().type))
                }
            }
        } catch (th: Throwable) {
            // A stored entry could not be read: report it and drop the whole stored array
            try {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(
                        "Data",
                        "MMKV getArray key morning_night_news, tempValue ${tempValue}, class ${Long::class}"
                    )
                FirebaseCrashlytics.getInstance().recordException(th)
                val mmkv = MMKV.defaultMMKV()
                val size =
                    PushPrefStore.getInt("morning_night_news_array_index")
                for (j in 0 until size) {
                    mmkv.removeValueForKey("morning_night_news$j")
                }
                mmkv.removeValueForKey("morning_night_news_array_index")
            } catch (e: Exception) {
                e.toString()
            }
        }
        newsIds = tempArray
        // A missing or unreadable config becomes an empty string, which Gson parses to null, so
        // tap-outside close and back-key close both stay off.
        val config =
            try {
                (MMKV.defaultMMKV().decodeString("key_daily_paper_config") ?: "")
            } catch (e: Exception) {
                e.toString()
                ""
            }
        pushConfig = try {
            GsonProvider.getGson().fromJson(config, PushConfig::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        // Four labels come from FCM versus local and morning versus other; for example, a local
        // push with listenType 2 gives "ListenNews_Topnews_Local".
        source =
            (if (pushFromFcm) {
                if (listenType == 1) "ListenNews_MorningPaper" else "ListenNews_Topnews"
            } else {
                if (listenType == 1) "ListenNews_MorningPaper_Local" else "ListenNews_Topnews_Local"
            }).toString()
        // finish() does not return from onLoaded, so the coroutine below is still launched.
        if (!pushFromFcm && newsIds.isNullOrEmpty()) {
            finish()
        }
        lifecycleScope.launch {
            // The root was inflated with no parent, so it has no layout params until they are set
            // here to the full screen size.
            viewBinding.root.layoutParams =
                FrameLayout.LayoutParams(screenWidth, screenHeight)
            viewBinding.tvLocation.text = CityLocator.getCurrentCity().getCityName()
            pushConfig?.run {
                // When closePopWindow is 1, a tap on the root outside the content card closes the
                // screen.
                if (closePopWindow == 1) {
                    viewBinding.root.setOnClickListener { finish() }
                }
            }
            if (listenType == 2) {
                viewBinding.llNewsContent.setBackgroundColor(Color.parseColor("#CC28292D"))
                viewBinding.llListenTitle.setBackgroundColor(Color.parseColor("#1AFFFFFF"))
                viewBinding.tvListenTitle.setText(R.string.App_ListenNight)
                viewBinding.tvListenTitle.setTextColor(Color.parseColor("#FFFFFF"))
                viewBinding.ivListenTitle.setColorFilter(Color.parseColor("#FFFFFF"))
            } else {
                viewBinding.llNewsContent.setBackgroundColor(Color.parseColor("#E5FFFFFF"))
                viewBinding.llListenTitle.setBackgroundColor(Color.parseColor("#1A353535"))
                viewBinding.tvListenTitle.setText(R.string.App_ListenMorning)
                viewBinding.tvListenTitle.setTextColor(Color.parseColor("#151418"))
                viewBinding.ivListenTitle.setColorFilter(Color.parseColor("#1F1255"))
            }
            viewBinding.btnClose.setDebouncedClickListener {
                Analytics.logEventWithParams(
                    "FullScreen_AC_Close_Click",
                    "location", "Close",
                    "From", source
                )
                finish()
            }
            viewBinding.btnRead.setDebouncedClickListener {
                Analytics.logEventWithParam(
                    "FullScreen_AC_ReadNews_Click",
                    "From", source
                )
                openNotifySplash()
            }
            viewBinding.llNewsContent.setDebouncedClickListener {
                if (listenType == 1) {
                    Analytics.logEvent("Sum_ListenNewsMorning_ActivityClick")
                } else {
                    Analytics.logEvent("Sum_ListenNewsTopnews_ActivityClick")
                }
                openNotifySplash()
            }
            val list = withContext(Dispatchers.IO) {
                if (pushFromFcm) {
                    // Empty or malformed JSON gives null here, and then no items are added.
                    val items: List<PushNews>? = kotlin.runCatching {
                        if (!TextUtils.isEmpty(morningNightNewsJson))
                            GsonProvider.getGson().fromJson<List<PushNews>>(
                                morningNightNewsJson,
                                PushNewsListTypeToken().type
                            )
                        else
                            null
                    }.getOrNull()
                    if (items != null) {
                        items.forEach {
                            // Each push item becomes a News; its image URL fills both imgUrl and
                            // thumbnailUrl.
                            newsList.add(News().apply {
                                newsId = it.newsId.toLong()
                                pushNewsType = it.newsType
                                pushGroup = it.group

                                resId = it.resId

                                title = it.title

                                imgUrl = it.imgUrl
                                thumbnailUrl = it.imgUrl
                            })
                        }
                    }
                } else {
                    // Ids with no row in the repository are skipped, so the list can be shorter
                    // than the stored ids.
                    newsIds?.forEach {
                        val news = newsRepository.getNewsById(it)
                        if (news != null) {
                            newsList.add(news)
                        }
                    }
                }
                newsList
            }
            // Only the first three news are shown, numbered 1 to 3; with two news, the third slot
            // is set to GONE.
            val news0 = list.getOrNull(0)
            if (news0 != null) {
                viewBinding.layoutNews0.root.visibility = View.VISIBLE
                bindNewsItem(viewBinding.layoutNews0, 1, news0)
            } else {
                viewBinding.layoutNews0.root.visibility = View.GONE
            }
            val news1 = list.getOrNull(1)
            if (news1 != null) {
                viewBinding.layoutNews1.root.visibility = View.VISIBLE
                bindNewsItem(viewBinding.layoutNews1, 2, news1)
            } else {
                viewBinding.layoutNews1.root.visibility = View.GONE
            }
            val news2 = list.getOrNull(2)
            if (news2 != null) {
                viewBinding.layoutNews2.root.visibility = View.VISIBLE
                bindNewsItem(viewBinding.layoutNews2, 3, news2)
            } else {
                viewBinding.layoutNews2.root.visibility = View.GONE
            }
            // Called before the show event is logged, so the screen is marked loaded even when
            // every slot is hidden.
            onFinished()
            if (listenType == 1) {
                Analytics.logEvent("Sum_ListenNewsMorning_ActivityShow")
            } else {
                Analytics.logEvent("Sum_ListenNewsTopnews_ActivityShow")
            }
        }
    }

    /**
     * Left empty because onLoaded reads the intent extras directly.
     */
    override fun handleIntent(intent: Intent?) {
    }

    override fun getLayoutId(): Int {
        // Returns 0 because the view comes from getBinding instead of a layout id.
        return 0
    }

    override fun getBinding(): ViewBinding {
        return viewBinding
    }

    /**
     * super is not called, so back does nothing unless a config exists and its maskReturnKey is 0.
     */
    override fun onBackPressed() {
        pushConfig?.apply {
            if (maskReturnKey == 0) {
                finish()
                Analytics.logEventWithParams(
                    "FullScreen_AC_Close_Click",
                    "location", "Back",
                    "From", source
                )
            }
        }
    }

    /**
     * Inflated lazily on first use with a null parent, which is why onLoaded sets explicit
     * full-screen layout params.
     */
    private val viewBinding by lazy {
        ActivityListenNewsPushBinding.bind(
            layoutInflater.inflate(R.layout.activity_listen_news_push, null, false)
        )
    }

    /**
     * Cancels the notification with the same id 10007 that is passed to MainActivity, so the
     * notification is removed when the app opens.
     */
    private fun openNotifySplash() {
        NotificationFactory.cancel(10007)
        dismissKeyguard()
        val noticeType =
            if (listenType == 1) "18" else "19"
        startActivity(
            MainActivity.createNoticeTypeIntent(
                10007,
                27,
                noticeType,
                source
            )
        )
        finish()
    }

    /**
     * index is the 1-based number shown before the title; the dark text colours pair with the dark
     * card used when listenType is 2.
     */
    private fun bindNewsItem(
        item: ItemNewsBinding,
        index: Int,
        news: News
    ) {
        if (listenType == 2) {
            item.tvTitle.setTextColor(Color.parseColor("#FFFFFF"))
            item.tvMediaName.setTextColor(Color.parseColor("#80FFFFFF"))
        } else {
            item.tvTitle.setTextColor(Color.parseColor("#151418"))
            item.tvMediaName.setTextColor(Color.parseColor("#80151418"))
        }
        item.tvIndex.text = "$index."
        item.tvTitle.text = news.showTitle
        item.tvMediaName.text = news.showMediaName
        ImageLoader
            .with(item.ivCover)
            .load(news.cover)
            .placeholder(PlaceholderDrawable(item.ivCover.context))
            .transform(RoundedCorners(30))
            .into(item.ivCover)
    }

    companion object
}
