package com.telrenia.android.localnews.model

/** A count of image loads that took the same time bucket under the same conditions. */
class ImageLoadBean(
    val pictureType: String,
    val loadTime: String,
    var count: Int,
    val netType: String,
    val loadStatus: Boolean,
    val currentCity: String,
) {
    fun isUpEventSame(pictureType: String, loadTime: String, netType: String, loadStatus: Boolean, currentCity: String): Boolean =
        this.pictureType == pictureType && this.loadTime == loadTime && this.netType == netType &&
            this.loadStatus == loadStatus && this.currentCity == currentCity
}
