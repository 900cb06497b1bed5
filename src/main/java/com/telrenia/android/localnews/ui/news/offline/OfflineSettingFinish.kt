/*
 * Closes the offline settings screen, then launches an offline news update on the IO scope without
 * waiting for it.
 */
package com.telrenia.android.localnews.ui.news.offline

import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class OfflineSettingFinish(val activity: OfflineSettingActivity) {

    fun run() {
        activity.finish()
        NewsCoroutines.ioScope.launch {
            OfflineNewsManager.update()
        }
    }
}
