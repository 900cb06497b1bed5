/*
 * Refreshes the VIP icon, then the map fragment if one is attached.
 */
package com.telrenia.android.localnews.ui.maps

internal suspend fun EventNewsListActivity.runRefresh() {
    refreshVipIcon()
    mapFragment?.refresh(true)
}
