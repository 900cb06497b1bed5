package com.telrenia.android.localnews.network.req

/** A top crime category with its name and its sub categories. */
class CrimeTopCategory(
    val topCategory: String = "",
    val name: String = "",
    val list: List<CrimeCategory>? = null,
)
