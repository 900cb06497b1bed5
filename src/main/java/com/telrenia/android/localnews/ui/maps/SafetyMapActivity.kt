/*
 * Shows safety incidents as map markers around a chosen city, with filters for crime category,
 * date, and city versus state scope. The map arrives asynchronously in onMapReady, which styles
 * it, centres it on the cached city and makes the first loadSafeEvents call. That call forwards to
 * the view model, whose safeEventResult observer clears the map and redraws the markers; marker
 * taps then open a single-event or multi-event dialog. The filter and scope fields, centerLatLng
 * and cameraMoved are shared between the request side and the observer. Until googleMap is set,
 * every camera call on it is a silent no-op.
 */
package com.telrenia.android.localnews.ui.maps

import app.feed.CityAdapter as CitySearchAdapter
import app.callbacks2.CameraIdleCallback
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.RemoteException
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.OnKeyListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.newslist.BaseBindingActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.network.req.CrimeCategoryMap
import com.telrenia.android.localnews.network.req.CrimeTypeConfig
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.widget.VipGuideView
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivitySafetyMapsBinding
import com.telrenia.android.dailynews.databinding.ItemCrimeTypeBinding
import com.telrenia.android.dailynews.databinding.LayoutCrimeTopCategoryBinding
import com.telrenia.android.dailynews.databinding.LayoutMapGuideTipBinding
import com.telrenia.android.dailynews.databinding.ViewMapInfoWindowBinding
import app.ui.decoration.SectionDividerDecoration as LineItemDecoration
import eventbus.EventBusCore
import eventbus.EventBusUtil
import app.dialog.TurnOnMessagePushDialog as PushGuideDialog
import notification.NotificationFactory as AppHelper
import java.io.IOException
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import location.CityLocator
import app.task2.updateTaskItem
import app.task2.TaskEvent
import app.talmeren.popup.TalmeRenLookup as CrimeCategoryRes
import app.talmeren.popup.CrimeTypeDialog as CrimeTypePopup
import app.talmeren.popup.CrimeDateSelectPopup as DatePopup
import app.talmeren.popup.SafetyEventsPop as MultiEventDialog
import app.talmeren.popup.SafeEventPopup as SingleEventDialog
import app.talmeren.popup.CrimeCategoryClickListener as TopCategoryItemClick
import app.talmeren.popup.CrimeSocialOrderClickListener as TypeAgainstPublicClick
import app.talmeren.popup.AllTypesClickHandler as TypeAllClick
import app.talmeren.popup.CrimeAllClickListener as TypeAllItemClick
import app.talmeren.popup.CrimeDrugsClickListener as TypeDrugCyberClick
import app.talmeren.popup.CrimeOtherClickListener as TypeOtherClick
import app.talmeren.popup.PropertyTypeClickHandler as TypePropertyClick
import app.talmeren.popup.PublicSafetyTypeClickHandler as TypePublicSafetyClick
import app.talmeren.popup.ViolenceTypeClickHandler as TypeViolentClick
import util.AppUtils
import app.news.util.DateUtils
import app.news.util.EventTracker
import androidx.core.app.NotificationManagerCompat
import util.ViewUtils
import viewmodel.SafetyMapViewModel
import api.UserSession

/**
 * Acts as the map-ready callback, the marker-click listener and the city-search listener, so map
 * readiness, marker taps and city picks from the search list all arrive through this one class.
 */
class SafetyMapActivity : BaseBindingActivity<ActivitySafetyMapsBinding>(),
    OnMapReadyCallback, CitySearchAdapter.OnCitySelectListener, GoogleMap.OnMarkerClickListener {

    val TAG = "SafetyMapTag"
    var googleMap: GoogleMap? = null
    var city: City? = null
    /**
     * Last city coordinates used for recentring in onResume; 0.0 means not yet set, and the city
     * is used instead.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Centre of the last request sent to the view model; loadSafeEvents measures new positions
     * against it to skip requests that are close by.
     */
    var centerLatLng: LatLng? = null
    var cameraReset = true
    /**
     * True when the last load came from a move of more than 10 km; the result observer then leaves
     * the camera where it is.
     */
    var cameraMoved = false
    /**
     * Set when the user accepts the push-guide dialog, so the next onResume rechecks notification
     * permission exactly once.
     */
    var pendingPermissionCheck = false
    /**
     * Pending debounced city search; replaced on each keystroke so only the last one within a
     * second runs.
     */
    var searchRunnable: Runnable? = null

    val searchAdapter: CitySearchAdapter = CitySearchAdapter(true, this, false)
    var tipView: View? = null
    /**
     * Both popups are built on first open and then reused, so their click handlers are wired only
     * once.
     */
    var typePopup: CrimeTypePopup? = null
    var datePopup: DatePopup? = null
    /**
     * Parsed from MMKV JSON in init and null when missing or unparseable; a null value switches
     * the type popup and the marker drawing to the built-in category tables.
     */
    var crimeTypeConfig: CrimeTypeConfig? = null
    var crimeCategoryMap: CrimeCategoryMap? = null
    lateinit var itemDecoration: LineItemDecoration
    var pendingLatLng: LatLng? = null
    /**
     * Reused dialogs for marker taps; showing one dismisses the other, so at most one is open.
     */
    var multiEventDialog: MultiEventDialog? = null
    var singleEventDialog: SingleEventDialog? = null

    /**
     * 12 in city mode and 8 in state mode; also used as the minimum zoom preference.
     */
    var zoomLevel = 12f
    val viewModel: SafetyMapViewModel by viewModels()
    /**
     * Sent with each request together with topCategory; the result observer drops any result whose
     * pair no longer matches these fields.
     */
    var reportType: Int = 1
    var topCategory: String = "all"
    var mapMode: Int = 1 // 1: city, 2: state

    /**
     * Any read failure, a missing key or an empty string all give "US"; for example, an absent key
     * decodes to null, becomes "", and ifEmpty turns it into "US".
     */
    var countryCode: String = try {
        MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
    } catch (e: Exception) {
        e.toString()
        ""
    }.ifEmpty { "US" }

    override fun useWindowBackground(): Boolean = false

    override fun init() {
        AppUtils.getStatusBarHeight(this)
        AppUtils.setTransparentStatusBar(this)
        AppUtils.setupStatusBar(this)

        // 调整顶部按钮位置
        binding.actionBack?.let {
            // The status bar is made transparent above, so the back button gets a top margin equal
            // to the status bar height and a left margin of 11dp.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            val margin = AppUtils.getStatusBarHeight(this)
            params.setMargins(ViewUtils.dp(11).toInt(), margin, 0, 0)
            it.layoutParams = params
        }

        // The source is logged only when the launching intent carries a "from" extra.
        intent?.getStringExtra("from")?.let {
            EventTracker.logEvent(
                "TalmeRen_Show",
                "from",
                it
            )
        }

        // The cached city is the first camera target and the first request centre; when it is
        // null, nothing loads until a city is picked.
        city = CityLocator.getCurrentCity()

        // onMapReady runs later, so googleMap stays null for now and onResume's camera moves do
        // nothing on the first pass.
        val fragment = supportFragmentManager.findFragmentById(R.id.map)
        (fragment as? SupportMapFragment)?.getMapAsync(this)

        binding.actionSwitchLocation.setImageDrawable(
            ViewUtils.getColorDrawable(
                this,
                R.color.i1
            )
        )
        // Dragging the search results hides the keyboard so that it does not cover the list.
        binding.rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ViewUtils.hideKeyboard(this@SafetyMapActivity)
                }
            }
        })

        // The divider starts 20dp from the left edge.
        itemDecoration = LineItemDecoration(this, 1, ContextCompat.getColor(this, R.color.c3)).apply {
            startInset = ViewUtils.dp(20f).toInt()
        }

        // 通知推送未开启，提示开启
        val lastCheckTimeStamp = try {
            MMKV.defaultMMKV().decodeLong("key_last_show_turn_on_message_push_dialog_time")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        val notificationManager = NewsApplication.INSTANCE
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The guide appears only when notifications are off and the guide has not been shown on
        // the current day. If the result is 1, the tip waits for the permission recheck in
        // onResume; any other result shows the tip at once, so the tip never appears together with
        // the dialog.
        if (!notificationManager.areNotificationsEnabled() &&
            !DateUtils.isSameDay(lastCheckTimeStamp, System.currentTimeMillis())
        ) {
            PushGuideDialog.show(supportFragmentManager, "TalmeRen") { result: Int ->
                if (result == 1) {
                    pendingPermissionCheck = true
                } else {
                    showSwitchAdminTip()
                }
            }
        } else {
            showSwitchAdminTip()
        }

        // Each read is wrapped twice: a failed MMKV read becomes "", for which Gson returns null,
        // and a malformed JSON exception also yields null.
        crimeTypeConfig = try {
            GsonProvider.getGson().fromJson(
                try {
                    MMKV.defaultMMKV().decodeString("KEY_CRIME_TYPE_CONFIG") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                },
                CrimeTypeConfig::class.java
            )
        } catch (e: Exception) {
            e.toString()
            null
        }
        crimeCategoryMap = try {
            GsonProvider.getGson().fromJson(
                try {
                    MMKV.defaultMMKV().decodeString("KEY_CRIME_CATEGORY_MAP") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                },
                CrimeCategoryMap::class.java
            )
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    /**
     * Runs every time the screen returns to the foreground, which includes the return from the
     * notification settings opened through the push guide.
     */
    override fun onResume() {
        super.onResume()
        NotificationManagerCompat.from(this).areNotificationsEnabled()
        // The flag is cleared first so the check happens only once. When permission is now
        // granted, the push status, FCM token, channels and task progress are all updated. The tip
        // is shown whether or not permission was granted.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false
            NotificationManagerCompat.from(this).areNotificationsEnabled()
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                EventTracker.updatePushStatus()
                FCMService.fetchFcmToken()
                AppHelper.createChannels(this)
                updateTaskItem(
                    TaskEvent.NOTICE_PERMISSION,
                    0L
                )
                EventTracker.logEvent(
                    "AllowNotice_Permission_Opened", "location", "TalmeRen"
                )
            }
            showSwitchAdminTip()
        }

        // If either coordinate is exactly 0.0, the camera falls back to the city's own
        // coordinates.
        if (latitude != 0.0 && longitude != 0.0) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
        } else {
            city?.let {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(it.lat, it.lng)))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (this.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager).areNotificationsEnabled()
    }

    /**
     * Order matters here: the style and UI settings are applied first, then the camera is placed,
     * the listeners are attached, and the first load is requested.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        try {
            // The stored day/night flag picks between the night and day raw JSON styles; an
            // IOException while reading leaves the default map style in place.
            val isDarkMode = try {
                MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            val styleResource =
                if (isDarkMode) R.raw.map_style_night else R.raw.map_style_day
            val inputStream = resources.openRawResource(styleResource)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val jsonStyle = String(buffer, Charsets.UTF_8)
            this.googleMap?.setMapStyle(MapStyleOptions(jsonStyle))
        } catch (e: IOException) {
            e.message
        }

        this.googleMap?.uiSettings?.let {
            try {
                // The screen has its own zoom by city/state mode, so no zoom buttons (UiSettings' obfuscated delegate call).
                it.isZoomControlsEnabled = false
            } catch (e: RemoteException) {
                // RemoteException is checked, so each map call rethrows it as the maps library's
                // unchecked RuntimeRemoteException.
                throw RuntimeRemoteException(e)
            }
        }
        this.googleMap?.uiSettings?.let {
            try {
                // The screen's action_location button re-centres on the city, so no my-location button.
                it.isMyLocationButtonEnabled = false
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        this.googleMap?.uiSettings?.let {
            try {
                // Marker taps open the screen's own event popups, so no map toolbar.
                it.isMapToolbarEnabled = false
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        this.googleMap?.let {
            try {
                it.setMinZoomPreference(zoomLevel)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        this.googleMap?.let {
            try {
                it.resetMinMaxZoomPreference()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // getInfoWindow always returns a view, so the map uses this whole window and never calls
        // getInfoContents; the window shows only the marker title.
        val infoWindowAdapter = object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View {
                val infoBinding = ViewMapInfoWindowBinding.inflate(layoutInflater)
                val title = try {
                    marker.title
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                infoBinding.title.text = title
                return infoBinding.root
            }

            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        }
        this.googleMap?.setInfoWindowAdapter(infoWindowAdapter)

        // Seeding latitude and longitude here lets later onResume calls recentre on this city.
        city?.let {
            latitude = it.lat
            longitude = it.lng
            val latLng = LatLng(it.lat, it.lng)
            this.googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
            )
        }

        // When the map finishes loading, any open multi-event dialog is dismissed.
        this.googleMap?.let {
            try {
                it.setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback {
                    dismissDialog()
                })
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        this.googleMap?.setOnMarkerClickListener(this)

        this.googleMap?.let {
            try {
                it.setOnCameraIdleListener(CameraIdleCallback(this, it))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // centerLatLng is still null on this first call, so the request is sent even though force
        // is false.
        city?.let {
            loadSafeEvents(reportType, topCategory, mapMode, it.lat, it.lng, false)
        }
    }

    /**
     * Sends a request only when force is set, when there is no previous centre, or when the point
     * lies more than 10 km from the previous centre, measured with Location.distanceTo. For
     * example, a non-forced call 4 km away does nothing, while one 12 km away requests and sets
     * cameraMoved to true. A forced call 4 km away requests and sets cameraMoved to false.
     */
    fun loadSafeEvents(
        type: Int,
        topCategory: String,
        mapMode: Int,
        lat: Double,
        lng: Double,
        force: Boolean
    ) {
        val distance = centerLatLng?.let {
            val start = Location("start")
            start.latitude = it.latitude
            start.longitude = it.longitude
            val end = Location("end")
            end.latitude = lat
            end.longitude = lng
            start.distanceTo(end)
        } ?: 0f
        if (force || centerLatLng == null || distance > 10_000f) {
            cameraMoved = distance > 10_000f
            centerLatLng = LatLng(lat, lng)
            viewModel.requestSafeEvents(
                lat,
                lng,
                type,
                topCategory,
                mapMode
            )
        }
    }

    /**
     * Each marker tag is the event list that the result observer attached to it. One event opens
     * the single dialog with that event's category; more than one opens the multi dialog logged as
     * "Incidents". Returning true consumes the tap, so the map skips its default info window and
     * camera move.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMarkerClick(marker: Marker): Boolean {
        ViewUtils.hideKeyboard(this)
        val eventParams = marker.tag as ArrayList<SafeEventModel>
        if (eventParams.size == 1) {
            EventTracker.logEvent(
                "TalmeRen_Accident_Click",
                "Category",
                eventParams.first().category
            )
            EventTracker.logEvent(
                "TalmeRen_AccidentPop_Show",
                "Category",
                eventParams.first().category
            )
            // The first tap creates and stores the dialog; later taps refill the same instance and
            // call renderEvents explicitly, because its content is already built.
            val dialog = singleEventDialog
            if (dialog == null) {
                val newDialog = SingleEventDialog()
                val categoryMap = crimeCategoryMap
                val callback = SafeEventClickHandlerOne(this)
                newDialog.events.clear()
                newDialog.events.addAll(eventParams)
                newDialog.onEventClick = callback
                newDialog.categoryMap = categoryMap
                singleEventDialog = newDialog
            } else {
                val categoryMap = crimeCategoryMap
                val callback = SafeEventClickHandlerTwo(this)
                dialog.events.clear()
                dialog.events.addAll(eventParams)
                dialog.renderEvents(dialog.events)
                dialog.onEventClick = callback
                dialog.categoryMap = categoryMap
            }
            multiEventDialog?.dismiss()
            singleEventDialog?.show(supportFragmentManager, "")
        } else {
            EventTracker.logEvent(
                "TalmeRen_Accident_Click",
                "Category",
                "Incidents"
            )
            EventTracker.logEvent(
                "TalmeRen_AccidentPop_Show",
                "Category",
                "Incidents"
            )
            val dialog = multiEventDialog
            if (dialog == null) {
                val newDialog = MultiEventDialog()
                val categoryMap = crimeCategoryMap
                val callback = SafeEventClickHandlerThree(this)
                newDialog.events.clear()
                newDialog.events.addAll(eventParams)
                newDialog.onSeeMoreClick = callback
                newDialog.mCrimeCategoryMap = categoryMap
                multiEventDialog = newDialog
            } else {
                val categoryMap = crimeCategoryMap
                val callback = OpenEventListAction(this)
                dialog.events.clear()
                dialog.events.addAll(eventParams)
                dialog.renderEvents(dialog.events)
                dialog.onSeeMoreClick = callback
                dialog.mCrimeCategoryMap = categoryMap
            }
            singleEventDialog?.dismiss()
            multiEventDialog?.show(supportFragmentManager, "")
        }
        return true
    }

    /**
     * Dismisses only the multi-event dialog, and skips this once the activity is finishing or
     * destroyed.
     */
    fun dismissDialog() {
        multiEventDialog?.also {
            if (!isFinishing && !isDestroyed) {
                it.dismiss()
            }
        }
    }

    /**
     * Does nothing when the same city is picked again. A null value clears the map and the city
     * but starts no load.
     */
    override fun onCitySelected(showDivider: Boolean, value: City?) {
        if (city != value) {
            cameraReset = true
            cameraMoved = false
            googleMap?.clear()
            // Clearing the text runs the text watcher with empty input, which hides the result
            // list.
            binding.inputCityKey.setText(null)
            ViewUtils.hideKeyboard(this)
            city = value
            value?.let {
                latitude = it.lat
                longitude = it.lng
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLng(LatLng(it.lat, it.lng))
                )
                // Persisting the city suspends, so it runs in the lifecycle scope; the camera move
                // and the load do not wait for it.
                lifecycleScope.launch {
                    viewModel.saveCity(it)
                }
            }
            city?.let {
                loadSafeEvents(reportType, topCategory, mapMode, it.lat, it.lng, true)
            }
        }
    }

    override fun onFeedbackSubmit(admin: String, city: String, code: String) {
        // Nothing to do on this screen
    }

    override fun setupViews() {
        // Back first closes an open search list by clearing its text; only a second back press
        // finishes the screen.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.rvCityList.visibility == View.VISIBLE) {
                        binding.inputCityKey.setText(null)
                    } else {
                        finish()
                    }
                }
            }
        )

        ViewUtils.onSingleClick(binding.inputCityKey) {
            dismissPopupWindows()
            dismissDialog()
        }

        // Reveals the search bar, focuses the input and asks for the soft keyboard, closing any
        // open popups and dialog.
        ViewUtils.onSingleClick(binding.searchBtn) {
            EventTracker.logEvent("TalmeRen_SelectCity_Search_Click")
            binding.llSearch.visibility = View.VISIBLE
            binding.inputCityKey.let { input ->
                input.requestFocus()
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
            dismissPopupWindows()
            dismissDialog()
        }

        binding.ivBtn.setOnClickListener {
            dismissPopupWindows()
            dismissDialog()
            finish()
        }

        // The list is shown only from startSearchCity when results arrive, and it is hidden here
        // once the trimmed text is empty.
        binding.inputCityKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (!TextUtils.isEmpty(s?.trim())) {
                    if (binding.rvCityList.adapter != searchAdapter) {
                        itemDecoration
                        binding.rvCityList.adapter = searchAdapter
                    }
                    val keyword = s.toString().trim()
                    // Only keywords longer than two characters start a search, after one second
                    // without typing. For example, "Bo" clears the list, while "Bos" followed by
                    // "Bost" within a second cancels the "Bos" search so only "Bost" runs.
                    if (keyword.length > 2) {
                        if (searchRunnable != null) {
                            binding.inputCityKey.removeCallbacks(searchRunnable)
                        }
                        searchRunnable = Runnable { startSearchCity(keyword) }
                        binding.inputCityKey.postDelayed(searchRunnable, 1_000L)
                    } else {
                        lifecycleScope.launch {
                            searchAdapter.submitData(PagingData.empty())
                        }
                    }
                } else {
                    binding.rvCityList.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        ViewUtils.onSingleClick(binding.actionBack) {
            finish()
        }

        // The button's selected state mirrors whether the type popup is open. Opening it resets
        // the date button and closes the date popup, so only one filter popup is open at a time.
        ViewUtils.onSingleClick(binding.actionSelectType) { view ->
            dismissDialog()
            binding.actionSelectDate.isSelected = false
            binding.arrowSelectDate.setImageResource(R.drawable.icon_line_arrow_lower_small)
            if (view.isSelected) {
                view.isSelected = false
                binding.arrowSelectType.setImageResource(R.drawable.icon_line_arrow_lower_small)
                if (!isFinishing && !isDestroyed) {
                    typePopup?.dismiss()
                }
            } else {
                view.isSelected = true
                binding.arrowSelectType.setImageResource(R.drawable.icon_line_arrow_upper_small)
                if (typePopup == null) {
                    val popup = CrimeTypePopup(this@SafetyMapActivity)
                    val config = crimeTypeConfig
                    popup.viewBinding?.typeContainer?.removeAllViews()
                    // Without a server config, a fixed layout with seven category buttons is used.
                    // Otherwise an "All" row comes first, followed by one row per configured
                    // category.
                    if (config == null) {
                        LayoutCrimeTopCategoryBinding.inflate(
                            popup.activity.layoutInflater,
                            popup.viewBinding.typeContainer
                        ).also {
                            ViewUtils.onSingleClick(it.tvTypeAll, TypeAllClick(popup))
                            ViewUtils.onSingleClick(it.tvTypeViolent, TypeViolentClick(popup))
                            ViewUtils.onSingleClick(it.tvTypeProperty, TypePropertyClick(popup))
                            ViewUtils.onSingleClick(it.tvTypePublicSafety, TypePublicSafetyClick(popup))
                            ViewUtils.onSingleClick(it.tvTypeDrugCyber, TypeDrugCyberClick(popup))
                            ViewUtils.onSingleClick(it.tvTypeAgainstPublic, TypeAgainstPublicClick(popup))
                            ViewUtils.onSingleClick(it.tvTypeOther, TypeOtherClick(popup))
                        }
                    } else {
                        val itemAll = ItemCrimeTypeBinding.inflate(popup.activity.layoutInflater)
                        val allText = popup.activity.getString(R.string.App_Type_All)
                        itemAll.tvName.text = allText
                        ViewUtils.onSingleClick(itemAll.root, TypeAllItemClick(popup, allText))
                        popup.viewBinding?.typeContainer?.addView(itemAll.root)
                        config.list?.forEachIndexed { index, category ->
                            val itemView = ItemCrimeTypeBinding.inflate(popup.activity.layoutInflater)
                            itemView.tvName.text = category.name
                            // Only the last row hides its divider; with three categories, index 2
                            // is the one hidden.
                            if (index == config.list.size - 1) {
                                itemView.line.visibility = View.GONE
                            }
                            ViewUtils.onSingleClick(itemView.root, TopCategoryItemClick(popup, category))
                            popup.viewBinding?.typeContainer?.addView(itemView.root)
                        }
                    }
                    typePopup = popup
                }
                if (!isFinishing && !isDestroyed) {
                    datePopup?.dismiss()
                    typePopup?.let { popup ->
                        val callback = TopCategoryChangeListener(this@SafetyMapActivity)
                        try {
                            if (!popup.activity.isFinishing && !popup.activity.isDestroyed) {
                                popup.onConfirm = callback
                                popup.showAsDropDown(view, 0, ViewUtils.dp(10).toInt())
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Mirrors the type button: it resets the type button's state and opens the date popup
        // anchored toward the top end.
        ViewUtils.onSingleClick(binding.actionSelectDate) { view ->
            dismissDialog()
            binding.actionSelectType.isSelected = false
            binding.arrowSelectType.setImageResource(R.drawable.icon_line_arrow_lower_small)
            if (view.isSelected) {
                view.isSelected = false
                binding.arrowSelectDate.setImageResource(R.drawable.icon_line_arrow_lower_small)
                if (!isFinishing && !isDestroyed) {
                    datePopup?.dismiss()
                }
            } else {
                view.isSelected = true
                binding.arrowSelectDate.setImageResource(R.drawable.icon_line_arrow_upper_small)
                if (datePopup == null) {
                    datePopup = DatePopup(this@SafetyMapActivity)
                }
                if (!isFinishing && !isDestroyed) {
                    typePopup?.dismiss()
                    datePopup?.let { popup ->
                        val callback = CategoryChangeListener(this@SafetyMapActivity)
                        try {
                            if (!popup.activity.isFinishing && !popup.activity.isDestroyed) {
                                popup.onDaySelected = callback
                                popup.showAsDropDown(
                                    view,
                                    0,
                                    ViewUtils.dp(10).toInt(),
                                    Gravity.TOP or Gravity.END
                                )
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Releasing Enter hides the keyboard and consumes the key; every other key is passed on to
        // the input.
        binding.inputCityKey.setOnKeyListener(OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                // 隐藏键盘
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    binding.inputCityKey.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })

        // Toggles between city mode (1, zoom 12) and state mode (2, zoom 8). The selected state
        // means state mode. For example, a tap from city mode sets mapMode 2, raises the minimum
        // zoom preference to 8, zooms there and forces a reload.
        ViewUtils.onSingleClick(binding.actionSwitchLocation) {
            tipView?.visibility = View.GONE
            cameraReset = true
            cameraMoved = false
            EventTracker.logEvent("TalmeRen_ChangeCity_Click")
            dismissDialog()
            dismissPopupWindows()
            if (binding.actionSwitchLocation.isSelected) {
                mapMode = 1
                binding.actionSwitchLocation.isSelected = false
                binding.actionSwitchLocation.setImageDrawable(
                    ViewUtils.getColorDrawable(this@SafetyMapActivity, R.color.i1_1)
                )
                zoomLevel = 12f
            } else {
                mapMode = 2
                binding.actionSwitchLocation.isSelected = true
                binding.actionSwitchLocation.setImageDrawable(
                    ViewUtils.getColorDrawable(this@SafetyMapActivity, R.color.c5)
                )
                zoomLevel = 8f
            }
            googleMap?.let {
                try {
                    it.setMinZoomPreference(zoomLevel)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
            city?.let {
                loadSafeEvents(reportType, topCategory, mapMode, it.lat, it.lng, true)
            }
        }

        // Opens the report screen with the current city and filters; nothing happens while city is
        // null.
        ViewUtils.onSingleClick(binding.actionSafeReport) {
            dismissDialog()
            dismissPopupWindows()
            city?.let {
                // 开始举报 跳转
                SafetyReportActivity.start(
                    this@SafetyMapActivity,
                    it,
                    it.lat,
                    it.lng,
                    reportType,
                    mapMode,
                    "Map_icon"
                )
            }
        }

        // Moves the camera back to the selected city without requesting new events.
        ViewUtils.onSingleClick(binding.actionLocation) {
            EventTracker.logEvent("TalmeRen_BackCity_Click")
            dismissDialog()
            dismissPopupWindows()
            city?.let {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(it.lat, it.lng)))
            }
        }

        // 位置变化
        val mainDispatcher = Dispatchers.Main.immediate
        // Events are observed from the CREATED state on the main dispatcher. Code 0 means a fix
        // was obtained; any other code only shows a failure toast.
        val locationEventBus = EventBusUtil.bus
        locationEventBus?.observeEvent(
            this,
            LocationEvent::class.java.name,
            Lifecycle.State.CREATED,
            mainDispatcher,
            false
        ) { event: LocationEvent ->
            if (event.code == 0) {
                try {
                    MMKV.defaultMMKV().decodeString("key_location_country")
                } catch (ignore: Exception) {
                    ignore.toString()
                }
                // The located city is read back from CityLocator, then the camera is centred on
                // it, animated to the current zoom, and the view model resolves the city for that
                // point.
                val currentCity = CityLocator.getCurrentCity()
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLng(LatLng(currentCity.lat, currentCity.lng))
                )
                googleMap?.let { map ->
                    val update = CameraUpdateFactory.zoomTo(zoomLevel)
                    try {
                        map.animateCamera(update)
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }
                viewModel.requestLocationCity(currentCity.lat, currentCity.lng)
            } else {
                ViewUtils.toast(getString(R.string.App_Location_Failed))
            }
        }

        viewModel.safeEventResult.observe(this) { result ->
            if (result == null) {
                return@observe
            }
            // 只处理需要的
            if (topCategory != result.topCategory || reportType != result.reportType) {
                result.topCategory
                result.reportType
                return@observe
            }
            // Every accepted result clears the map first, so the markers always reflect only the
            // latest result.
            googleMap?.clear()
            // Tracks the group with the highest count, using the event count for a single event
            // and the sum for a group. For example, groups [3] and [2, 4] give 3 and 6, so the
            // camera moves to the first event of the second group.
            var maxCount = 0
            var maxLat = 0.0
            var maxLng = 0.0
            val resultMap = result.map
            // An empty result recentres on the city, unless the load came from a move of more than
            // 10 km.
            if (resultMap.isNullOrEmpty()) {
                city?.let { c ->
                    if (!cameraMoved) {
                        googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLng(LatLng(c.lat, c.lng))
                        )
                    }
                }
            } else {
                for ((key, value) in resultMap) {
                    val config = crimeTypeConfig
                    var label = ""
                    var iconRes = R.drawable.ic_incidents
                    // With a server config, a single event takes its name and icon URL from the
                    // category map. iconRes 0 marks that path: the icon is loaded at 50 by 50 and
                    // the marker is added in the callback, if the map still exists. Groups use the
                    // built-in incidents icon.
                    if (config != null && !config.list.isNullOrEmpty()) {
                        var title = ""
                        var iconUrl = ""
                        if (value.size == 1) {
                            val model = value.first()
                            val categoryMap = crimeCategoryMap
                            if (categoryMap != null) {
                                label = categoryMap.map[model.category]?.name ?: ""
                                iconUrl = categoryMap.map[model.category]?.iconUrl ?: ""
                            }
                            title = "$label: ${model.count}"
                            if (model.count.toInt() > maxCount) {
                                maxCount = model.count.toInt()
                                maxLat = model.lat
                                maxLng = model.lng
                            }
                            iconRes = 0
                        } else {
                            var total = 0
                            for (event in value) {
                                total += event.count.toInt()
                            }
                            title = getString(R.string.App_Map_incidentsnumber, total.toString())
                            if (total > maxCount) {
                                maxLat = value.first().lat
                                maxLng = value.first().lng
                                maxCount = total
                            }
                        }
                        if (iconRes == 0) {
                            // Without a category map there is no icon URL, so no marker is added
                            // for that single event.
                            if (crimeCategoryMap != null) {
                                AppHelper.loadBitmap(iconUrl, 50f, 50f) { bitmap ->
                                    if (bitmap != null) {
                                        val map = googleMap
                                        if (map != null) {
                                            val options = MarkerOptions()
                                            options.position(key)
                                            options.title(title)
                                            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                            map.addMarker(options)?.tag = value
                                        }
                                    }
                                }
                            }
                            continue
                        }
                        val map = googleMap
                        val marker = if (map != null) {
                            val options = MarkerOptions()
                            options.position(key)
                            options.title(title)
                            options.icon(BitmapDescriptorFactory.fromResource(iconRes))
                            map.addMarker(options)
                        } else {
                            null
                        }
                        marker?.tag = value
                        continue
                    }
                    // Without a config, the built-in label and icon tables are used. A category
                    // missing from the icon table leaves iconRes at 0, so its single-event marker
                    // is skipped and its label stays empty.
                    val markerTitle: String
                    if (value.size == 1) {
                        val model = value.first()
                        val nameRes = CrimeCategoryRes.crimeTypeLabels[model.category]
                        val name = if (nameRes != null) getString(nameRes) else null
                        if (name != null) {
                            label = name
                        }
                        iconRes = CrimeCategoryRes.crimeTypeIcons[model.category] ?: 0
                        markerTitle = "$label: ${model.count}"
                        if (model.count.toInt() > maxCount) {
                            maxCount = model.count.toInt()
                            maxLat = model.lat
                            maxLng = model.lng
                        }
                    } else {
                        var total = 0
                        for (event in value) {
                            total += event.count.toInt()
                        }
                        markerTitle = getString(R.string.App_Map_incidentsnumber, total.toString())
                        if (total > maxCount) {
                            maxLat = value.first().lat
                            maxLng = value.first().lng
                            maxCount = total
                        }
                    }
                    if (iconRes != 0) {
                        val map = googleMap
                        val marker = if (map != null) {
                            val options = MarkerOptions()
                            options.position(key)
                            options.title(markerTitle)
                            options.icon(BitmapDescriptorFactory.fromResource(iconRes))
                            map.addMarker(options)
                        } else {
                            null
                        }
                        marker?.tag = value
                    }
                }
            }
            // Recentres on the busiest group only when one was found and the load did not come
            // from a large move. A coordinate of exactly 0.0 also skips the move.
            if (maxCount != 0 && maxLat != 0.0 && maxLng != 0.0 && !cameraMoved) {
                cameraReset = true
                cameraMoved = false
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLng(LatLng(maxLat, maxLng))
                )
            }
        }

        // While the screen is resumed, a refresh event forces a reload for the current city and
        // filters.
        val refreshEventBus = EventBusUtil.bus
        refreshEventBus?.observeResumed(
            this,
            RefreshPowerEvent::class.java.name,
            Dispatchers.Main.immediate
        ) { _ ->
            // 刷新地图
            lifecycleScope.launch {
                city?.let {
                    loadSafeEvents(reportType, topCategory, mapMode, it.lat, it.lng, true)
                }
            }
        }
    }

    /**
     * The VIP card is refreshed on every call, but the tip appears only once ever. The stored flag
     * defaults to true and is written false before showing, which also keeps the view stub from
     * being inflated a second time.
     */
    fun showSwitchAdminTip() {
        updateVipCard()
        val needShow = try {
            MMKV.defaultMMKV()
                .decodeBool(
                    "KEY_SWITCH_ADMIN_TIP_SHOWED",
                    true
                )
        } catch (e: Exception) {
            e.toString()
            true
        }
        if (!needShow) {
            return
        }

        try {
            MMKV.defaultMMKV()
                .encode(
                    "KEY_SWITCH_ADMIN_TIP_SHOWED",
                    false
                )
        } catch (e: Exception) {
            e.toString()
        }

        // The tip names the city's state, or nothing when that is null; it hides on tap or after
        // five seconds.
        val view = binding.vsGuideTip.inflate()
        tipView = view
        if (view != null) {
            LayoutMapGuideTipBinding.bind(view).tvTip.text = resources.getString(
                R.string.App_Map_ChangeState,
                city?.stateName ?: ""
            )
        }

        tipView?.let {
            ViewUtils.onSingleClick(it) {
                tipView?.visibility = View.GONE
            }
        }

        tipView?.postDelayed(
            {
                tipView?.visibility = View.GONE
            },
            5_000L
        )
    }

    /**
     * Resets each filter button and arrow even when its popup is already closed, and dismisses
     * only a popup that is currently showing.
     */
    fun dismissPopupWindows() {
        datePopup?.also {
            if (binding.actionSelectDate.isSelected) {
                binding.actionSelectDate.isSelected = false
                binding.arrowSelectDate.setImageResource(R.drawable.icon_line_arrow_lower_small)
            }
            if (!isFinishing && !isDestroyed && it.isShowing) {
                it.dismiss()
            }
        }
        typePopup?.also {
            if (binding.actionSelectType.isSelected) {
                binding.actionSelectType.isSelected = false
                binding.arrowSelectType.setImageResource(R.drawable.icon_line_arrow_lower_small)
            }
            if (!isFinishing && !isDestroyed && it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Blank queries are ignored. collectLatest drops the handling of an older paging emission once
     * a newer one arrives, and the list becomes visible when data is first submitted.
     */
    fun startSearchCity(query: String) {
        if (query.trim().isEmpty()) {
            return
        }
        lifecycleScope.launch {
            searchAdapter.searchKeyword = query
            viewModel.searchCity(query).collectLatest {
                binding.rvCityList.visibility = View.VISIBLE
                searchAdapter.submitData(it)
            }
        }
    }

    /**
     * The binding is inflated without being attached, leaving the attachment to the base class.
     */
    override fun createBinding(parent: ViewGroup?): ActivitySafetyMapsBinding {
        return ActivitySafetyMapsBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * VIP users never see the upgrade card; for others, it is shown and its guide view is
     * refreshed each time.
     */
    fun updateVipCard() {
        if (UserSession.isVip()) {
            binding.cardVip.visibility = View.GONE
        } else {
            binding.cardVip.visibility = View.VISIBLE
            VipGuideView.refresh(binding.vipGuideView)
        }
    }

    /**
     * Logs the caller's source in both cases. When the feature is supported in the current area,
     * it opens this map; otherwise it opens the report screen for the current city with type 1 in
     * city mode.
     */
    companion object {
        fun start(
            activity: Activity,
            from: String
        ) {
            EventTracker.logEvent(
                "TalmeRen_Click",
                "From",
                from
            )
            if (AppUtils.isTalmeRenSupported()) {
                val intent = Intent(activity, SafetyMapActivity::class.java)
                intent.putExtra("from", "icon")
                activity.startActivity(intent)
            } else {
                val city = CityLocator.getCurrentCity()
                SafetyReportActivity.start(activity, city, city.lat, city.lng, 1, 1, "Map_icon")
            }
        }
    }
}
