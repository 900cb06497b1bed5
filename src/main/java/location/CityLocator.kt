/*
 * Resolves the user's city from a device position and keeps it in MMKV storage as the "current
 * city". startPositionUpdates checks permission, starts position updates through PermissionChecker
 * and arms a 5-second timeout that falls back to the city stored on the user session.
 * startGeocoder turns a Location into a City: first with the platform Geocoder, then with a
 * service request, and then reports through LocationCallback. The companion object reads and
 * writes the stored city JSON and the manual and modify flags, uploads city changes, and posts
 * LocationEvent to the event bus.
 */
package location

import api.UserSession
import android.app.Activity
import android.location.Geocoder
import android.location.Location
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.baseflow.geolocator.errors.PermissionUndefinedException
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.req.LocationReq
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.util.Locale
import json.getGson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionChecker
import app.meltevan.AppStartManager
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.news.util.Analytics
import app.news.util.NewsCoroutines

class CityLocator {
    /**
     * Receives the outcome of a lookup; a single lookup may call more than one of these methods.
     */
    interface LocationCallback {
        fun onCityFound(newUser: Boolean, city: City)
        fun onCityChanged(oldCity: City, newCity: City)
        fun onError(errCode: Int, errMsg: String)
    }

    /**
     * Shared by startPositionUpdates and the timeout coroutine, which stops updates through the
     * same instance.
     */
    var permissionHelper = PermissionChecker()

    /**
     * Codes passed to onError here are -1 when permission status is too low and -2 on timeout
     * without a usable stored city; startGeocoder uses -3.
     */
    fun startPositionUpdates(activity: Activity, newUser: Boolean, callback: LocationCallback?) {
        // Only the GMS fallback callback gets the activity, and only as a weak reference, so this
        // call does not keep the activity alive.
        var locationCallback: WeakReference<Activity> = WeakReference(activity)
        val status: Int = try {
            permissionHelper.permissionManager.checkPermissionStatus(activity.applicationContext)
        } catch (e: PermissionUndefinedException) {
            e.printStackTrace()
            // A PermissionUndefinedException is treated as status 1, which takes the
            // insufficient-permission branch below.
            1
        }
        // location permission is not sufficient
        if (status < 3) {
            dispatchError(callback, -1, "")
            return
        }
        // One flag is shared by both result callbacks and the timeout coroutine; the timeout
        // fallback runs only while it is still false.
        val ended = Ref.BooleanRef()
        val locationResultCallback = LocationResultCallback(ended, this, newUser, callback)
        val gmsFallbackCallback = GmsFallbackCallback(ended, locationCallback, this, newUser, callback)
        // Position results arrive asynchronously through the two callback objects, so this method
        // returns before any city is known.
        permissionHelper.startPositionUpdates(activity, false, locationResultCallback, gmsFallbackCallback)
        NewsCoroutines.ioScope.launch {
            // The timeout runs on the IO scope, so callbacks fired from this branch run off the
            // main thread.
            delay(5000L)
            // no position within the timeout: fall back to the city stored for the user
            if (!ended.element) {
                permissionHelper.stopPositionUpdates()
                val user = UserSession.getUser()
                val city = user?.getCity()
                if (city.isNullOrEmpty()) {
                    dispatchError(callback, -2, "定位超时")
                } else {
                    Analytics.logEvent("Sum_Location_Number", "Style", "IP")
                    if (user != null) {
                        try {
                            val resultCity = City(
                                user.getLastCountry(),
                                user.getLastCountry(),
                                user.getLat().toDouble(),
                                user.getLon().toDouble(),
                                user.getCityName(),
                                user.getStateName(),
                                user.getCityNameAscii(),
                                user.getStateNameAscii(),
                                user.getAdminCode(),
                                user.getPostalCode(),
                                user.getServiceCityId()
                            )
                            // The stored user city is saved with shouldUpload true and reported
                            // with newUser false, whatever newUser the caller passed.
                            CityLocator.saveCurrentCity(false, resultCity, true)
                            callback?.onCityFound(false, resultCity)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    if (user != null && user.getCityNameAscii().isEmpty()) {
                        dispatchError(callback, -2, "定位超时")
                    }
                }
            }
        }
    }

    fun startGeocoder(newUser: Boolean, location: Location, callback: LocationCallback?) {
        // The coroutine runs on Main, so every callback from this method runs on the main thread;
        // the geocoder work is moved to IO.
        CoroutineScope(Dispatchers.Main).launch {
            var locationReq: LocationReq? = null
            var localResultCity: City? = null

            val clientCity = async(Dispatchers.IO) {
                try {
                    // Geocoder uses the English locale, so the names stored in the local city are
                    // in English; only the first address is requested.
                    val geocoder = Geocoder(NewsApplication.getApplication(), Locale.ENGLISH)
                    val addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1
                    )
                    if (addresses != null && !addresses.isEmpty()) {
                        val address = addresses[0]
                        if (address != null) {
                            val c = address.getCountryCode()
                            val cn = address.getCountryName()
                            val sn = address.getAdminArea()
                            val cNa = address.getLocality()
                            val sNa = address.getSubLocality()
                            val postalCode = address.getPostalCode()
                            // The geocoder path has no admin code, so the local city always stores
                            // an empty one.
                            val adminCode = ""

                            locationReq = LocationReq(
                                location.getLatitude(),
                                location.getLongitude(), c, sn, cNa, sNa, 0
                            )

                            // City name and state name are also used as the ASCII variants, and
                            // the service city id is left empty.
                            localResultCity = City(
                                c,
                                c,
                                location.getLatitude(),
                                location.getLongitude(),
                                cNa,
                                sn,
                                cNa,
                                sn,
                                adminCode,
                                if (postalCode == null) "" else postalCode,
                                ""
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.toString()
                }
                locationReq
            }
            // fallback request used when the geocoder gives no address
            if (locationReq == null) {
                // The request keeps the coordinates and sends empty country, state and city
                // fields.
                locationReq = LocationReq(
                    location.getLatitude(),
                    location.getLongitude(), "", "", "", "", 0
                )
            }
            clientCity.await()

            val loc = locationReq!!
            // LocationForServiceFunction yields a deferred pair whose first item is a nullable
            // service city and whose second item is a number; a null pair is reported as -3.
            val pair = withContext(Dispatchers.IO) {
                LocationForServiceFunction(loc)(this)
            }.await()

            if (pair == null) {
                dispatchError(callback, -3)
            } else {
                val resultCity = pair.first
                // A service city whose ISO differs from the stored current city's ISO is reported
                // as -3 and nothing is saved.
                if (resultCity != null && resultCity.getIso() != CityLocator.getCurrentCity().getIso()) {
                    dispatchError(callback, -3)
                } else {
                    val city = pair.first
                    // With no service city, the geocoded city is used when there is one; let
                    // returns null only when localResultCity is null, which leads to -3.
                    if (city == null) {
                        val found = localResultCity?.let {
                            Analytics.logEvent("Sum_Location_Number", "Style", "Client")
                            saveIfChanged(newUser, it)
                            callback?.onCityFound(true, it)
                        }
                        if (found == null) {
                            dispatchError(callback, -3)
                        }
                    } else {
                        // A second value of 1 with both a local city and a callback reports
                        // onCityChanged(local, service) and returns without saving anything;
                        // otherwise it goes down the same save path as any other value.
                        if (pair.second.toInt() == 1) {
                            val resultCity = localResultCity
                            if (resultCity != null && callback != null) {
                                callback.onCityChanged(resultCity, city)
                                return@launch
                            }
                            Analytics.logEvent("Sum_Location_Number", "Style", "Server")
                            saveIfChanged(newUser, city)
                            callback?.onCityFound(true, city)
                        } else {
                            Analytics.logEvent("Sum_Location_Number", "Style", "Server")
                            saveIfChanged(newUser, city)
                            callback?.onCityFound(true, city)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null callback makes every error silent.
     */
    fun dispatchError(callback: LocationCallback?, errCode: Int, errMsg: String = "") {
        callback?.onError(errCode, errMsg)
    }

    /**
     * The city is saved only when its name or state name differs from the stored one; newUser is
     * passed on as fromLocalModified, so it ends up as the manual flag.
     */
    fun saveIfChanged(newUser: Boolean, city: City) {
        if (CityLocator.isCityChanged(city.getCityName(), city.getStateName())) {
            CityLocator.saveCurrentCity(newUser, city, true)
        }
    }

    companion object {
        /**
         * Each call builds a new CityLocator; only a found city marks the location-permission task
         * item, and errors are ignored.
         */
        fun startPositionUpdates(activity: Activity) {
            CityLocator().startPositionUpdates(activity, false, object : LocationCallback {
                override fun onError(errCode: Int, errMsg: String) {}

                override fun onCityFound(isUpdateCity: Boolean, city: City) {
                    updateTaskItem(
                        TaskEvent.LOCATION_PERMISSION,
                        0L
                    )
                }

                override fun onCityChanged(oldCity: City, city: City) {}
            })
        }

        /**
         * The task item is updated every time, even when a manual city skips locating.
         */
        fun refreshCity(activity: Activity) {
            Analytics.onLocationRefresh()
            if (!CityLocator.isUseManual()) {
                CityLocator.startPositionUpdates(activity)
            }

            updateTaskItem(TaskEvent.LOCATION_PERMISSION, 0L)
        }

        fun refreshCityForced(activity: Activity) {
            // newUser true is passed to the instance method, and every outcome is ignored.
            CityLocator().startPositionUpdates(activity, true, object : LocationCallback {
                override fun onError(errCode: Int, errMsg: String) {}

                override fun onCityFound(isUpdateCity: Boolean, city: City) {}

                override fun onCityChanged(oldCity: City, city: City) {}
            })
        }

        /**
         * Never returns null. Missing or unparsable JSON (Gson yields null for an empty string)
         * falls back to LocationHelper.getSelectedCity().
         */
        fun getCurrentCity(): City {
            var city: City? = null
            try {
                // A read failure becomes an empty string, which then falls through to the
                // selected-city fallback.
                val json = try {
                    MMKV.defaultMMKV().decodeString("key_current_city_bean")
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                city = getGson().fromJson(json ?: "", City::class.java)
            } catch (e: Exception) {
                e.toString()
            }

            if (city == null) {
                city = LocationHelper.getSelectedCity()
            }

            return city
        }

        /**
         * Joins with a comma and a space; for example "Austin" and "Texas" give "Austin, Texas".
         */
        fun getCityAndState(): String {
            val city = getCurrentCity()
            return "${city.getCityName()}, ${city.getStateName()}"
        }

        /**
         * Joins the ASCII names with a bare comma, matching the normalized form built in
         * saveCurrentCity.
         */
        fun getCityAndStateAscii(): String {
            val city = getCurrentCity()
            return "${city.getCityNameAscii()},${city.getStateNameAscii()}"
        }

        /**
         * The pair is (longitude, latitude), in that order, and the stored city is read and parsed
         * once for each value.
         */
        fun getLngLat(): Pair<Double, Double> {
            return Pair(getCurrentCity().getLng(), getCurrentCity().getLat())
        }

        /**
         * Any storage failure reads as false.
         */
        fun isOpenModifiedFromMy(): Boolean {
            try {
                return MMKV.defaultMMKV().decodeBool("key_location_open_modify_from_my", false)
            } catch (e: Exception) {
                e.toString()
            }
            return false
        }

        /**
         * Returns true when the local-modify flag is set or when more than 86,400 seconds have
         * passed since the stored boot timestamp; for example, stored 1,000,000 and now 1,090,000
         * give 90,000, so it returns true.
         */
        fun shouldRelocate(): Boolean {
            var b1 = false
            try {
                b1 = MMKV.defaultMMKV().decodeBool("key_location_open_modify_from_local", false)
            } catch (e: Exception) {
                e.toString()
            }

            var i = 0
            try {
                i = MMKV.defaultMMKV().decodeInt("key_boot_first_timestamp")
            } catch (e: Exception) {
                e.toString()
            }

            // Both values are in seconds, so despite the name the difference is compared with one
            // day in seconds.
            val bootIntervalMins = ((System.currentTimeMillis() / 1000) - i)

            if (b1 || bootIntervalMins > 24 * 60 * 60) {
                return true
            }
            return false
        }

        /**
         * Saves when the name or state differs from the stored city, or when cityToSend forces it;
         * the event with position 0 is sent in both cases.
         */
        fun updateCity(city: City, fromLocalModified: Boolean, cityToSend: Boolean) {
            val isCurrentCity = isCityChanged(city.getCityName(), city.getStateName())

            if (isCurrentCity || cityToSend) {
                CityLocator.saveCurrentCity(fromLocalModified, city, true)
            }

            CityLocator.sendLocationEvent(0, "")
        }

        /**
         * Compares names only, not ASCII names or coordinates, so two cities with the same name
         * and state count as unchanged.
         */
        fun isCityChanged(dbCityName: String, dbStateName: String): Boolean {
            val city = getCurrentCity()
            return city.getCityName() != dbCityName || city.getStateName() != dbStateName
        }

        fun isUseManual(): Boolean {
            var b = false
            try {
                b = MMKV.defaultMMKV().decodeBool("key_location_use_manual", false)
            } catch (e: Exception) {
                e.toString()
            }
            return b
        }

        /**
         * Writes only true, to one of two keys chosen by the argument; no code here sets either
         * key back to false.
         */
        fun setOpenModifiedFlag(fromLocalModified: Boolean) {
            if (fromLocalModified) {
                try {
                    MMKV.defaultMMKV().encode("key_location_open_modify_from_local", true)
                } catch (e: Exception) {
                    e.toString()
                }
            } else {
                try {
                    MMKV.defaultMMKV().encode("key_location_open_modify_from_my", true)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }

        /**
         * Stores the current city, not the arguments, as history, and only when its ASCII names
         * are non-empty and differ from the given pair; it must run before the new city is saved,
         * or it would store the new city.
         */
        fun saveHistoryCity(cityNameAscii: String, stateNameAscii: String) {
            val city = getCurrentCity()
            if (city.getCityNameAscii()
                    .isNotEmpty() && city.getStateNameAscii().isNotEmpty()
            ) {
                if (city.getCityNameAscii() != cityNameAscii || city.getStateNameAscii() != stateNameAscii) {
                    try {
                        MMKV.defaultMMKV()
                        val json = getGson().toJson(city)
                        try {
                            MMKV.defaultMMKV().encode("history_select_city", json)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            }
        }

        /**
         * Always writes fromLocalModified as the manual flag, so saving a located city with false
         * turns manual mode off.
         */
        fun saveCurrentCity(fromLocalModified: Boolean, city: City, shouldUpload: Boolean) {
            try {
                MMKV.defaultMMKV().encode("key_location_use_manual", fromLocalModified)
            } catch (e: Exception) {
                e.toString()
            }

            // The previous city is read before the new JSON overwrites it, so the upload gets both
            // the old and the new value.
            var oldCityUpload: City? = null
            try {
                val json = try {
                    MMKV.defaultMMKV().decodeString("key_current_city_bean")
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                oldCityUpload = getGson()
                    .fromJson(json ?: "", City::class.java)
            } catch (e: Exception) {
                e.toString()
            }
            val oldCityUploadFinal =
                oldCityUpload ?: LocationHelper.getSelectedCity()
            try {
                MMKV.defaultMMKV()
                val json = getGson().toJson(city)
                try {
                    MMKV.defaultMMKV().encode("key_current_city_bean", json)
                } catch (e: Exception) {
                    e.toString()
                }
            } catch (e: Exception) {
                e.toString()
            }

            if (shouldUpload) {
                // These are read after the write above, so they describe the new city.
                val uploadAsciiCityName = getCityAndStateAscii()
                // Collapses a comma followed by whitespace; for example "Austin, Texas" becomes
                // "Austin,Texas".
                val uploadCityName: String = Regex(",\\s+").replace(getCityAndState(), ",")
                val uploadCountryName: String? = try {
                    MMKV.defaultMMKV().decodeString("key_select_country")
                } catch (e: Exception) {
                    e.toString()
                }
                // The upload runs in its own IO scope with the shared exception handler, so this
                // method returns before the upload finishes.
                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                    uploadCity2(
                        oldCityUploadFinal,
                        city,
                        uploadAsciiCityName,
                        uploadCityName
                    )
                }
            }
        }

        /**
         * Position 0 also restarts app start preparation on the IO scope; the event is posted
         * sticky, so observers that register later still get it, and nothing is posted when the
         * holder gives no view model.
         */
        fun sendLocationEvent(position: Int, msg: String) {
            if (position == 0) {
                NewsCoroutines.ioScope.launch {
                    AppStartManager.prepare()
                    AppStartManager.refresh(true)
                }
            }
            val event = LocationEvent(position, msg)
            val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
            eventBus?.postSticky(
                false,
                LocationEvent::class.java.name,
                event
            )
        }

        /**
         * Each of these accessors reads and parses the stored city again on every call.
         */
        fun getCityName(): String = getCurrentCity().getCityName()

        fun getDisplayCityName(): String = getCurrentCity().getDisplayCityName()

        fun getServiceCityId(): String = getCurrentCity().getServiceCityId()
    }

}
