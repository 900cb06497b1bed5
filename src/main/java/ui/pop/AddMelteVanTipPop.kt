/*
 * Shows a full-screen popup that invites the user to pin a news widget, with up to two news items
 * and cached weather for the current city. The constructor wires the close, add and more buttons,
 * and ties dismissal to the activity pausing. showAsDropDown then installs a touch interceptor,
 * stores a shown flag in MMKV, starts setData and shows the popup at the bottom of the anchor's
 * window. Touches outside the close button's hit rect, or any touch while MainActivity's current
 * tab is refreshing, are passed on to the screen underneath so it stays usable.
 */
package ui.pop

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.AddDeskWidgetTipBinding
import app.meltevan.AppStartManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.CityLocator
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.launchWhenPaused
import app.news.util.loadNewsImage
import app.news.util.setDebouncedClickListener
import app.news.util.setStatusBarColor
import text.holder.WeatherAlertRepository

class AddMelteVanTipPop(override val activity: FragmentActivity) : BaseTipPopup(activity) {
    companion object {
        /**
         * Static, so one value is shared by every instance; it is sent as the "From" parameter of
         * the add-click analytics event.
         */
        @JvmField
        var pageName = "NewsDetail"
    }

    /**
     * Inflated with no parent view; the root becomes the popup's contentView below.
     */
    private val binding = AddDeskWidgetTipBinding.inflate(LayoutInflater.from(activity))
    /**
     * Lazy, so the repository is not reached until setData runs.
     */
    private val repository by lazy { NewsRepository.instance }

    init {
        binding.run {
            actionClose.setDebouncedClickListener {
                closePop()
            }

            tvAdd.setDebouncedClickListener {
                try {
                    // Records that the user acted on the tip; an MMKV failure is caught so the
                    // rest of the click still runs.
                    MMKV.defaultMMKV().encode(
                        "key_has_do_action_news_widget_tip",
                        true
                    )
                } catch (e: Exception) {
                    e.toString()
                }
                Analytics.logEvent("WidgetPop_Add_Click", "From", pageName)
                // The pin request is made only when the activity is at least STARTED, but the
                // popup closes in either case.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                    AppStartManager.requestPinWidget(
                        activity,
                        LongNewsMelteVan::class.java,
                        AppStartManager.MelteVanSource.WidgetPopNews
                    )
                closePop()
            }
            tvMore.setDebouncedClickListener {
                try {
                    MMKV.defaultMMKV().encode(
                        "key_has_do_action_news_widget_tip",
                        true
                    )
                } catch (e: Exception) {
                    e.toString()
                }
                // Opens the widget list with the same source tag, then closes the popup.
                AppStartManager.showMoreWidgets(activity, AppStartManager.MelteVanSource.WidgetPopNews)
                closePop()
            }
        }

        val view = binding.root
        contentView = view
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setAnimationStyle(R.style.popwin_anim_style)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        // Focusable lets the popup take key input; with outside touch disabled, touches beyond it
        // do not dismiss it.
        isFocusable = true
        isOutsideTouchable = false
        mClip = true
        // Dismisses the popup through launchWhenPaused on the activity's lifecycle, so it does not
        // outlive a paused screen.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }
    }

    /**
     * Runs dismiss in a coroutine on MainScope, whose dispatcher is the main thread, instead of
     * calling it directly from the caller.
     */
    fun closePop() {
        MainScope().launch {
            dismiss()
        }
    }

    // Shifts the event down by the status bar height
    fun adjustTouchForStatusBar(event: MotionEvent): MotionEvent {
        // A missing "status_bar_height" dimen gives resId 0, so no shift is made; with a 72 px
        // status bar, y = 100 becomes 172 in the returned event.
        val y = event.y
        val resources = NewsApplication.INSTANCE.resources
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else {
            0
        }
        val adjustedY = y + statusBarHeight
        return MotionEvent.obtain(
            event.downTime, event.eventTime, event.action, event.x, adjustedY,
            event.pressure, event.size, event.metaState, event.xPrecision,
            event.yPrecision, event.deviceId, event.edgeFlags
        )
    }

    /**
     * Returns early when already showing or when there is no anchor, so repeated calls do not show
     * a second window.
     */
    override fun showAsDropDown(anchor: View?) {
        if (isShowing || anchor == null) {
            return
        }
        try {
            // Returns true only when the touch is inside the close button's hit rect and no tab is
            // refreshing; any other touch is forwarded and false is returned.
            setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    try {
                        val mRect = Rect()
                        mRect.apply {
                            binding.actionClose.getHitRect(this)
                        }
                        val canScrollUp: Boolean =
                            if (activity is MainActivity) (activity as MainActivity).isCurrentTabRefreshing() else false
                        if (!mRect.contains(event.x.toInt(), event.y.toInt()) || canScrollUp) {
                            // Here the event is shifted down by the status bar height before the
                            // activity dispatches it; the root's context is the activity passed to
                            // the inflater.
                            if (activity is NewsDetailActivity) {
                                (binding.root.context as NewsDetailActivity).dispatchTouchEvent(adjustTouchForStatusBar(event))
                            } else {
                                anchor.dispatchTouchEvent(event)
                            }
                        } else {
                            binding.root.dispatchTouchEvent(event)
                            return true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return false
                }

            })
            try {
                // Marked as shown before content loads and before the window appears.
                MMKV.defaultMMKV()
                    .encode(
                        "has_show_add_desk_news_widget_tip_dialog",
                        true
                    )
            } catch (e: Exception) {
                e.toString()
            }
            // setData runs in the activity's lifecycleScope, so it is cancelled if the activity is
            // destroyed; the popup is shown without waiting for it to finish.
            activity.lifecycleScope.launch {
                setData()
            }
            setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.translucent20))
            CrashLogger.d("AddMelteVanTipPop showAtLocation")
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private suspend fun setData() {
        AppStartManager.widgetPopShown = true
        // Widget-type news is read on the IO dispatcher; if none exist, up to page 2 of the latest
        // news is used instead.
        val list = withContext(Dispatchers.IO) {
            repository.newsDb.newsDao().loadNewsByType("widget")
        }.toMutableList()
        if (list.isEmpty()) {
            list.addAll(repository.queryLatestNewsByPage(2))
        }
        // With no news at all, the news layout is hidden and the default image is shown.
        if (list.isEmpty()) {
            binding.layoutNews.root.visibility = View.GONE
            binding.clDefImg.visibility = View.VISIBLE
            return
        }
        binding.layoutNews.root.visibility = View.VISIBLE
        binding.clDefImg.visibility = View.GONE
        val news1 = if (list.isNotEmpty()) {
            list.get(0)
        } else {
            null
        }
        // news1 is never null past the empty check; news2 is null when only one item exists, which
        // clears the second title.
        val news2 = if (list.size > 1) {
            list.get(1)
        } else {
            null
        }
        binding.layoutNews.tvTitle.text = CityLocator.getCurrentCity().cityName
        val city = CityLocator.getCurrentCity()
        val cacheWeather = WeatherAlertRepository.queryCacheWeather(city)
        // Weather is applied only when a cached entry exists, and the temperature and unit only
        // when its main part is non-null.
        if (cacheWeather != null) {
            binding.layoutNews.weatherIcon.setImageResource(cacheWeather.resId)
            cacheWeather.main?.apply {
                binding.layoutNews.tvTemp.text = tempDes
                binding.layoutNews.tvUnit.text = WeatherConst.unit
            }
        }
        // The first item goes into the primary image pair, the second into the secondary pair
        // below.
        loadNewsImage(
            binding.layoutNews.ivNews, binding.layoutNews.ivNews2,
            null, news1, null
        )
        binding.layoutNews.tvNewsTitle.text = news1?.title
        loadNewsImage(
            binding.layoutNews.ivSecondary, binding.layoutNews.ivSecondary2,
            null, news2, null
        )
        binding.layoutNews.tvSecondaryTitle.text = news2?.title
    }
}
