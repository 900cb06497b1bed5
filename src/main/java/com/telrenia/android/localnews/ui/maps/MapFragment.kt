/*
 * Builds one request from the arguments newInstance packed, plus a page number. The initial load,
 * a refresh and the network coming back all restart from page 1, while reloadAction asks for the
 * next page. nextPage, hasNext and loading hold the paging state, and loading keeps a second
 * request from starting while one runs. A first page replaces the list; a later page is appended
 * to the adapter's current list.
 */
package com.telrenia.android.localnews.ui.maps

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.newslist.NewsListFragment
import app.talmeren.popup.ScrollTopRunnable
import city.CityRepository
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The news about the safety events of a place (from api/safetyMap/citySafetyNewsList), page by
 * page: the events of one category at a point of the map, or of one top category in a city's or
 * state's report.
 */
class MapFragment : NewsListFragment("map") {
    /**
     * The page a non-refresh load asks for, set to one past the last page received.
     */
    private var nextPage = 1
    /**
     * Taken from the last response; once false, only a refresh loads again.
     */
    private var hasNext = true
    /**
     * Set before a request and cleared when its result arrives; any call while it is set returns
     * at once, a refresh too.
     */
    private var loading = false

    override fun getChannelId(): String = "safety"

    override fun loadInitialData() = refresh(true)

    override fun refreshData() = refresh(true)

    override fun onNetworkAvailable() = refresh(true)

    override fun prepareSubscriptions() {
        // reloadAction is given a next-page load, not a refresh.
        reloadAction = { refresh(false) }
    }

    /** The first page again (refresh), else the next page after the ones shown. */
    fun refresh(refresh: Boolean) {
        // E.g. hasNext false with refresh false returns here, while refresh true goes on unless a
        // load is running.
        if (loading || (!refresh && !hasNext)) return
        loading = true
        val page = if (refresh) 1 else nextPage
        // Throws if the fragment has no arguments, as when it was not made through newInstance.
        val args = requireArguments()
        // Missing strings are sent as "" and missing numbers as 0.
        val params = hashMapOf<String, Any>(
            "scene" to args.getInt(KEY_SCENE), "report_type" to args.getInt(KEY_REPORT_TYPE),
            "top_category" to args.getString(KEY_TOP_CATEGORY, ""), "category" to args.getString(KEY_CATEGORY, ""),
            "lat" to args.getDouble(KEY_LAT), "lon" to args.getDouble(KEY_LON), "country" to args.getString(KEY_COUNTRY, ""),
            "admin_name" to args.getString(KEY_ADMIN_NAME, ""), "city_name" to args.getString(KEY_CITY_NAME, ""),
            "city_id" to args.getString(KEY_CITY_ID, ""), "for_city" to args.getInt(KEY_FOR_CITY), "page" to page,
        )
        // The fragment's own lifecycle scope, not the view's.
        lifecycleScope.launch {
            val result = UserApiHolder.request { fetchCitySafetyNewsRx(params).first() }
            // Cleared before the result is checked, so a failed page can be asked for again.
            loading = false
            binding?.swipeRefresh?.isRefreshing = false
            val data = result.data?.data
            // On an error or an empty payload the paging state stays unchanged, and the error view
            // shows only when no rows are shown.
            if (result.error != null || data == null) {
                if (adapter?.itemCount == 0) showErrorView()
                return@launch
            }
            hasNext = data.hasNext()
            // Derived from the page just loaded, so a refresh always sets it to 2.
            nextPage = page + 1
            val items = data.list.map { NewsModel.CommonNewsItem(it) }
            // Appending builds a new list from the current rows plus the page, e.g. 20 shown and
            // 20 new give 40.
            val shown = if (refresh) items else adapter?.currentList.orEmpty() + items
            // ScrollTopRunnable gets whether this was a refresh and runs once the list has been
            // applied.
            adapter?.submitList(shown, ScrollTopRunnable(refresh, this@MapFragment))
        }
    }

    /** The list when it has news, the empty state when it has none. */
    fun updateListState() {
        // Chosen by the adapter's item count alone.
        if (adapter?.itemCount == 0) showLoading() else showContent()
    }

    /** Follows the place of these events, so its news comes to the local tab. */
    suspend fun showFollowPopContinuation() {
        val args = arguments ?: return
        val cityId = args.getString(KEY_CITY_ID, "")
        // Nothing is followed without a city id; the city name may still be empty.
        if (cityId.isEmpty()) return
        CityRepository.followCities(listOf(FollowCityListItem(cityId, args.getString(KEY_CITY_NAME, ""))))
    }

    companion object {
        private const val KEY_SCENE = "scene"
        private const val KEY_REPORT_TYPE = "report_type"
        private const val KEY_TOP_CATEGORY = "top_category"
        private const val KEY_CATEGORY = "category"
        private const val KEY_LAT = "lat"
        private const val KEY_LON = "lon"
        private const val KEY_COUNTRY = "country"
        private const val KEY_ADMIN_NAME = "admin_name"
        private const val KEY_CITY_NAME = "city_name"
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_FOR_CITY = "for_city"

        /**
         * Each value goes into the bundle under the key that refresh later reads for the request
         * field of the same name.
         */
        fun newInstance(
            scene: Int, reportType: Int, topCategory: String, category: String, lat: Double, lon: Double,
            country: String, adminName: String, cityName: String, cityId: String, forCity: Int,
        ): MapFragment = MapFragment().apply {
            arguments = bundleOf(
                KEY_SCENE to scene, KEY_REPORT_TYPE to reportType, KEY_TOP_CATEGORY to topCategory,
                KEY_CATEGORY to category, KEY_LAT to lat, KEY_LON to lon, KEY_COUNTRY to country,
                KEY_ADMIN_NAME to adminName, KEY_CITY_NAME to cityName, KEY_CITY_ID to cityId, KEY_FOR_CITY to forCity,
            )
        }
    }
}
