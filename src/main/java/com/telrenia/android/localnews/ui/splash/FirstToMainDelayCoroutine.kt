/*
 * Opens the main screen, waits one second, then completes the given permission dialog.
 */
package com.telrenia.android.localnews.ui.splash

import app.dialog.NotificationPermissionDialog2
import kotlinx.coroutines.delay

suspend fun NewGuideCountryActivity.firstToMainDelay(dialog: NotificationPermissionDialog2) {
    openMainActivity()
    delay(1000)
    dialog.complete()
}
