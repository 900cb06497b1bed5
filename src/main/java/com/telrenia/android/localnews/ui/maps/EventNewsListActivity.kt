/*
 * Shows a MapFragment built from intent extras under a custom title bar with a back button and a
 * subscription icon. Callers start it through launch or launchFromSafeEvent, which write the
 * title, scene, report type, categories, coordinates, location names and city flag as extras. Each
 * lazy field reads one of these back with a default, and init passes them to
 * MapFragment.newInstance. The title bar is built in getCustomRootView, and each RefreshPowerEvent
 * received from the event bus launches runRefresh in the lifecycle scope.
 */
package com.telrenia.android.localnews.ui.maps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.telrenia.android.dailynews.databinding.ActivityEventNewsBinding
import com.telrenia.android.dailynews.databinding.LayoutEventNewsTitleBinding
import app.dialog.AdBlockDialog
import eventbus.EventBusUtil
import app.news.util.EventTracker
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener as onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.talmeren.popup.TalmeRenLookup
import api.UserSession

class EventNewsListActivity : BaseBindingActivity<ViewBinding>() {

    /**
     * Set in getCustomRootView; while null, refreshVipIcon does nothing.
     */
    private var titleBinding: LayoutEventNewsTitleBinding? = null
    /**
     * Stays null if creating or adding the fragment threw in init.
     */
    var mapFragment: MapFragment? = null

    /**
     * Lazy, so the intent is read on first use; a missing extra or a null intent gives the
     * default, here 1.
     */
    private val sceneExtra by lazy { intent?.getIntExtra(KEY_SCENE, 1) ?: 1 }
    private val reportTypeExtra by lazy { intent?.getIntExtra(KEY_REPORT_TYPE, 1) ?: 1 }
    private val topCategoryExtra by lazy { intent?.getStringExtra(KEY_TOP_CATEGORY) ?: "" }
    private val categoryExtra by lazy { intent?.getStringExtra(KEY_CATEGORY) ?: "" }
    /**
     * Missing coordinates become 0.0.
     */
    private val latExtra by lazy { intent?.getDoubleExtra(KEY_LAT, 0.0) ?: 0.0 }
    private val lonExtra by lazy { intent?.getDoubleExtra(KEY_LON, 0.0) ?: 0.0 }
    private val countryExtra by lazy { intent?.getStringExtra(KEY_COUNTRY) ?: "" }
    private val adminNameExtra by lazy { intent?.getStringExtra(KEY_ADMIN_NAME) ?: "" }
    private val cityNameExtra by lazy { intent?.getStringExtra(KEY_CITY_NAME) ?: "" }
    private val cityIdExtra by lazy { intent?.getStringExtra(KEY_CITY_ID) ?: "" }
    private val forCityExtra by lazy { intent?.getIntExtra(KEY_FOR_CITY, 1) ?: 1 }

    override fun createBinding(parent: ViewGroup?): ViewBinding {
        return ActivityEventNewsBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Builds the fragment from the eleven extras in the order newInstance takes them; any failure
     * is printed and the screen is left without a fragment.
     */
    override fun init() {
        try {
            val fragment = MapFragment.newInstance(
                sceneExtra,
                reportTypeExtra,
                topCategoryExtra,
                categoryExtra,
                latExtra,
                lonExtra,
                countryExtra,
                adminNameExtra,
                cityNameExtra,
                cityIdExtra,
                forCityExtra
            )
            mapFragment = fragment as MapFragment
            // Tagged with its class name and committed allowing state loss, so a commit after the
            // state is saved does not throw.
            supportFragmentManager.beginTransaction()
                .add(R.id.main_content, fragment, fragment.javaClass.name)
                .commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        //订阅 RefreshPowerEvent 事件
        val eventBus = EventBusUtil.bus
        // The bus may be null, in which case no refresh is subscribed; otherwise each event
        // launches runRefresh in the activity's lifecycle scope.
        eventBus?.observeResumed(this, RefreshPowerEvent::class.java.name, Dispatchers.Main.immediate) {
            lifecycleScope.launch { runRefresh() }
        }
    }

    /**
     * No standard toolbar; getCustomRootView supplies the title bar instead.
     */
    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * The binding is stored before refreshVipIcon runs, because that method reads the field and
     * would skip the icon if it were still null.
     */
    override fun getCustomRootView(): ViewGroup? {
        val titleBinding = LayoutEventNewsTitleBinding.inflate(layoutInflater)
        this.titleBinding = titleBinding
        titleBinding.actionBack.onClick {
            finish()
        }
        // A missing title shows as empty text.
        titleBinding.tvTitle.text = intent?.getStringExtra(KEY_TITLE) ?: ""
        refreshVipIcon()

        // The click is always logged; subscribers go to the product page and everyone else gets
        // the ad-block dialog.
        titleBinding.cardVip.onClick {
            EventTracker.logEvent("SubscribeIcon_Map_Click")
            if (UserSession.isVip()) {
                ProductionActivity.start(this, "MapList")
            } else {
                AdBlockDialog.showDialog(supportFragmentManager, "MapIcon")
            }
        }
        return this.titleBinding?.root
    }

    //刷新会员图标显示
    fun refreshVipIcon() {
        // Logs a show event, then sizes the animated icon by subscription state: 28dp with one
        // animation for subscribers, 34dp with another otherwise, and starts playing it.
        titleBinding?.let {
            EventTracker.logEvent("SubscribeIcon_Map_Show")
            if (UserSession.isVip()) {
                val layoutParams = it.lottieVip.layoutParams
                layoutParams.width = 28.dipToPx().toInt()
                layoutParams.height = 28.dipToPx().toInt()
                it.lottieVip.setAnimation(R.raw.json_vip2)
            } else {
                val layoutParams = it.lottieVip.layoutParams
                layoutParams.width = 34.dipToPx().toInt()
                layoutParams.height = 34.dipToPx().toInt()
                it.lottieVip.setAnimation(R.raw.json_vip_not_opened2)
            }
            it.lottieVip.playAnimation()
        }
    }

    companion object {
        /**
         * Extra keys shared by launch and the lazy readers; each key's value is its own name.
         */
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_SCENE = "KEY_SCENE"
        private const val KEY_REPORT_TYPE = "KEY_REPORT_TYPE"
        private const val KEY_TOP_CATEGORY = "KEY_TOP_CATEGORY"
        private const val KEY_CATEGORY = "KEY_CATEGORY"
        private const val KEY_LAT = "KEY_LAT"
        private const val KEY_LON = "KEY_LON"
        private const val KEY_COUNTRY = "KEY_COUNTRY"
        private const val KEY_ADMIN_NAME = "KEY_ADMIN_NAME"
        private const val KEY_CITY_NAME = "KEY_CITY_NAME"
        private const val KEY_CITY_ID = "KEY_CITY_ID"
        private const val KEY_FOR_CITY = "KEY_FOR_CITY"

        /**
         * Writes every argument as an extra under the keys above and starts the activity.
         */
        fun launch(
            context: Context,
            title: String,
            scene: Int,
            reportType: Int,
            topCategory: String,
            category: String,
            lat: Double,
            lon: Double,
            country: String,
            adminName: String,
            cityName: String,
            cityId: String,
            forCity: Int,
        ) {
            val goIntent = Intent(context, EventNewsListActivity::class.java)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; an
            // activity context starts it in its own task.
            if (context !is Activity) {
                goIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            goIntent.putExtra(KEY_TITLE, title)
            goIntent.putExtra(KEY_SCENE, scene)
            goIntent.putExtra(KEY_REPORT_TYPE, reportType)
            goIntent.putExtra(KEY_TOP_CATEGORY, topCategory)
            goIntent.putExtra(KEY_CATEGORY, category)
            goIntent.putExtra(KEY_LAT, lat)
            goIntent.putExtra(KEY_LON, lon)
            goIntent.putExtra(KEY_COUNTRY, country)
            goIntent.putExtra(KEY_ADMIN_NAME, adminName)
            goIntent.putExtra(KEY_CITY_NAME, cityName)
            goIntent.putExtra(KEY_CITY_ID, cityId)
            goIntent.putExtra(KEY_FOR_CITY, forCity)

            context.startActivity(goIntent)
        }

        fun launchFromSafeEvent(context: Context, reportType: Int, safeEvent: SafeEventModel, forCity: Int) {
            // Looks up a string resource for the category; 0 means no label is mapped.
            val categoryNameId = TalmeRenLookup.crimeTypeLabels[safeEvent.category] ?: 0
            // With no mapped label the raw category is used, so category "x" with count 5 gives
            // the title "x 5".
            val categoryName = if (categoryNameId == 0) {
                safeEvent.category
            } else {
                context.getString(categoryNameId)
            }

            // Scene is fixed at 1 and the top category is left empty; the raw category, not its
            // display label, is passed on to the fragment.
            launch(
                context,
                "$categoryName ${safeEvent.count}",
                1,
                reportType,
                "",
                safeEvent.category,
                safeEvent.lat,
                safeEvent.lng,
                safeEvent.country,
                safeEvent.adminName,
                safeEvent.cityName,
                safeEvent.cityId,
                forCity,
            )
        }
    }
}
