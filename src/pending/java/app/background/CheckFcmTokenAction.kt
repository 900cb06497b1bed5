package app.background

import com.telrenia.android.localnews.service.FCMService

class CheckFcmTokenAction {

    /**
     * Delegates to FCMService.checkToken; holds no state, so instances are interchangeable.
     */
    operator fun invoke() {
        FCMService.checkToken()
    }

}
