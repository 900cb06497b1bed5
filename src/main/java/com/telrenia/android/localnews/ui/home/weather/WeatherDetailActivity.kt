/*
 * Shows one city's weather detail screen: current conditions, an air-quality gauge, index cards,
 * hourly and daily forecasts, a weather news feed with ad rows mixed in, and two native ad slots.
 * The companion's launch methods pass the city either as one JSON extra or as separate id and name
 * extras. init reads these back, closes the screen when there is no id and no coordinates, then
 * requests weather and news and sets up the list. setupViews wires clicks and LiveData observers
 * that draw each weather field as it arrives, handing heavier work to coroutine helpers built with
 * this activity. onResume refreshes VIP, notification and first-ad state each time, and the second
 * ad loads later through updateAdVisibility.
 */
package com.telrenia.android.localnews.ui.home.weather

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ad.AdController
import app.ad.AdEventListener
import app.ad.AdHelper
import api.UserSession
import app.newslist.BaseBindingActivity
import callback.CityResultCallback
import callback.NotificationResultCallback
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.SmallNews
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.telrenia.android.localnews.widget.VipGuideView
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.tencent.mmkv.MMKV
import app.ui.decoration.SectionDividerDecoration
import app.meltevan.AppStartManager
import eventbus.EventBusCore
import app.bus.ViewModelHolder
import app.feed.NewsDetailAdapter
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityWeatherDetailBinding
import newsdetail.NewsDetailViewModel
import ui.pop.AddWeatherMelteVanTipPop
import pop.OptionsPopup
import pop.PopupMenuItem
import pop.PopupMenuType
import ui.pop.RecommendNewsPop
import pop.UnitSelectListener
import text.holder.WeatherAlertRepository
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.weather.NewsTypeClickHandler
import app.weather.ShowBottomDialogAction
import app.weather.WeatherAdListener
import app.weather.WeatherDetailCloseAction
import app.weather.WeatherDetailViewModel
import app.weather.WeatherDividerCallback
import app.weather.WeatherNewsImageLoader
import app.weather.WeatherScrollListener
import weather.checkDeskWidget
import weather.loadWeatherDetail
import weather.showAlert

class WeatherDetailActivity : BaseBindingActivity<ActivityWeatherDetailBinding>() {

    companion object {

        /**
         * Turns the whole City into JSON under "city" so cityLazy can rebuild it; returns without
         * starting anything when activity is null.
         */
        fun launch(activity: Activity?, city: City, from: String) {
            val intent = Intent(activity ?: return, WeatherDetailActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("city", GsonProvider.gson().toJson(city))
            activity?.startActivity(intent)
        }

        /** The weather of a city known by its service id and name only. */
        fun launch(activity: Activity?, cityId: String, cityName: String, from: String) {
            val intent = Intent(activity ?: return, WeatherDetailActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("city_id", cityId)
            intent.putExtra("city_name", cityName)
            activity.startActivity(intent)
        }

        /**
         * The repository call runs on the caller's dispatcher and refresh is passed straight
         * through; only showAlert is moved to the main thread.
         */
        suspend fun loadCityInfo(
            activity: WeatherDetailActivity,
            cityId: String,
            refresh: Boolean,
        ) {
            val result = WeatherAlertRepository.getWeatherBackgroundUrl(cityId, refresh)
            withContext(Dispatchers.Main) {
                showAlert(result, activity)
            }
        }

        /**
         * Fills one hourly forecast cell. A null entry hides the cell, index 0 shows the localized
         * "now" string, and every other index shows its hour, e.g. showHour 14 gives "14:00".
         */
        fun bindHourItem(
            activity: WeatherDetailActivity,
            index: Int,
            info: WeatherInfo?,
            itemView: View,
            timeView: TextView,
            iconView: ImageView,
            tempView: TextView
        ) {
            if (info == null) {
                itemView.visibility = View.GONE
                return
            }

            val text = if (index == 0) {
                activity.getString(R.string.App_Date_Now)
            } else {
                "${info.showHour}:00"
            }
            itemView.visibility = View.VISIBLE
            timeView.text = text
            iconView.setImageResource(info.resId)
            tempView.text = info.tempMelteVan
        }
    }

    /**
     * Both view models are created lazily on first access and scoped to this activity.
     */
    val weatherViewModel by viewModels<WeatherDetailViewModel>()
    val newsViewModel by viewModels<NewsDetailViewModel>()
    /**
     * Decodes the "city" extra on first access. A missing extra gives null from Gson, and bad JSON
     * is caught, printed and also gives null; either way init falls back to the id and name
     * extras.
     */
    private val cityLazy = lazy {
        try {
            GsonProvider.gson().fromJson(intent.getStringExtra("city"), City::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
    val city: City? by cityLazy

    /**
     * Filled by init. On the id and name path, cityNameAscii, lat and lng stay null and a missing
     * id becomes an empty string.
     */
    var cityId: String? = null
    var cityName = ""
    var cityNameAscii: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var adapter: NewsDetailAdapter? = null

    /**
     * Controllers for the two native ad slots; each is destroyed before it is replaced and again
     * in onDestroy.
     */
    var firstAd: AdController? = null
    var secondAd: AdController? = null
    /**
     * Becomes true once the second slot had a ready ad at load time, reported onAdPrepare, or was
     * clicked. After that, updateAdVisibility makes no new request on later calls.
     */
    var secondAdLoaded = false
    /**
     * Set only when the add-widget tip pop is shown in init; onResume then reports the desk-widget
     * task.
     */
    var widgetTipShown = false

    /**
     * Registered in init, not at construction; while it is null, both notice-banner click handlers
     * do nothing.
     */
    var notificationSettingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts; its result
     * goes to CityResultCallback.
     */
    val unitPickerLauncher: ActivityResultLauncher<Int> =
        registerForActivityResult(CitySearchActivity.ResultContract(), CityResultCallback(this, 4))

    var adPresenter: RecommendNewsPop? = null

    /**
     * Creates the recommend-news pop and hands it to the base class as an extra dialog. The same
     * instance is kept in adPresenter so the weather news observer can fill it or mark it
     * dismissed.
     */
    override fun createExtraDialogs(): MutableList<Any> {
        val all = arrayListOf<Any>()

        adPresenter = RecommendNewsPop(this)
        all.add(adPresenter ?: return all)
        return all
    }

    override fun createBinding(group: ViewGroup?): ActivityWeatherDetailBinding {
        return ActivityWeatherDetailBinding.inflate(layoutInflater, group, false)
    }

    override fun init() {
        // A decoded City takes priority over the separate extras and is the only source of
        // coordinates and the ASCII name.
        if (city != null) {
            cityId = city?.serviceCityId
            cityName = city?.cityName ?: ""
            cityNameAscii = city?.cityNameAscii
            lat = city?.lat
            lng = city?.lng
        } else {
            cityId = intent.getStringExtra("city_id") ?: ""
            cityName = intent.getStringExtra("city_name") ?: ""
        }
        // With no id and neither coordinate, nothing can be requested, so the screen closes.
        // setupViews repeats this check and returns early.
        if (cityId.isNullOrEmpty() && lat == null && lng == null) {
            finish()
            return
        }

        AppLifecycleCallbacks.isPushTaskPending = true
        if (DeviceUtils.isLockScreen(this)) {
            Analytics.logEvent("Sum_ActiveFrom_LockScreen")
        }

        //status bar
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Pushes the toolbar down by the system status bar height, looked up by resource name. An
        // id of 0 means it was not found, and the margin is then left unchanged; params that are
        // not margin params are skipped too.
        if (resourceId > 0) {
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)
            (binding.toolbar.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                setMargins(0, statusBarHeight, 0, 0)
            }
        }
        // Goes with the margin above: the status bar becomes transparent while the toolbar stays
        // clear of it.
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent))

        val from = intent?.getStringExtra("from") ?: ""
        Analytics.logEventWithParam("WheatherDetail_Show", "From", from)

        notificationSettingsLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                NotificationResultCallback(this, 9)
            )

        binding.tvLocation.text = cityName
        binding.tvCurTempUnit.text = WeatherConst.getUnit()

        //list
        adapter = NewsDetailAdapter(
            this,
            NewsTypeClickHandler(this),
            WeatherNewsImageLoader(this)
        )
        binding.list.adapter = adapter
        val list = binding.list
        val mode = NewsApplication.getBrowserMode()
        val color: Int
        val dividerHeight: Float
        // Browser mode 0 uses thick 6dp dividers in c1_1 with no insets. Any other mode uses 1dp
        // c3 lines inset 16dp on both sides.
        if (mode != 0) {
            color = ContextCompat.getColor(list.context, R.color.c3)
            dividerHeight = 1.dipToPx()
        } else {
            color = ContextCompat.getColor(list.context, R.color.c1_1)
            dividerHeight = 6.dipToPx()
        }
        val decoration = SectionDividerDecoration(this, dividerHeight.toInt(), color)
        if (mode != 0) {
            decoration.startInset = 16.0f.dipToPx().toInt()
            decoration.endInset = 16.0f.dipToPx().toInt()
        }
        // WeatherDividerCallback decides which rows get a divider.
        decoration.dividerFilter = WeatherDividerCallback(this)
        list.addItemDecoration(decoration)
        // With no item animator, lists sent through submitList replace rows without animation.
        list.itemAnimator = null

        //list data
        cityId?.let { weatherViewModel.requestWeather(it, cityNameAscii, lat, lng) }
        // News is always requested, with an empty id when none is known, whereas weather is
        // requested only when cityId is not null.
        newsViewModel.loadWeatherNews(News().apply { type = "weather" }, cityId ?: "")

        //show Add Weather desk widget tip
        if (AppStartManager.isMelteVanShown()) {
            // only makes sure the weather view model is created
            weatherViewModel
        } else {
            // Reads a stored flag that defaults to false; any MMKV exception also counts as false.
            val needTips = try {
                MMKV.defaultMMKV().decodeBool("key_show_add_desk_weather_widget_tip_dialog", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            // True means the tip pop was dismissed on an earlier visit, so only checkDeskWidget
            // runs. Otherwise, when cityId is known, the pop is shown now and the flag is stored
            // as true once it is dismissed.
            if (needTips) {
                weatherViewModel
                lifecycleScope.launch { checkDeskWidget(this@WeatherDetailActivity) }
            } else {
                cityId?.let {
                    // Pauses the base class's dialog queue while the tip is up. The dismiss
                    // callback turns it back on and moves the queue to its next dialog.
                    showQueueOnResume = false
                    AddWeatherMelteVanTipPop(
                        this,
                        it,
                        cityNameAscii,
                        lat,
                        lng,
                    ) {
                        showQueueOnResume = true
                        dialogQueueManager?.onCurrentDismissed()
                        try {
                            MMKV.defaultMMKV().encode(
                                "key_show_add_desk_weather_widget_tip_dialog",
                                true,
                            )
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }.showAsDropDown(binding.root)
                    widgetTipShown = true
                }
            }
        }
        // Hidden on the lock screen because this button finishes the screen and posts
        // MoreNewsEvent.
        if (DeviceUtils.isLockScreen(this)) {
            binding.tvMoreNews.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so VIP state changed while the screen was paused shows on
        // return.
        val isVip = UserSession.isVip()
        binding.vipGuideView.isGone = isVip
        binding.vipLine.isGone = isVip
        binding.vipLineTop.isGone = isVip
        if (!isVip) {
            VipGuideView.refresh(binding.vipGuideView)
        }

        // The banner that asks to allow notifications shows only while the app's notifications are
        // off; coming back from the settings screen runs this check again.
        val notice = !(getSystemService("notification") as NotificationManager).areNotificationsEnabled()
        binding.noticeLayout.root.visibility = if (notice) View.VISIBLE else View.GONE
        binding.noticeLine.visibility = if (notice) View.VISIBLE else View.GONE

        // The first slot is reloaded on every resume, with its old controller destroyed first.
        firstAd?.destroy()
        if (AdHelper.isAdBlocked()) {
            binding.layoutAd.visibility = View.GONE
            binding.adBottomLine.visibility = View.GONE
        } else {
            binding.layoutAd.visibility = View.VISIBLE
            // When a native ad is already cached, the slot is set to wrap its content and its
            // divider is shown before the request. Otherwise the slot keeps its layout height and
            // the divider keeps its state.
            if (AdHelper.isNativeReady()) {
                binding.layoutAd.layoutParams.apply {
                    if (this is LinearLayout.LayoutParams) {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                    }
                }
                binding.adBottomLine.visibility = View.VISIBLE
            }
            firstAd = AdHelper.getNativeAdForFeed(
                binding.layoutAd,
                "Weather_First",
                WeatherAdListener(this),
            ) as AdController?
        }
        // Also gives the second slot a chance to load if its anchor is already visible.
        updateAdVisibility()

        // Runs on every resume after the tip was shown, not only the first one.
        if (widgetTipShown) {
            if (AppStartManager.isMelteVanShown() || AppStartManager.isMelteVanEnabled()) {
                updateTaskItem(TaskEvent.DESK_WIDGET, 0L)
            }
        }
    }

    /**
     * Hides the second slot and its divider when ads are blocked. Otherwise the slot stays visible
     * and loads only when its anchor is visible. Example: on the first resume with the anchor
     * below the fold, getLocalVisibleRect returns false and nothing loads; a later call after the
     * anchor scrolls into view destroys any earlier controller and requests a new ad.
     */
    fun updateAdVisibility() {
        if (AdHelper.isAdBlocked()) {
            binding.layoutAd2.visibility = View.GONE
            binding.adBottomLine2.visibility = View.GONE
            return
        }
        binding.layoutAd2.visibility = View.VISIBLE
        // the second ad loads only once its anchor line is on screen
        if (!binding.checkLineAd2.getLocalVisibleRect(Rect())) return
        if (secondAdLoaded) return
        secondAd?.destroy()
        // A cached ready ad sets secondAdLoaded at once. Otherwise the flag waits for onAdPrepare
        // or a click, so the ad is requested again the next time this runs with the anchor
        // visible.
        if (AdHelper.isNativeReady()) {
            binding.layoutAd2.layoutParams.apply {
                if (this is LinearLayout.LayoutParams) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }
            binding.adBottomLine2.visibility = View.VISIBLE
            secondAdLoaded = true
        }
        secondAd = AdHelper.getNativeAdForFeed(
            binding.layoutAd2,
            "Weather_Second",
            object : AdEventListener {
                // Expands the slot to fit its content and shows its divider once the ad is ready.
                override fun onAdPrepare() {
                    secondAdLoaded = true
                    binding.layoutAd2.layoutParams.apply {
                        if (this is LinearLayout.LayoutParams) {
                            height = LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                    }
                    binding.adBottomLine2.visibility = View.VISIBLE
                }

                override fun onAdClick(
                    platform: Int,
                    price: Double,
                ) {
                    // A click also sets secondAdLoaded, so that ad is not replaced later.
                    secondAdLoaded = true
                }

                override fun onAdClose(success: Boolean) {
                }

                override fun onAdShow(platform: Int, price: Double) {
                }

                override fun onAdReward(info: OptAdInfo?, type: Int) {
                }
            }
        ) as AdController?
    }

    /**
     * Returns early in the same no-location case in which init calls finish, so nothing is bound
     * on a screen that is closing.
     */
    override fun setupViews() {
        if (cityId.isNullOrEmpty() && lat == null && lng == null) return
        //notification allow
        binding.noticeLayout.root.setDebouncedClickListener {
            // The whole banner and its action button both open the app's notification settings
            // through the launcher, setting isOpeningSettings first.
            notificationSettingsLauncher?.let { launcher ->
                AppLifecycleCallbacks.isOpeningSettings = true
                val intent: Intent
                // From API 26 the package goes in the platform's app-package extra. Older releases
                // get the app_package and app_uid extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                } else {
                    intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                launcher.launch(intent)
            }
        }
        // If the banner has no action_open view, the safe call means no listener is added.
        binding.noticeLayout.root.findViewById<View>(R.id.action_open)
            ?.setDebouncedClickListener {
                notificationSettingsLauncher?.let { launcher ->
                    AppLifecycleCallbacks.isOpeningSettings = true
                    val intent: Intent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    } else {
                        intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    }
                    launcher.launch(intent)
                }
            }

        binding.actionBack.setDebouncedClickListener {
            onBackPressed()
        }
        binding.changeCity.setDebouncedClickListener {
            // Opens city search through unitPickerLauncher; CityResultCallback handles the result.
            unitPickerLauncher.launch(3)
        }
        binding.tvMoreNews.setDebouncedClickListener {
            // Finishes this screen first, then posts MoreNewsEvent on the shared event bus; the
            // post is skipped when the holder returns null.
            finish()
            val event = MoreNewsEvent()
            (ViewModelHolder.getViewModel() as EventBusCore?)
                ?.postEvent(false, MoreNewsEvent::class.java.name, event)
        }
        (ViewModelHolder.getViewModel() as EventBusCore?)?.observeEvent(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { event: BlockMediaEvent ->
            lifecycleScope.launch {
                // Observed on Main.immediate while the screen is at least CREATED. Each event
                // starts a WeatherBlockMediaCoroutine in lifecycleScope, so the work is cancelled
                // with the activity.
                WeatherBlockMediaCoroutine(this@WeatherDetailActivity, event).execute()
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The detail load runs on the IO dispatcher so it stays off the main thread.
            loadWeatherDetail(this@WeatherDetailActivity)
        }

        // Draws each new weather value. A section whose source value is null is hidden or left
        // unchanged.
        weatherViewModel.weather.observe(this) {
            binding.head.setBackgroundResource(it.bgHeadResId)
            binding.ivCurTempType.setImageResource(it.resId)
            // The background work runs on IO for every emission and is tied to the activity's
            // lifecycle.
            lifecycleScope.launch(Dispatchers.IO) {
                WeatherBackgroundCoroutine(it, this@WeatherDetailActivity).execute()
            }

            it.airComponents?.let { components ->
                val newAqi = components.changePmToAqi().toInt()

                binding.aqiValue.text = newAqi.toString()
                val cqi = binding.cqiView

                // The AQI text keeps the computed number, but the arc is clamped to the gauge
                // maximum. If maxValue were 300, an AQI of 320 would show "320" with a full arc
                // (ratio 1.0).
                val value = if (newAqi > cqi.maxValue) cqi.maxValue else newAqi
                cqi.ratio = value.toFloat() / cqi.maxValue

                // The arc colour blends between neighbouring aqi_* colours inside each 50-point
                // band. For example, 75 falls in 50..99 with fraction (75 - 50) / 50f = 0.5,
                // halfway from aqi_2 to aqi_3. From 150 up, the last band spans 100 points from
                // aqi_4 to aqi_5.
                when (value) {
                    in 0..49 -> {
                        val startColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_1
                        )
                        val endColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_2
                        )
                        val fraction = (newAqi / cqi.scale)
                        cqi.arcColor =
                            ArgbEvaluatorCompat().evaluate(fraction, startColor, endColor).toInt()
                    }
                    in 50..99 -> {
                        val startColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_2
                        )
                        val endColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_3
                        )
                        val fraction = ((newAqi - 50) / 50f)
                        cqi.arcColor =
                            ArgbEvaluatorCompat().evaluate(fraction, startColor, endColor).toInt()
                    }
                    in 100..149 -> {
                        val startColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_3
                        )
                        val endColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_4
                        )
                        val fraction = ((newAqi - 100) / 50f)
                        cqi.arcColor =
                            ArgbEvaluatorCompat().evaluate(fraction, startColor, endColor).toInt()
                    }
                    else -> {
                        val startColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_4
                        )
                        val endColor = ContextCompat.getColor(
                            cqi.context,
                            R.color.aqi_5
                        )
                        // This band uses the clamped value, so its fraction is at most (maxValue -
                        // 150) / 100.
                        val fraction = ((value - 150) / 100f)
                        cqi.arcColor =
                            ArgbEvaluatorCompat().evaluate(fraction, startColor, endColor).toInt()
                    }
                }
                // Sets the gauge to animate and show its number, then asks for a redraw.
                cqi.isAnimated = true
                cqi.showValue = true
                cqi.postInvalidate()
            }

            //rain
            if (it.pop == null) {
                // Each index card is hidden when its raw value is null; otherwise it shows a
                // formatted property (rainProbability, showUvi, visibilityKm), so the null test
                // and the shown text come from different fields.
                binding.weatherRainFall.visibility = View.GONE
            } else {
                binding.weatherRainFall.visibility = View.VISIBLE
                binding.weatherRainFall.setIndexValue(it.rainProbability)
            }

            //uv
            if (it.uvi == null) {
                binding.weatherUltraviolet.visibility = View.GONE
            } else {
                binding.weatherUltraviolet.visibility = View.VISIBLE
                binding.weatherUltraviolet.setIndexValue(
                    it.showUvi,
                    it.getUviUnit(this),
                    it.uviUnitColorInt
                )
            }

            //visibility
            if (it.visibility == null) {
                binding.weatherVisibility.visibility = View.GONE
            } else {
                binding.weatherVisibility.visibility = View.VISIBLE
                binding.weatherVisibility.setIndexValue(it.visibilityKm)
            }

            it.main?.let { main ->
                binding.aqiDesc.text = main.getAqi(this)

                //cur temp high low
                binding.tvCurHigh.text = main.getMaxTempWithUnit()
                binding.tvCurLow.text = main.getMinTempWithUnit()

                val humidity = main.humidity
                if (humidity != null) {
                    binding.weatherHumidity.visibility = View.VISIBLE
                    // The value is cut to its integer part before display, so a value of 63.8
                    // shows as "63"; pressure below is handled the same way.
                    binding.weatherHumidity.setIndexValue(main.humidity?.toInt()?.toString() ?: "")
                } else {
                    binding.weatherHumidity.visibility = View.GONE
                }

                val dewPoint = main.dewPoint
                if (dewPoint != null) {
                    binding.weatherDewPoint.visibility = View.VISIBLE
                    // The dew point text comes with the current unit from WeatherConst, so it
                    // changes when the unit changes.
                    binding.weatherDewPoint.setIndexValue(
                        main.getDewPointDes(),
                        WeatherConst.getUnit()
                    )
                } else {
                    binding.weatherDewPoint.visibility = View.GONE
                }

                val pressure = main.pressure
                if (pressure != null) {
                    binding.weatherAirPressure.visibility = View.VISIBLE
                    binding.weatherAirPressure.setIndexValue(main.pressure?.toInt()?.toString() ?: "")
                } else {
                    binding.weatherAirPressure.visibility = View.GONE
                }

                //temp
                binding.tvCurTemp.text = main.tempDes
                // Falls back to an empty description when there is no weather entry.
                binding.tvCurTempType.text = it.weather?.getMainDesc(this) ?: ""
                val humidityDes = main.getHumidityDes(this)

                // A null description leaves the previous humidity text in place.
                if (humidityDes != null) {
                    binding.humidity.text = humidityDes
                }
            }

            it.wind?.let { wind ->
                val windDes = wind.getWindDes(this)
                // Drawn only when wind data exists; otherwise the earlier text stays.
                binding.wind.text = windDes
            }
        }

        //for chart draw
        weatherViewModel.forecast.observe(this) {
            // Null emissions are ignored. Each list starts its own DayWeatherUpdateCoroutine in
            // lifecycleScope on the main thread, and the hourly observer below works the same way.
            it?.let { list ->
                lifecycleScope.launch {
                    DayWeatherUpdateCoroutine(list, this@WeatherDetailActivity).execute()
                }
            }
        }

        weatherViewModel.hourly.observe(this) {
            it?.let { list ->
                lifecycleScope.launch {
                    HourWeatherUpdateCoroutine(this@WeatherDetailActivity, list).execute()
                }
            }
        }

        //news
        newsViewModel.news.observe(this) {
            it?.let {
                // Builds the feed list. The first news item is built with false as its second
                // argument, and after every size-th item an ad row is added, named by its count.
                // In browser mode 0 (size 3), 7 items give 1-3, Weather_followup_1, 4-6,
                // Weather_followup_2, 7.
                val newsList = arrayListOf<SmallNews>()
                it.forEachIndexed { index, news ->
                    if (index == 0) {
                        newsList.add(SmallNews.Item(news, false))
                    } else {
                        newsList.add(SmallNews.Item(news))
                    }
                    val size = if (NewsApplication.getBrowserMode() != 0) {
                        5
                    } else {
                        3
                    }
                    if ((index + 1) % size == 0) {
                        newsList.add(SmallNews.AdItem("Weather_followup_${(index + 1) / size}"))
                    }
                }
                // Does nothing if the adapter was never created.
                adapter?.submitList(newsList)
            }
        }

        //chart change unit
        binding.scrollView.setOnScrollChangeListener(WeatherScrollListener(this))
        // Logs the click and opens the unit menu anchored to the tapped view.
        binding.actionChangeUnit.setDebouncedClickListener {
            Analytics.logEvent("Weather_Setting_Click")
            showUnitPop(it)
        }

        // A null value marks the recommend pop dismissed and lets the dialog queue move on. A
        // non-null value fills the pop and sets its close and click actions.
        weatherViewModel.news.observe(this) { data ->
            if (data == null) {
                adPresenter?.mDismissed = true
                dialogQueueManager?.onCurrentDismissed()
            } else {
                adPresenter?.showNews(
                    data,
                    "Weather",
                    WeatherDetailCloseAction(this@WeatherDetailActivity),
                )
                adPresenter?.onClickCallback = ShowBottomDialogAction(this)
            }
        }

        (ViewModelHolder.getViewModel() as EventBusCore?)?.observeResumed(
            this,
            RefreshPowerEvent::class.java.name,
            Dispatchers.Main.immediate,
        ) { _ ->
            lifecycleScope.launch {
                // Observed only while resumed; each RefreshPowerEvent starts a
                // WeatherRecreateCoroutine.
                WeatherRecreateCoroutine(this@WeatherDetailActivity).execute()
            }
        }
    }

    /**
     * Offers Fahrenheit and Celsius items, and the choice goes through UnitSelectListener to
     * WeatherUnitChangeAction. Returns early with no anchor view or a finishing activity, and
     * checks again, now also for isDestroyed, right before showing.
     */
    private fun showUnitPop(view: View?) {
        val onClickLister = WeatherUnitChangeAction(this)
        if (view == null || isFinishing) return

        val data = arrayListOf<PopupMenuItem>()
        data.add(
            PopupMenuItem(
                getString(R.string.App_Weather_Unit_F),
                null,
                PopupMenuType.MENU_F,
                10,
            )
        )
        data.add(
            PopupMenuItem(
                getString(R.string.App_Weather_Unit_C),
                null,
                PopupMenuType.MENU_C,
                10
            )
        )
        val popup = OptionsPopup(
            this,
            data,
            UnitSelectListener(this, onClickLister),
            true
        )
        if (!isFinishing && !isDestroyed) {
            popup.show(view)
        }
    }

    override fun hasToolbar(): Boolean = false

    /**
     * Frees both ad controllers after the base class's teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstAd?.destroy()
        secondAd?.destroy()
    }

    /**
     * Gives the back-placement interstitial a chance to show before the default back handling
     * closes the screen; the toolbar back arrow also comes here.
     */
    override fun onBackPressed() {
        AdHelper.showInsertAdWithStrategy(this, "Weather_Back", null)
        super.onBackPressed()
    }
}
