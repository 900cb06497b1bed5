/*
 * Callbacks for the weather, coupon, calendar-reminder and list screens, with target cast to
 * whatever each method's caller implies. Only the activity-result method branches on kind: kind 2
 * handles the calendar dialog, and every other kind treats the result as a chosen City for the
 * weather detail screen. The pull-to-refresh, tab-title and listener-event methods each ignore
 * kind.
 */
package app.callback

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.coupon.CouponFragment
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import app.news.util.Analytics
import app.newslist.BaseListFragment
import kotlinx.coroutines.Dispatchers
import coroutines.Builders
import mediacommon.PlayerApi
import mediautil.ListenerList
import newsdetail.NewsDetailViewModel
import permission.PermissionUtils
import reminder.CalendarRemindDialog
import weather.RefreshWeatherJob

/**
 * Shared callback object; [kind] selects the action for activity results.
 */
class WeatherCallbacks(val target: Any?, val kind: Int) :
    ListenerList.Event<Any?>,
    SwipeRefreshLayout.h_2,
    androidx.activity.result.ActivityResultCallback<Any?>,
    com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Handles activity results.
     */
    override fun a(o: Any?) {
        // Any kind other than 2 is handled as a city pick on the weather detail screen.
        when (kind) {
            2 -> {
                val dialog = target as CalendarRemindDialog
                val application = NewsApplication.INSTANCE
                // The event is logged only when both calendar permissions are granted, but the
                // dialog is dismissed in either case.
                if (PermissionUtils.hasPermissions(
                        application,
                        "android.permission.WRITE_CALENDAR",
                        "android.permission.READ_CALENDAR"
                    )
                ) {
                    Analytics.logEvent("Calendar_Permission_Opened")
                }
                dialog.dismiss()
            }
            else -> {
                val activity = target as WeatherDetailActivity
                val city = o as City?
                if (city != null) {
                    activity.cityId = city.serviceCityId
                    activity.cityNameAscii = city.cityNameAscii
                    activity.lat = city.lat
                    activity.lng = city.lng
                    activity.binding.cityNameText.setText(city.cityName)
                    val viewModel = activity.weatherViewModel
                    val cityId = activity.cityId
                    // cityId was just assigned from serviceCityId, so the non-null assertion holds
                    // only if the chosen city carries a service id.
                    viewModel.loadWeather(cityId!!, activity.cityNameAscii, activity.lat, activity.lng)
                    // The refresh job runs on Dispatchers.IO and is bound to the activity,
                    // alongside the view-model weather load above.
                    Builders.launchDefault(
                        androidx.lifecycle.s_2.a(activity),
                        Dispatchers.IO,
                        0,
                        RefreshWeatherJob(activity, null),
                        2
                    )
                    // A News object of type "weather" is built only to request weather-type news
                    // for the selected city.
                    val news = News()
                    news.type = "weather"
                    val newsViewModel = activity.newsViewModel
                    val currentCityId = activity.cityId
                    NewsDetailViewModel.loadNews(newsViewModel, news, currentCityId ?: "")
                }
            }
        }
    }

    /**
     * Pull-to-refresh: reloads the list if its view model exists.
     */
    override fun c() {
        val fragment = target as BaseListFragment
        val viewModel = fragment.pagingViewModel
        // The refresh is skipped while the paging view model is null.
        if (viewModel != null) {
            viewModel.refresh()
        }
    }

    /**
     * Sets the tab titles.
     */
    override fun d(tab: TabLayout.g_2, position: Int) {
        val fragment = target as CouponFragment
        // position must be a valid index into the fragment's tabs; each tab's title is the name at
        // that index.
        tab.b(fragment.tabs[position].name)
    }

    override fun invoke(o: Any?) {
        // Passes the error held in target to each player listener.
        val state = target as PlaybackState
        (o as PlayerApi.Listener).onErrorChanged(state.error)
    }
}
