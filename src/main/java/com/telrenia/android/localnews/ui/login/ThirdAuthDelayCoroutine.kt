/*
 * Suspends for one second, then switches to the main dispatcher to store the third-party profile
 * and request login.
 */
package com.telrenia.android.localnews.ui.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun ThirdAuthDelayCoroutine(activity: LoginActivity, id: String) {
    delay(1_000)
    withContext(Dispatchers.Main) {
        ThirdAuthStoreCoroutine(activity, id)
    }
}
