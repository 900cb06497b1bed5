package app.background

import com.telrenia.android.localnews.service.FCMService

class CheckFcmTokenAction {

    /**
     * Delegates to FCMService.fetchFcmToken; holds no state, so instances are interchangeable.
     */
    operator fun invoke() {
        FCMService.fetchFcmToken()
    }

}
