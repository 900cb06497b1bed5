/*
 * Immutable data value grouping a language, an ISO code, a name and a resource id.
 */
package com.telrenia.android.localnews.model

data class CountryBean(
    val language: String,
    val iso: String,
    val name: String,
    val resId: Int
)
