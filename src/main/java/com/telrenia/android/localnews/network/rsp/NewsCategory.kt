package com.telrenia.android.localnews.network.rsp

import java.util.Locale

/** A news category under its top category, with its names by language; check marks it followed. */
open class NewsCategory(
    val id: Int = 0,
    val categoryTopId: Int = 0,
    val names: ArrayList<CategoryName> = ArrayList(),
    val orderNum: Int = 0,
) {
    var check: Boolean = false

    /** The countries (ISO codes) the category is offered in. */
    val countries: ArrayList<String> = ArrayList()


    /** The name in the device language, else the "default" one, else the first. */
    val name: String
        get() = pickName(names)

    /** A copy that keeps its own check mark. */
    fun deepCopy(): NewsCategory = NewsCategory(id, categoryTopId, ArrayList(names), orderNum).also { it.check = check; it.countries.addAll(countries) }

    /** The name in the given language (for example "en" for the analytics events). */
    fun getNameShowByLang(language: String): String = pickName(names, language)

    override fun toString(): String = "NewsCategory(id=$id, categoryTopId=$categoryTopId, name=$name, check=$check)"

    companion object {
        fun pickName(names: List<CategoryName>, language: String = Locale.getDefault().language): String {
            return (names.firstOrNull { it.language == language }
                ?: names.firstOrNull { it.language == "default" }
                ?: names.firstOrNull())?.name ?: ""
        }
    }
}
