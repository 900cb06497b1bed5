/*
 * Suspending function whose only step is calling FCMService.fetchFcmToken().
 */
package app.ui.base

import com.telrenia.android.localnews.service.FCMService

suspend fun checkFcmTokenCoroutine()
{
    FCMService.fetchFcmToken()
}
