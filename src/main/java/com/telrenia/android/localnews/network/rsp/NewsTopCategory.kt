package com.telrenia.android.localnews.network.rsp

/** A top news category with its names by language. */
class NewsTopCategory(
    val categoryTopId: Int = 0,
    val names: ArrayList<CategoryName> = ArrayList(),
    val orderNum: Int = 0,
) {
    /** The name in the device language, else the "default" one, else the first. */
    val name: String
        get() = NewsCategory.pickName(names)

    /** The name in the given language (for example "en" for the analytics events). */
    fun getShowNameByLang(language: String): String = NewsCategory.pickName(names, language)
}
