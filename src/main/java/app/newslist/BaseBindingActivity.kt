/*
 * Base activity that wraps its context for the app language, reacts to rotation and day/night
 * changes, and builds a popup queue at creation for four detail-style screens. In onCreate, the
 * update, rating and ad-block guide dialogs are chosen from stored preferences. They are joined by
 * any subclass extras from createExtraDialogs and put in a PopupQueue, whose first entry is shown
 * 300 ms later if the activity is still alive. onPause and onResume switch the queue's running
 * flag, and onResume also records the orientation and uiMode that onConfigurationChanged compares
 * against. Each instance also registers observers on the shared EventBusViewModel, when one is
 * held, for events that finish or recreate it.
 */
package app.newslist

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent
import com.telrenia.android.localnews.core.eventbus.FinishAcEvent
import com.telrenia.android.localnews.core.eventbus.RewardBlockedAdEvent
import com.telrenia.android.localnews.ui.MainActivity
import app.home.HomeDailyFragment
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.network.rsp.UpdateVersion
import com.tencent.mmkv.MMKV
import json.GsonProvider
import app.ad.AdHelper
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.AdBlockDialog
import app.dialog.RateDialog
import app.dialog.UpdateDialogFragment
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.PopupQueue
import app.news.util.PushPrefStore
import app.news.util.applyDayNightMode
import app.news.util.placeholderDrawable
import app.news.util.smallPlaceholderDrawable
import app.newsdetail.NewsHtmlViewHolder
import app.util.CodecUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageHelper

/**
 * T is the view binding type; binding.root becomes the popup queue's anchor view.
 */
abstract class BaseBindingActivity<T : ViewBinding> : BaseBindingActivity2<T>() {
    /**
     * Set in onCreate only for the four detail screens; stays null when no rating popup should
     * appear.
     */
    var gradeReviewDialog: RateDialog? = null
    var updateDialog: UpdateDialogFragment? = null
    /**
     * Only chosen when no rating popup was chosen, so the rating popup and this guide are never
     * queued together.
     */
    var guideDialog: AdBlockDialog? = null
    /**
     * Created only when at least one popup is pending; while it is null the pause and resume hooks
     * do nothing with popups.
     */
    var dialogQueueManager: PopupQueue? = null

    var initialized = false

    /**
     * Refreshed in onResume and compared in onConfigurationChanged, where a differing orientation
     * makes the method return early.
     */
    var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Full configuration uiMode seen last; a different incoming value makes onConfigurationChanged
     * clear theme caches and recreate the activity.
     */
    var uiMode: Int = Configuration.UI_MODE_NIGHT_NO

    /**
     * When a subclass clears this, the queue is not shown after the 300 ms delay or on resume.
     */
    var showQueueOnResume = true

    /**
     * ORs the immersive-sticky and layout-fullscreen flags into the existing system UI flags, so
     * flags already set are kept. It also makes the status bar transparent and hides the action
     * bar if there is one.
     */
    fun setTransparentFullscreen(activity: Activity) {
        val decorView = activity.window.decorView
        val option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = decorView.systemUiVisibility or option
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.actionBar?.hide()
    }

    /**
     * Final so no subclass can skip the language wrapping; any exception from wrapping or
     * attaching is printed and swallowed.
     */
    final override fun attachBaseContext(newBase: Context?) {
        try {
            super.attachBaseContext(LanguageHelper.wrapContext(newBase))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            val newUiMode = resources.configuration.uiMode
            // A rotation is recorded and nothing else: the early return skips the uiMode check and
            // its update, so a change that rotates and switches night mode at once only stores the
            // orientation.
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation
                return
            }
            // Day/night mode is re-applied only when the activity in
            // AppLifecycleCallbacks.currentActivity is of this same class; the cache clearing
            // below runs regardless.
            if (AppLifecycleCallbacks.currentActivity?.javaClass == this.javaClass && this.uiMode != newConfig.uiMode) {
                applyDayNightMode()
                if (this is NewsDetailActivity) {
                    try {
                        // Marks that the news detail page went through a day/night switch; a
                        // failed write is ignored.
                        MMKV.defaultMMKV()
                            .encode("change_daynight_news_detail_page", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            }

            // Drawables and cached values built for the old theme are dropped here so they are
            // rebuilt after recreate().
            if (this.uiMode != newConfig.uiMode) {
                smallPlaceholderDrawable = null
                placeholderDrawable = null
                CodecUtils.layerDrawableAlt = null
                CodecUtils.layerDrawable = null
                NewsHtmlViewHolder.iconBase64 = ""
                Analytics.cachedTracker = null
                recreate()
            }
            // Stored after recreate() is requested, so a repeated callback with the same uiMode
            // does not recreate again.
            this.uiMode = newConfig.uiMode
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Popups are prepared only for these four screens; every other subclass goes straight to
        // the event observers.
        if (this is NewsDetailActivity || this is WeatherDetailActivity || this is OfflineNewsActivity || this is HotNewsActivity) {
            val nm =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val isSettingOpen = nm.areNotificationsEnabled()

            val todayStr = DateUtils.formatDateDash(System.currentTimeMillis())
            val permissionGuideDays = DateUtils.getPermissionGuideDays()

            val shouldShowStartNotice = if (permissionGuideDays == 1) {
                if (MainActivity.currentTag == HomeDailyFragment::class.java.name) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if (isSettingOpen) {
                            false
                        } else {
                            val lastShowTime = try {
                                MMKV.defaultMMKV()
                                    .decodeString("bottom_permission_guide_notice_show") ?: ""
                            } catch (e: java.lang.Exception) {
                                e.toString()
                                ""
                            }
                            lastShowTime != todayStr
                        }
                    } else {
                        if (isSettingOpen) {
                            false
                        } else {
                            val lastShowTime = try {
                                MMKV.defaultMMKV()
                                    .decodeString("full_srreen_permission_guide_notice_show")
                                    ?: ""
                            } catch (e: java.lang.Exception) {
                                e.toString()
                                ""
                            }
                            if (lastShowTime == todayStr) {
                                val bottomGuideLastShowTime = try {
                                    MMKV.defaultMMKV()
                                        .decodeString("bottom_permission_guide_notice_show")
                                        ?: ""
                                } catch (e: java.lang.Exception) {
                                    e.toString()
                                    ""
                                }
                                bottomGuideLastShowTime != todayStr
                            } else {
                                false
                            }
                        }
                    }
                } else {
                    false
                }
            } else {
                if (isSettingOpen) {
                    false
                } else {
                    val lastShowTime = try {
                        MMKV.defaultMMKV()
                            .decodeString("full_srreen_permission_guide_notice_show")
                            ?: ""
                    } catch (e: java.lang.Exception) {
                        e.toString()
                        ""
                    }

                    if (lastShowTime == todayStr) {
                        val bottomGuideLastShowTime = try {
                            MMKV.defaultMMKV()
                                .decodeString("bottom_permission_guide_notice_show") ?: ""
                        } catch (e: java.lang.Exception) {
                            e.toString()
                            ""
                        }
                        bottomGuideLastShowTime != todayStr
                    } else {
                        false
                    }
                }
            }

            // Rating popup is skipped once grading is done, or when its dismiss time formats to
            // today's date string.
            gradeReviewDialog = if (PushPrefStore.getBoolean("grade_done", false)) {
                null
            } else {
                val dismiss = PushPrefStore.getLong("grade_review_dismiss_time", 0L)
                val dismissDate = DateUtils.formatDateDash(dismiss)
                if (dismissDate == DateUtils.formatDateDash(System.currentTimeMillis())) {
                    null
                } else {
                    val isGradeView = PushPrefStore.getFlag("grade_view")
                    val isNeedGuideReview = PushPrefStore.getFlag("show_guide_review")
                    val isClickShare = PushPrefStore.getBoolean("grade_review_share_DONE", true)

                    // grade_review_share_DONE defaults to true, so if only the share-action flag
                    // is set, the popup shows with source "Share", or "Add" if a close action was
                    // recorded.
                    if (isClickShare && PushPrefStore.getBoolean("grade_review_from_share_action", false)) {
                        val isClosedReview = PushPrefStore.getBoolean("grade_review_closeD_action", false)
                        val source = if (isClosedReview) "Add" else "Share"
                        RateDialog().apply {
                            fromSource = source
                        }
                    } else {
                        // Otherwise the guide-review flag must be set and grade_view not yet set;
                        // the source is then "Second", or "Add" after a recorded close.
                        if (!isGradeView && isNeedGuideReview) {
                            val isClosedReview = PushPrefStore.getBoolean("grade_review_closeD_action", false)
                            val from = if (isClosedReview) "Add" else "Second"
                            RateDialog().apply {
                                fromSource = from
                            }
                        } else {
                            null
                        }
                    }
                }
            }

            // A stored string that fails to parse is caught and gives null, and then no update
            // dialog is created.
            val versionInfo = try {
                val versionStr = PushPrefStore.getString("key_force_update_version")
                GsonProvider.getGson().fromJson(versionStr, UpdateVersion::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }

            updateDialog = if (versionInfo != null) {
                val dlg = UpdateDialogFragment()
                dlg
            } else {
                null
            }

            // The guide also needs a first-open time that is not today, ads not blocked and the
            // guide not yet shown; a failed read of the first-open time falls back to 0L.
            if (gradeReviewDialog == null) {
                val firstOpenAppTime = try {
                    MMKV.defaultMMKV().decodeLong("first_open_app_time")
                } catch (e: Exception) {
                    e.toString()
                    0L
                }
                if (!DateUtils.isToday(firstOpenAppTime) && !AdHelper.isAdBlocked() && !AdBlockDialog.isAdBlockGuideShown()) {
                    guideDialog = AdBlockDialog.created()
                }
            }

            // Subclass hook; by default it returns an empty list.
            val extraDialogs = createExtraDialogs()

            // A queue exists only when something is pending.
            if (updateDialog != null || gradeReviewDialog != null || guideDialog != null || extraDialogs.isNotEmpty()) {
                val queue = PopupQueue()
                dialogQueueManager = queue
                queue.apply {
                    // Enqueued in this order: update, rating, ad-block guide, then subclass
                    // extras.
                    if (updateDialog != null) {
                        enqueue(updateDialog!!)
                    }
                    if (gradeReviewDialog != null) {
                        // Only the rating dialog is given a reference to the queue itself.
                        gradeReviewDialog!!.setDialogQueue(this)
                        enqueue(gradeReviewDialog!!)
                    }
                    if (guideDialog != null) {
                        enqueue(guideDialog!!)
                    }
                    extraDialogs.forEach { enqueue(it) }
                    val tag = this@BaseBindingActivity.javaClass.simpleName
                    // Fragment manager, tag and anchor are set before the first showNext call
                    // below.
                    fragmentManager = supportFragmentManager
                    this.tag = tag
                    this.anchorView = binding.root
                }
                // Waits 300 ms off the main thread, then shows the next popup on the main thread
                // only if auto-show is on and the activity is neither finishing nor destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(300L)
                    withContext(Dispatchers.Main) {
                        if (showQueueOnResume && !this@BaseBindingActivity.isFinishing
                            && !this@BaseBindingActivity.isDestroyed
                        ) {
                            queue.showNext()
                        }
                    }
                }
            }
        }

        // FinishAcEvent closes every subclass except MainActivity.
        val finishObserver: (FinishAcEvent) -> Unit = {
            if (this@BaseBindingActivity !is MainActivity) {
                finish()
            }
        }
        // Observed from the CREATED state on the immediate main dispatcher; if ViewModelHolder has
        // no EventBusViewModel, the null check skips registration.
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            this,
            FinishAcEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            finishObserver
        )

        // Browser mode changes and blocked reward ads both rebuild the activity through
        // recreate().
        val browserModeObserver: (BrowserModeChangeEvent) -> Unit = {
            recreate()
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            this,
            BrowserModeChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            browserModeObserver
        )

        val rewardBlockedObserver: (RewardBlockedAdEvent) -> Unit = {
            recreate()
        }
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent(
            this,
            RewardBlockedAdEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            rewardBlockedObserver
        )
    }

    override fun onPause() {
        super.onPause()
        // Pausing sets the queue's running flag to false; onResume sets it back to true before
        // calling showNext.
        dialogQueueManager?.running = false
    }

    override fun onResume() {
        super.onResume()
        // Baselines are refreshed here so that onConfigurationChanged compares against the
        // configuration current at resume.
        orientation = resources.configuration.orientation
        uiMode = resources.configuration.uiMode
        dialogQueueManager?.apply {
            running = true
            if (showQueueOnResume) {
                showNext()
            }
        }
    }

    /**
     * Override to add popups; they are enqueued after the built-in ones and only on the four
     * detail screens.
     */
    open fun createExtraDialogs(): List<Any> {
        return ArrayList()
    }
}
