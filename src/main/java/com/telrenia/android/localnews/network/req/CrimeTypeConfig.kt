package com.telrenia.android.localnews.network.req

/** The crime categories of the safety map, grouped under their top categories. */
class CrimeTypeConfig(val list: List<CrimeTopCategory>? = null)
