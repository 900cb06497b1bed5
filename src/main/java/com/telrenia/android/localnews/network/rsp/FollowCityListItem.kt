package com.telrenia.android.localnews.network.rsp

/** A city the user follows: its service city id, name, names by language and when it was followed. */
class FollowCityListItem(
    var id: String = "",
    var name: String = "",
    var names: HashMap<String, Any> = HashMap(),
    var followTime: Long = 0,
) {
    val showName: String
        get() = name

    /** The name shown in the manage-cities lists. */
    val fullDisplayName: String
        get() = name

    /** A city offered to follow (near the user) rather than one from the history; never followed as such. */
    var isRecommend: Boolean = false

    /** The same city: the same service city id, or the same name. */
    fun isSameCity(cityId: String?, cityName: String?): Boolean = id == cityId || name == cityName

    override fun toString(): String = "FollowCityListItem(id=$id, name=$name)"

    /** One city: the same service city id. */
    override fun equals(other: Any?): Boolean = other is FollowCityListItem && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
