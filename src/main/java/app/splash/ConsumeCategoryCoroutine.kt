/*
 * Saves a consume-category response: the inlet image goes to MMKV if it is present, and the
 * category list goes to PushPrefStore.
 */
package app.splash

import app.news.util.PushPrefStore
import com.telrenia.android.localnews.network.rsp.ConsumeCategoryResp
import com.tencent.mmkv.MMKV

fun consumeCategoryCoroutine(response: ConsumeCategoryResp) {
    if (!response.inletImage.isNullOrEmpty()) {
        try {
            MMKV.defaultMMKV().encode("key_consume_inlet_image", response.inletImage)
        } catch (e: Exception) {
            e.toString()
        }
    }
    // A null list and an empty list both return here, so any stored list is kept, while the image
    // was already saved above.
    if (response.list?.isEmpty() != false) {
        return
    }
    SplashViewModel.defaultCode
    response.list.toString()
    PushPrefStore.putArray("key_consume_category", response.list)
}
