/*
 * Shows one recommended news item in a full-screen bottom popup and opens it when tapped. showNews
 * stores the item and preloads its cover, and showAsDropDown shows the popup. Before showing,
 * showAsDropDown can swap in a news item read once from MMKV under "deeplink_event_key". bindNews
 * fills the views and sets the click handler. lastShowTime, set just before showing, gates both
 * the read click and the touch dismissal.
 */
package ui.pop

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import json.GsonProvider
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.launchWhenPaused
import app.news.util.loadNewsImage
import app.news.util.preloadImage
import app.news.util.setDebouncedClickListener
import app.news.util.setStatusBarColor
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LoadDeepLink
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ButtonBinding
import newsdetail.NewsDetailNavigator

class RecommendNewsPop(override val activity: FragmentActivity) : BaseTipPopup(activity) {
    lateinit var binding: ButtonBinding
    /**
     * Chooses the click behavior in bindNews and is sent as the "From" value of both analytics
     * events.
     */
    private var fromSource: String = "NewsDetail"
    var news: News? = null
    private var lastShowTime = 0L
    private var needsRefresh = false
    var onClickCallback: (() -> Unit)? = null
    /**
     * Minimum gap after showing before a tap on the content is treated as a read click.
     */
    private val clickIntervalMs = 1000L
    private var deepLinkEnabled = true

    init {
        binding = ButtonBinding.inflate(LayoutInflater.from(activity))

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.btnRead.setOnClickListener {
            binding.clContent.performClick()
        }

        contentView = binding.root

        // A transparent background and MATCH_PARENT size make the popup cover its whole window
        // while only the layout's own views show.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.popwin_anim_style
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        mClip = true

        // Dismisses the popup from a coroutine bound to the activity's lifecycle
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            try {
                // Skips the dismiss while the activity is finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    dismiss()
                }
            } catch (e: Throwable) {
                CrashLogger.logError("dismiss:", e)
            }
        }
    }

    fun showNews(news: News?, from: String, setHasRecommend: ((Boolean) -> Unit)?) {
        // If the incoming news is null or the ID is invalid, don't display it.
        if (news == null || news.id == 0L) {
            // A null item or an id of 0 reports true to the caller and leaves the current item
            // unchanged.
            setHasRecommend?.invoke(true)
            return
        }

        // If the incoming news is the same as the current displayed news, do not update.
        if (this.news != null && news.id == this.news!!.id) return

        needsRefresh = true
        this.news = news
        this.fromSource = from

        // An item with no cover reports false. Otherwise the cover is preloaded so the image is
        // ready when bindNews runs.
        if (TextUtils.isEmpty(news.cover)) {
            setHasRecommend?.invoke(false)
        } else {
            preloadImage(news.cover)
            setHasRecommend?.invoke(true)
        }

        news.toString()
    }

    override fun showAsDropDown(anchor: View?) {
        // If the current popup window is already displayed, skip.
        if (isShowing) return
        if (anchor == null) return
        try {
            // The interceptor is installed before showing so the first touch is already handled by
            // DismissTouchListener.
            setTouchInterceptor(DismissTouchListener(this, anchor))

            if (deepLinkEnabled) {
                // Any read or parse failure gives null, so a missing or broken stored event is
                // ignored.
                val loadDeepLink = try {
                    var jsonStr = ""
                    try {
                        val saved = MMKV.defaultMMKV().decodeString("deeplink_event_key")
                        if (saved != null) {
                            jsonStr = saved
                        }
                    } catch (e: Exception) {
                        e.toString()
                    }
                    GsonProvider.getGson().fromJson(jsonStr, LoadDeepLink::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                loadDeepLink?.news.toString()

                try {
                    // The stored event is removed right after it is read, so a deep link is shown
                    // at most once.
                    MMKV.defaultMMKV().removeValueForKey("deeplink_event_key")
                } catch (e: Exception) {
                    e.toString()
                }

                if (loadDeepLink?.news != null) {
                    // A deep-link item replaces the current one with source "DeepLink", unless it
                    // has the same id.
                    showNews(loadDeepLink.news, "DeepLink", null)
                }

                try {
                    MMKV.defaultMMKV().encode("list_show_hot_word_dialog", true)
                } catch (e: Exception) {
                    e.toString()
                }

                // With no item to show, the popup never appears, although the flag above is
                // already written.
                if (news == null || activity.isFinishing || activity.isDestroyed) return
                Analytics.tracker.logEvent("HotNews_Dialog_Show", "From", fromSource)
                // Stamps the show time that the 1000 ms click guard and the 100 ms touch guard
                // compare against.
                lastShowTime = System.currentTimeMillis()
                bindNews()
                // Tints the status bar before the popup appears over it.
                setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.translucent20))
                CrashLogger.log("RecommendNewsPop showAtLocation")
                showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun bindNews() {
        val news = this.news ?: return

        binding.run {
            tvTitle.text = news.title
            tvTime.text = news.getPublish(activity)
            tvSource.text = news.mediaName

            loadNewsImage(ivLogo, ivNews, flNews, news, null)

            clContent.setDebouncedClickListener {
                val now = System.currentTimeMillis()
                // For example, a popup shown at t=5000 ignores a click at t=5600, because 600 <
                // 1000.
                if (now - lastShowTime < clickIntervalMs) {
                    return@setDebouncedClickListener
                }

                if (!activity.isFinishing) {
                    // closePop only schedules the dismiss, so the navigation below runs first,
                    // while the popup is still showing.
                    closePop()
                }

                if (!activity.isFinishing) {
                    try {
                        if (fromSource == "NewsDetail" || fromSource == "Weather") {
                            // onClickCallback's invoke returns Unit, so the elvis branch runs only
                            // when no callback is set. For NewsDetail and Weather, the callback
                            // replaces the dialog. Any other source runs both.
                            onClickCallback?.invoke() ?: NewsDetailNavigator.instance.openHotNewsDialog(activity, news)
                        } else {
                            onClickCallback?.invoke()
                            NewsDetailNavigator.instance.openHotNewsDialog(activity, news)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                Analytics.tracker.logEvent("HotNews_Dialog_Read_Click", "From", fromSource)
            }
        }
    }

    private fun closePop() {
        // MainScope launches on the main dispatcher, so the dismiss runs on a later main-thread
        // pass, not inline.
        MainScope().launch {
            try {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    dismiss()
                }
            } catch (e: Throwable) {
                CrashLogger.logError("dismiss:", e)
            }
        }
    }

    fun adjustForStatusBar(event: MotionEvent): MotionEvent {
        // Adds the system status_bar_height dimension to y. If the resource is not found, 0 is
        // added. For example, y=40 with a 72 px bar gives 112.
        val yInScreen = event.y +
                (NewsApplication.requireBaseContext().resources.getIdentifier(
                    "status_bar_height", "dimen", "android"
                ).takeIf { it > 0 }
                    ?.let { NewsApplication.requireBaseContext().resources.getDimensionPixelSize(it) } ?: 0)
        // Builds a new event that copies every field except y.
        return MotionEvent.obtain(
            event.downTime, event.eventTime, event.action,
            event.x, yInScreen, event.pressure, event.size,
            event.metaState, event.xPrecision, event.yPrecision,
            event.deviceId, event.edgeFlags
        )
    }

    private inner class DismissTouchListener(private val anchor: View) :
        View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is consumed without further handling.
            event ?: return true
            // isInside is true when the touch falls at negative coordinates or at or past the
            // popup's width or height.
            val isInside = event.y < 0 || event.y >= height || event.x < 0 || event.x >= width
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // Any release more than 100 ms after showing dismisses the popup, wherever it
                    // lands.
                    if (!activity.isFinishing &&
                        System.currentTimeMillis() - lastShowTime > 100
                    ) {
                        dismiss()
                    }
                }

                MotionEvent.ACTION_DOWN -> {
                    if (!isInside) {
                        // A press within the bounds is sent on to v with the status-bar-shifted y.
                        return v?.dispatchTouchEvent(adjustForStatusBar(event)) ?: false
                    } else if (activity.isFinishing || isInside) {
                        dismiss()
                        return true
                    }
                }
            }

            // Actions other than down and up, and presses that fall through, are not consumed.
            return false
        }
    }
}
