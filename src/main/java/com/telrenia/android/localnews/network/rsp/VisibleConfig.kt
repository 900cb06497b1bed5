package com.telrenia.android.localnews.network.rsp

/** Which features the backend shows this user. */
class VisibleConfig(
    /** How many characters of a news a reader without full access sees, by language. */
    val langLimit: Map<String, Int>? = null,
    val defaultLimit: Int? = null
)
