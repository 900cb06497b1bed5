/*
 * A transparent activity that finds one news item, shows it in a ListenNewsDialog and closes
 * itself when nothing can be shown or the dialog is dismissed. Callers start it through
 * Launcher.launch, which passes the id, type and a load flag as intent extras. When the flag is
 * set, init reads cached ids from MMKV with getArray, loads those items, hands them to
 * AudioService and starts the service. Otherwise it loads the single item by id on the IO
 * dispatcher. onResume and onPause switch the status bar styling.
 */
package com.telrenia.android.localnews.ui.home.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import api.UserSession
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import app.repository.db.NewsRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.service.AudioService
import com.tencent.mmkv.MMKV
import ui.home.news.ListenNewsDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityListenNewsFullPlayBinding
import json.GsonProvider

/**
 * Reads an array stored in MMKV as "<key>_array_index" plus one JSON entry per index.
 * On failure the error is reported to Crashlytics and the stored entries are removed.
 */
private inline fun <reified T> getArray(key: String): ArrayList<T> {
  val list = ArrayList<T>()
  var value = ""
  try {
    val count = try {
      MMKV.defaultMMKV().decodeInt(key + "_array_index")
    } catch (e: Exception) {
      e.toString()
      0
    }
    // Example: with "_array_index" stored as 3, entries key0, key1 and key2 are read. Missing or
    // empty entries are skipped, so the list can be shorter than the count.
    for (i in 0 until count) {
      value = try {
        MMKV.defaultMMKV().decodeString(key + i) ?: ""
      } catch (e: Exception) {
        e.toString()
        ""
      }
      if (!TextUtils.isEmpty(value)) {
        val gson = GsonProvider.getGson()
        // Because T is reified, TypeToken<T> keeps the element type, which is Long for both
        // callers here.
        list.add(gson.fromJson(value, object : TypeToken<T>() {}.type))
      }
    }
  } catch (e: Throwable) {
    try {
      FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
      FirebaseCrashlytics.getInstance()
        .setCustomKey("Data", "MMKV getArray key $key, tempValue $value, class ${T::class}")
      FirebaseCrashlytics.getInstance().recordException(e)
      val mmkv = MMKV.defaultMMKV()
      val count = try {
        MMKV.defaultMMKV().decodeInt(key + "_array_index")
      } catch (e: Exception) {
        e.toString()
        0
      }
      for (i in 0 until count) {
        mmkv.removeValueForKey(key + i)
      }
      mmkv.removeValueForKey(key + "_array_index")
    } catch (e: Exception) {
      e.toString()
    }
  }
  return list
}

class ListenNewsFullPlayActivity : BaseBindingActivity<ActivityListenNewsFullPlayBinding>() {

  private val repository by lazy { NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE)) }

  private var newsId = 0L
  private var news: News? = null
  private var from: String? = null
  private var newsType = 0

  override fun hasToolbar(): Boolean = false

  override fun init() {
    window.setBackgroundDrawableResource(android.R.color.transparent)
    newsId = intent.getLongExtra("intent_news_id", 0)
    // A missing id defaults to 0 and closes the activity before anything loads. This check applies
    // even when the load flag is set, though that path ignores newsId.
    if (newsId == 0L) {
      finish()
      return
    }
    from = intent.getStringExtra("intent_from_key")
    newsType = intent.getIntExtra("intent_news_type", 0)
    val initData = intent.getBooleanExtra("intent_init_data_key", false)
    Analytics.logEvent("ListeningPage_Show", "From", from)
    lifecycleScope.launchWhenCreated {
      if (initData) {
        // Type 2 picks the night cache, and any other value picks the morning cache.
        val list: ArrayList<Long> = if (newsType == 2) {
          getArray<Long>("night_news_cache")
        } else {
          getArray<Long>("morning_news_cache")
        }
        // A null result leaves news null, so the block at the end finishes the activity.
        repository.getNewsList(list)?.also {
          AudioService.run {
            AudioService.audioType = newsType
            setNewsList(it)
            // On this path the shown item is AudioService.currentNews, read after the list is
            // handed over, rather than the item for newsId.
            news = AudioService.currentNews
            AudioService.startTime = news?.dayTime ?: 0
            val context = NewsApplication.INSTANCE
            val intent = Intent(context, AudioService::class.java)
            context.startService(intent)
          }
        }
      } else {
        news = withContext(Dispatchers.IO) {
          repository.getNewsById(newsId)
        }
      }
      supportFragmentManager.isStateSaved
      news?.also {
        try {
          ListenNewsDialog().apply {
            this.news = it
            // The load flag doubles as the dialog's loading state.
            isLoading = initData
            listenMode = newsType
            // Closing the dialog also closes this host, so no invisible activity is left behind.
            onDismissCallback = { finish() }
          }.show(supportFragmentManager, ListenNewsDialog::class.java.toString())
        } catch (e: Throwable) {
          finish()
        }
      } ?: finish()
    }
  }

  override fun onPause() {
    super.onPause()
    applyStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
    // Light status bar mode is switched off only while AppLifecycleCallbacks.appStarted is false.
    if (!AppLifecycleCallbacks.appStarted) {
      setLightStatusBar(false)
    }
  }

  override fun onResume() {
    super.onResume()
    // The layout draws behind the status bar, which then gets a translucent black colour with
    // light mode on.
    window.decorView.systemUiVisibility =
      (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    window.statusBarColor = 0
    window.statusBarColor = Color.parseColor("#CC000000")
    setLightStatusBar(true)
  }

  override fun createBinding(parent: ViewGroup?): ActivityListenNewsFullPlayBinding {
    return ActivityListenNewsFullPlayBinding.inflate(layoutInflater, parent, false)
  }

  override fun setupViews() {
  }

  companion object Launcher {
    fun launch(
      context: Context, newsId: Long, newsType: Int, initData: Boolean
    ) = context.run {
      val intent = Intent(context, ListenNewsFullPlayActivity::class.java)
      intent.putExtra("intent_news_id", newsId)
      intent.putExtra("intent_news_type", newsType)
      // Every launch tags its origin as "Banner_Listentonews", which init logs as the From value
      // of ListeningPage_Show.
      intent.putExtra("intent_from_key", "Banner_Listentonews")
      intent.putExtra("intent_init_data_key", initData)
      // A context that is not an Activity has no task to join, so the intent must ask for a new
      // one.
      if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }

    fun launchFromBanner(context: Context, newsId: Long, newsType: Int) = context.run {
      // The banner path always loads the single item by id and never reads the cached list.
      launch(context, newsId, newsType, false)
    }
  }

}
