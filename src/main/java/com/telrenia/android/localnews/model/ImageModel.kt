package com.telrenia.android.localnews.model

/** The pages of the image viewer: images and ads. */
sealed class ImageModel {
    /** An image of a news; key is "<activity>_<index>", isCover marks the cover. */
    data class ImageBean(
        val position: Int,
        val key: String,
        val isCover: Boolean,
        val imageUrl: String?,
        val thumbUrl: String?,
        val newsId: Long,
    ) : ImageModel()

    /** An ad page. */
    class ImageAd : ImageModel()
}
