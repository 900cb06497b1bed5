package city

import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.core.eventbus.FollowCityEvent
import com.telrenia.android.localnews.network.req.FollowCityReq
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

/**
 * The cities the user follows for the local tab: kept in MMKV and synced with the backend
 * (/api/user/followCityListV2 to read, /api/user/followCityV2 to follow 1 / unfollow 0). Every
 * change is announced with FollowCityEvent.
 */
object CityRepository {
    private const val KEY_FOLLOW_CITIES = "key_follow_city_list"

    val instance: CityRepository get() = this

    /** The followed cities, in follow order. */
    val itemList: MutableList<FollowCityListItem> = ArrayList()

    /** The followed cities by service city id. */
    val itemCache: HashMap<String, FollowCityListItem> = HashMap()

    private var loaded = false

    private fun ensureLoaded() {
        synchronized(itemList) {
            if (loaded) return
            loaded = true
            val stored: List<FollowCityListItem> = try {
                val json = MMKV.defaultMMKV().decodeString(KEY_FOLLOW_CITIES)
                if (json.isNullOrEmpty()) emptyList()
                else GsonProvider.gson.fromJson(json, object : TypeToken<List<FollowCityListItem>>() {}.type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            itemList.clear()
            itemList.addAll(stored)
            itemCache.clear()
            stored.forEach { itemCache[it.id] = it }
        }
    }

    private fun store(changed: Boolean) {
        synchronized(itemList) {
            itemCache.clear()
            itemList.forEach { itemCache[it.id] = it }
            try {
                MMKV.defaultMMKV().encode(KEY_FOLLOW_CITIES, GsonProvider.gson.toJson(itemList))
            } catch (e: Exception) {
                e.toString()
            }
        }
        if (changed) {
            (ViewModelHolder.getViewModel() as? EventBusViewModel)
                ?.postEvent(false, FollowCityEvent::class.java.name, FollowCityEvent())
        }
    }

    fun getFollowCities(): ArrayList<FollowCityListItem> {
        ensureLoaded()
        return synchronized(itemList) { ArrayList(itemList) }
    }

    fun getFollowCityList(): ArrayList<FollowCityListItem> = getFollowCities()

    fun followedCities(): ArrayList<FollowCityListItem> = getFollowCities()

    fun isCityFollowed(cityId: String?, cityName: String?): Boolean =
        getFollowCities().any { it.isSameCity(cityId, cityName) }

    /** Adds the cities not followed yet to the local list. */
    fun addFollowCities(cities: List<FollowCityListItem>) {
        ensureLoaded()
        var changed = false
        synchronized(itemList) {
            cities.forEach { city ->
                if (itemList.none { it.id == city.id }) {
                    itemList.add(city)
                    changed = true
                }
            }
        }
        store(changed)
    }

    private fun removeFollowCities(cities: List<FollowCityListItem>) {
        ensureLoaded()
        val ids = cities.map { it.id }.toSet()
        val changed = synchronized(itemList) { itemList.removeAll { it.id in ids } }
        store(changed)
    }

    private suspend fun send(cityId: String, follow: Int): Boolean {
        val result = UserApiHolder.request { followCityRx(FollowCityReq(cityId, follow)).first() }
        return result.error == null
    }

    /** Follows [cities] on the backend, then locally; [callback] gets whether all succeeded. */
    fun followCities(cities: List<FollowCityListItem>, callback: ((Boolean) -> Unit)? = null) {
        NewsCoroutines.ioScope.launch {
            val done = cities.filter { send(it.id, 1) }
            addFollowCities(done)
            NewsCoroutines.mainScope.launch { callback?.invoke(done.size == cities.size) }
        }
    }

    /** Follows and unfollows on the backend and in the local list. */
    fun updateFollowCities(follow: List<FollowCityListItem>?, unfollow: List<FollowCityListItem>?) {
        NewsCoroutines.ioScope.launch {
            follow.orEmpty().filter { send(it.id, 1) }.let { addFollowCities(it) }
            unfollow.orEmpty().filter { send(it.id, 0) }.let { removeFollowCities(it) }
        }
    }

    fun syncFollowChanges(follow: List<FollowCityListItem>?, unfollow: List<FollowCityListItem>?) =
        updateFollowCities(follow, unfollow)

    private suspend fun fetchServerCities(): List<FollowCityListItem>? {
        val result = UserApiHolder.request { fetchFollowedCityList(hashMapOf()) }
        val list = result.data?.data?.list
        if (result.error != null || list == null) return null
        val now = System.currentTimeMillis()
        return list.map { FollowCityListItem(it.serviceCityId, it.cityName, HashMap(), now) }
    }

    /** Reads the followed cities from the backend into the local list; the local list if that fails. */
    suspend fun getFollowedCities(): ArrayList<FollowCityListItem> {
        val cities = fetchServerCities() ?: return getFollowCities()
        ensureLoaded()
        val changed = synchronized(itemList) {
            val before = itemList.map { it.id }
            itemList.clear()
            itemList.addAll(cities)
            before != cities.map { it.id }
        }
        store(changed)
        return getFollowCities()
    }

    /** The cities the backend has as followed. */
    suspend fun getCountryList(): List<FollowCityListItem> = fetchServerCities() ?: emptyList()

    /** The cities followed on this device that the backend does not have yet. */
    suspend fun getProvinceList(): List<FollowCityListItem> {
        val server = (fetchServerCities() ?: emptyList()).map { it.id }.toSet()
        return getFollowCities().filter { it.id !in server }
    }
}
