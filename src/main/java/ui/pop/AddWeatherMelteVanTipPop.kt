/*
 * A full-screen popup, built on BaseTipPopup, that invites the user to add a weather home-screen
 * widget and shows hourly weather slots. The first init inflates the binding. The second wires the
 * close, add and "more" buttons, where add and "more" store an MMKV flag and close the pop after
 * acting, and configures a transparent, focusable full-screen window. showAsDropDown installs a
 * touch interceptor, starts WeatherWidgetInfoCoroutine, sets AppStartManager.isWidgetTipShowing
 * and tints the status bar before showing. Every dismissal runs PopDismissListener and then the
 * caller's onDismiss.
 */
package ui.pop

import androidx.core.view.isVisible
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.meltevan.AppStartManager as MelteVanManager
import app.meltevan.AppStartManager.MelteVanSource
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.launchWhenPaused
import app.news.util.setDebouncedClickListener
import app.news.util.setStatusBarColor
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.meltevan.LongWeatherMelteVan
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.LayoutAddWeatherDeskWidgetTipPopBinding

class AddWeatherMelteVanTipPop(
    override val activity: FragmentActivity,
    val cityId: String,
    val cityName: String?,
    val latitude: Double?,
    val longitude: Double?,
    val onDismiss: () -> Unit,
) : BaseTipPopup(activity) {

    /**
     * Assigned in the first init block, which must stay above the second one: Kotlin runs
     * initializers in declaration order, so reading binding earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutAddWeatherDeskWidgetTipPopBinding

    init {
        binding =
            LayoutAddWeatherDeskWidgetTipPopBinding.bind(
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_add_weather_desk_widget_tip_pop, null, false)
            )
    }

    private fun closePop() {
        // MainScope dispatches on the main thread, so dismiss() always runs there whatever thread
        // calls closePop.
        MainScope().launch {
            dismiss()
        }
    }

    init {
        setOnDismissListener {
            // This replaces the base class's listener, so its dismiss handling runs here first.
            PopDismissListener(this).onDismiss()
            // The caller's callback runs only after the base dismiss handling has finished.
            onDismiss()
        }
        binding.actionClose.setDebouncedClickListener { closePop() }
        binding.tvAdd.setDebouncedClickListener {
            try {
                // The flag is written before the widget request, and an MMKV failure is swallowed,
                // so the add action still runs.
                MMKV.defaultMMKV().encode("key_has_do_action_weather_widget_tip", true)
            } catch (e: Exception) {
                e.toString()
            }
            Analytics.logEvent("WidgetPop_Add_Click", "From", "Weather")
            // The source tag tells the manager the request came from this weather popup.
            MelteVanManager.addWidget(
                activity,
                LongWeatherMelteVan::class.java,
                MelteVanSource.WidgetPopWeather
            )
            closePop()
        }
        binding.tvMore.setDebouncedClickListener {
            try {
                MMKV.defaultMMKV().encode("key_has_do_action_weather_widget_tip", true)
            } catch (e: Exception) {
                e.toString()
            }
            // Instead of adding directly, this button opens the manager's widget guide with the
            // same source tag.
            MelteVanManager.showWidgetGuide(activity, MelteVanSource.WidgetPopWeather)
            closePop()
        }
        contentView = binding.root
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.popwin_anim_style
        // Full-screen size plus the transparent background let the layout supply its own dimmed
        // backdrop; focusable lets the window receive key events such as back.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        mClip = true
        // Ties the pop to the activity's lifecycle so it is dismissed once the activity pauses.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }
    }

    // Shifts the event down by the status bar height
    fun adjustEventForStatusBar(event: MotionEvent): MotionEvent {
        // The height is looked up by name in the system "android" package; if it is not found the
        // id is 0 and the shift is 0.
        val resourceId = NewsApplication.INSTANCE.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight =
            if (resourceId > 0) NewsApplication.INSTANCE.resources.getDimensionPixelSize(resourceId) else 0
        // Returns a new event with only y moved, e.g. a 72px status bar turns y=100 into y=172; x
        // and the other fields are copied unchanged.
        val adjustedEvent = MotionEvent.obtain(
            event.downTime,
            event.eventTime,
            event.action,
            event.x,
            (event.y + statusBarHeight),
            event.pressure,
            event.size,
            event.metaState,
            event.xPrecision,
            event.yPrecision,
            event.deviceId,
            event.edgeFlags
        )
        return adjustedEvent
    }

    override fun showAsDropDown(anchor: View?) {
        // Stops a second show while visible and any show without an anchor.
        if (isShowing || anchor == null) {
            return
        }
        try {
            // The interceptor gets the anchor so touches outside the pop's content can be
            // forwarded to it.
            setTouchInterceptor(PopTouchListener2(this, anchor))
            activity.lifecycleScope.launch {
                // Runs in the activity's lifecycleScope, so the weather loading is cancelled when
                // the activity is destroyed.
                WeatherWidgetInfoCoroutine(this@AddWeatherMelteVanTipPop).run()
            }
            MelteVanManager.isWidgetTipShowing = true
            setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.translucent20))
            CrashLogger.logInfo("AddWeatherMelteVanTipPop showAtLocation")
            // Despite the override's name, the pop is placed at the bottom of the anchor's window,
            // not below the anchor.
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Fills one hourly slot: a null weatherInfo hides the slot, index 0 shows the "now" string,
     * and other indexes show the hour, e.g. showHour 14 gives "14:00".
     */
    fun bindWeatherInfo(
        index: Int,
        weatherInfo: WeatherInfo?,
        root: View,
        tvTime: TextView,
        ivWeather: ImageView,
        tvTemp: TextView,
    ) {
        if (weatherInfo == null) {
            root.isVisible = false
        } else {
            val timeStr =
                if (index == 0) activity.getString(R.string.App_Date_Now) else "${weatherInfo.showHour}:00"
            root.isVisible = true
            tvTime.text = timeStr
            ivWeather.setImageResource(weatherInfo.resId)
            tvTemp.text = weatherInfo.tempMelteVan
        }
    }
}
