/*
 * Refreshes the VIP card on the map screen.
 */
package com.telrenia.android.localnews.ui.maps

internal suspend fun SafetyMapActivity.runReload() {
    updateVipCard()
}
