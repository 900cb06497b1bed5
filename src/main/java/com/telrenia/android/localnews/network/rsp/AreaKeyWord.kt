package com.telrenia.android.localnews.network.rsp

/** An area (city) a news item is about, which the user can follow from the news' tags. */
class AreaKeyWord(
    val id: String = "",
    val name: String = "",
    val adminName: String = "",
    val names: HashMap<String, Any> = HashMap(),
) {
    var follow: Boolean = false

    /** The area with its state, "name, state", or the name alone when there is no state. */
    fun getShowName(): String = if (adminName.isEmpty()) name else "$name, $adminName"

    override fun toString(): String = "AreaKeyWord(id=$id, name=$name, adminName=$adminName, follow=$follow)"
}
