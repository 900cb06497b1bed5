/*
 * Holds a title, image URL and content mapped from JSON by Gson, plus a check for whether the
 * title or image differs from another instance.
 */
package com.telrenia.android.localnews.model

import com.google.gson.annotations.SerializedName as JsonField

class CustomInfo(
    @field:JsonField("title") var title: String = "",
    @field:JsonField("img_url") val imgUrl: String = "",
    @field:JsonField("content") var content: String = ""
) {

    /**
     * Returns true when info is null or when title or imgUrl differ, and ignores content, so two
     * instances that differ only in content give false.
     */
    fun contentChange(info: CustomInfo?): Boolean {

        info ?: return true

        return (title != info.title) || (imgUrl != info.imgUrl)
    }
}
