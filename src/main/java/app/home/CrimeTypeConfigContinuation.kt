/*
 * Requests the crime type configuration through UserApiHolder and caches it in the default MMKV
 * store as Gson JSON, but only when its list is non-empty. It also flattens the nested lists into
 * a CrimeCategoryMap keyed by category and caches that under a second key. The CancelPredicate
 * treats only CancellationException as cancellation, so any other error goes to onFailure.
 */
package app.home

import api.UserApiHolder
import com.telrenia.android.localnews.network.req.CrimeCategoryMap
import com.telrenia.android.localnews.network.req.CrimeTypeConfig
import com.tencent.mmkv.MMKV
import json.GsonProvider
import app.api.CancelPredicate
import app.api.FlowOptions
import java.util.concurrent.CancellationException

private suspend fun loadCrimeTypeConfig() {
    val reqParam = UserApiHolder.flowResp {
        fetchCrimeTypeConfigRx()
    }
    UserApiHolder.sendFlow(
        flow = reqParam,
        options = FlowOptions(true, object : CancelPredicate {
            override fun isCancellation(e: Throwable): Boolean =
                e is CancellationException
        }),
        onFailure = {
            it.toString()
        }, onSuccess = { crimeTypeConfig: CrimeTypeConfig ->
            crimeTypeConfig?.let {
                // An empty or null list writes nothing, so any values cached earlier under both
                // keys stay as they are.
                if (!it.list.isNullOrEmpty()) {
                    try {
                        MMKV.defaultMMKV()
                        val json = GsonProvider.getGson().toJson(it)
                        try {
                            MMKV.defaultMMKV().encode("KEY_CRIME_TYPE_CONFIG", json)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    } catch (ignored: Exception) {
                        ignored.toString()
                    }

                    val crimeCategoryMap = CrimeCategoryMap()
                    it.list?.forEach {
                        it.list?.forEach {
                            // Entries that share a category replace earlier ones, so the last one
                            // in list order wins.
                            crimeCategoryMap.map[it.category] = it
                        }
                    }
                    try {
                        MMKV.defaultMMKV()
                        val json = GsonProvider.getGson().toJson(crimeCategoryMap)
                        try {
                            MMKV.defaultMMKV().encode("KEY_CRIME_CATEGORY_MAP", json)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    } catch (ignored: Exception) {
                        ignored.toString()
                    }
                }
            }
        })
}
